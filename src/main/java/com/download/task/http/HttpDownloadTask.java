/*
 * Downloads one DownloadInfo over HTTP into destination + fileName, either as a new file or by
 * resuming from the existing file's length with a Range header. The task passes itself to
 * HttpDownloader.openStream as the callback, so redirect, length and range events update info
 * before any data is read. Data is written from the offset in 5120-byte chunks until the stream
 * ends or stopTask sets stopped. A file left shorter than totalBytes triggers a recursive
 * download() that resumes it. Otherwise the outcome is reported through the inherited notify
 * methods.
 */
package com.download.task.http;

import com.download.core.Config;
import com.download.core.HttpDownloader;
import com.download.core.Logger;
import com.download.core.PartialFileWriter;
import com.download.task.DownloadInfo;
import com.download.task.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloadTask extends DownloadTask {


	
	public HttpDownloadTask(DownloadInfo info) {
		this.info = info;
	}
	
	@Override
	public void download() {

		int fileOffset = 0;
		DefaultHttpClient httpClient = null;
		InputStream inputStream = null;
		String logPrefix = null;

		try {
			Logger.debug(Config.logTag, "Prepare to download file:" + this.info.fileName + " to " + this.info.destination + this.info.fileName);
			logPrefix = "[" + this.info.fileName + "]";
			file = new File(this.info.destination + this.info.fileName);
			httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(this.info.url);

			// A new task must not overwrite an existing file, so it gets a unique name. A resumed
			// task instead asks for the rest: a 48,752-byte partial file sends "bytes=48752-".
			if (file.exists()) {
				if (this.info.isNewTask) {// 本地已经存在与目标路径所要写入的文件名所同名的文件，且不是继点下载
					Logger.debug(Config.logTag, logPrefix
							+ "File already exists,new task,modify file name");
					String oldFileName = this.info.fileName;
					this.info.fileName = uniqueFileName(this.info.destination,
							this.info.fileName);
					file = new File(this.info.destination + this.info.fileName);// 重新改名
					Logger.debug(Config.logTag, logPrefix
							+ "modify file name from " + oldFileName + " to "
							+ this.info.fileName);

				} else {
					fileOffset = (int) file.length();
					Logger.debug(Config.logTag, logPrefix
							+ "File already exists,,continue to download from:"
							+ fileOffset);
					httpGet.setHeader("RANGE", "bytes=" + fileOffset + "-");
				}
			} else {
				Logger.debug(Config.logTag, logPrefix
						+ " File does not exists,download as new file.");// 第一次下载之类
				this.info.currentBytes = 0;
			}
			inputStream = HttpDownloader.openStream(httpClient, httpGet, null, this);

			if (!stopped && inputStream != null) {
				Logger.debug(Config.logTag, logPrefix
						+ " Successful to access url inputstream,prepare to write to local file.");
				// This rarely runs, because DownloadInfo sets startTime when it is constructed.
				if (this.info.startTime == 0) {
					this.info.startTime = System.currentTimeMillis();
				}
				
				// Adds the time since the last error stop, so averageRate leaves out the time
				// spent paused.
				if(this.info.stopTime != 0){
					this.info.stopMillis += System.currentTimeMillis() - this.info.stopTime;
				}

				try {
					// The file must exist before PartialFileWriter opens it at fileOffset.
					PartialFileWriter.ensureFileExists(file);
					PartialFileWriter partialFileWriter = new PartialFileWriter(
							file, fileOffset);
					byte[] receivedData = new byte[5120];
					int receivedLength = 0;
					// Reading ends at end of stream (read returns -1) or once stopped is set. The
					// read in progress always finishes first.
					while (!stopped && (receivedLength = inputStream.read(receivedData, 0, 5120)) > 0) {
						int written = partialFileWriter.write(receivedData, 0, receivedLength);
						// A write result of -1 is turned into an IOException, so it reaches the
						// file-error branch, which checks whether the disk is full.
						if (written == -1) {
							Logger.error(Config.logTag,
									logPrefix + " Failed to write into local file,maybe some issues from storage device.");
							throw new IOException();
						}
						this.info.currentBytes += written;
						this.info.downloadedInGap += written;
					}

					HttpDownloader.releaseEntity(null);
					// Shut down here, before a retry below opens its own client; nulled so the finally block skips it.
					httpClient.getConnectionManager().shutdown();
					httpClient = null;

					// 未停止但文件未下载完整时从已下载处续传
					if(!stopped && (int) file.length() < this.info.totalBytes){
						Logger.debug(Config.logTag, "When in cmwap modle,the download file is imperfect,redownload...");
						this.info.isNewTask = false;
						download();
						return;
					}
					
					// 任务已停止且文件未下载完整时不应表现为完成
					if(stopped && (int) file.length() < this.info.totalBytes){
						Logger.error(Config.logTag, logPrefix + " havn't finish the task,but the Engine is stop!");
						return;
					}
					
					notifyDownloadFinish(this.info);
					Logger.debug(Config.logTag, logPrefix + " Finish to download File,path:" + file.getAbsolutePath());
				} catch (SocketTimeoutException e) {
					Logger.error(Config.logTag, logPrefix + "SocketTimeoutException in HttpDownlod process,"
							+ e.toString());
					notifyDownloadError(this.info, 0);
				} catch (SocketException e) {
					Logger.error(Config.logTag, logPrefix + "SocketException in HttpDownlod process,"
							+ e.toString());
					notifyDownloadError(this.info, 0);
				} catch (IOException e) {
					Logger.error(Config.logTag, logPrefix + "IOException in HttpDownlod process," + e.toString());
					notifyDownloadError(this.info, 1);
				} catch (Exception e) {
					Logger.error(Config.logTag, logPrefix + "Exception in HttpDownlod process,"
							+ e.toString());
					notifyDownloadError(this.info, -1);
					e.printStackTrace();
				} finally {
					try {
						if (null != inputStream)
							inputStream.close();
					} catch (Exception e) {
						Logger.error(Config.logTag, logPrefix + "Exception in Closing inputstream from server,"
								+ e.toString());
						e.printStackTrace();
					}
					try {
						if (null != httpClient)
							httpClient.getConnectionManager().shutdown();
					} catch (Exception e) {
						Logger.error(Config.logTag, "Exception when close httpClient,e:" + e.toString());
						e.printStackTrace();
					}
				}
			} else {
				// Also reached when the task was stopped before streaming began. In that case
				// notifyDownloadError reports nothing.
				Logger.error(Config.logTag, logPrefix
						+ "HttpDownload failed!can't get the inputStream from the Server:"
						+ this.info.url);
				httpClient.getConnectionManager().shutdown();
				notifyDownloadError(this.info, 0);
				return;
			}

		} catch (Exception e) {
			Logger.error(Config.logTag, "HttpDownload failed!e:" + e.toString());
			notifyDownloadError(this.info, -1);
			e.printStackTrace();
		}
	}
	
	@Override
	public void stopTask() {
		Logger.error(Config.logTag, "Stop task:" + this.info.name + ",id:" + this.info.createTime);
		stopped = true;
	}
}
