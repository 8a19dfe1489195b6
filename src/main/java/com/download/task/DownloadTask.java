/*
 * Base for download tasks that are also the DownloadCallback for their own HTTP request. Events
 * reported during the request (no range support, content length, redirect) update the shared
 * DownloadInfo. The final outcome goes to DownloadEngine's listener through notifyDownloadFinish
 * or notifyDownloadError. Subclasses supply download and stopTask, and must set info and file
 * before these callbacks run.
 */
package com.download.task;

import com.download.core.Config;
import com.download.core.DownloadCallback;
import com.download.core.DownloadEngine;
import com.download.core.DownloadUtils;
import com.download.core.Logger;

import java.io.File;

public abstract class DownloadTask implements DownloadCallback {

	public DownloadInfo info;
	public File file;
	public boolean stopped = false;

	public void download() {
	}

	public void stopTask() {
	}
	
	@Override
	public void onNoRangeSupport() {
		// A resumed task cannot continue its partial file without range support, so it is deleted
		// and queued again as a new task. The two steps are wrapped separately, so the re-add is
		// still tried after a failed delete.
		if (info.isNewTask) {
			Logger.debug(Config.logTag, "The task is new task,it doesn't need range support.");
		} else {
			Logger.debug(Config.logTag, "Server not spport range request,try to delete the downloaded file and redownload it.");
			try {
				Logger.debug(Config.logTag, "try to delete the downloaded file.");
				DownloadEngine.getInstance().deleteTask(info);
			} catch (Exception e) {
				Logger.error(Config.logTag, "Failed to delete the downloaded file.e:" + e.toString());
				e.printStackTrace();
			}
			try {
				Logger.debug(Config.logTag, "try to reDownloaded file.");
				info.isNewTask = true;
				DownloadEngine.getInstance().addTask(info, Config.invalidIndex);
			} catch (Exception e) {
				Logger.error(Config.logTag, "Failed to reDownloaded file.e:" + e.toString());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onContentLength(long len) {
		// Only fills in a total that is not yet known; once it is above zero, later calls cannot
		// change it.
		if(info.totalBytes <= 0){
			info.totalBytes = len;
		}
	}

	@Override
	public void onRedirect(String redirectUrl) {
		Logger.error(Config.logTag, "url has been redirected,redirectUrl:" + redirectUrl + ",prepare to set the redirectFileName");
		// Only the last path segment of the redirect target is kept. notifyDownloadFinish later
		// renames the file to it.
		info.redirectFileName = baseName(DownloadUtils.getFileName(redirectUrl));
		Logger.error(Config.logTag, "url has been redirected, the fileName:" + info.redirectFileName);
	}

	/**
	 * Keeps only the final name component, so "a/b/c.apk" gives "c.apk". Returns null for null, an
	 * empty name, "." or "..", which leaves redirectFileName unset.
	 */
	private static String baseName(String name) {
		if (name == null) {
			return null;
		}
		String base = new File(name).getName();
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return null;
		}
		return base;
	}

	public void notifyDownloadFinish(DownloadInfo info) {
		try {
			info.state = 1;// 已完成
			info.finishTime = System.currentTimeMillis();
			info.percentage = 1.0;
			// Gives bytes per second with paused time excluded. Example: 2,000,000 bytes over
			// 10,000 ms elapsed, minus 2,000 ms stopped, gives 2,000,000 / 8,000 * 1000 = 250,000.
			info.averageRate = 1000.0 * ((double) info.currentBytes
					/ (info.finishTime - info.startTime - info.stopMillis));
			
			// fileName changes only if the rename actually succeeds, so the listener always gets
			// the name the file has on disk.
			if(info.redirectFileName != null && file.renameTo(new File(info.destination + info.redirectFileName))){
				info.fileName = info.redirectFileName;
			}
			
			DownloadEngine.getInstance().listener.onDownloadFinish(info);

			// If DownloadUtils.isQdaFile accepts the file, it is parsed with the image URL and the
			// result is reported as a second finish.
			if (DownloadUtils.isQdaFile(info.fileName)) {
				DownloadEngine.getInstance().listener.onDownloadFinish(DownloadUtils.parseTaskList(
						info.destination + info.fileName, info.imageUrl));
			}
		} catch (Exception e) {
			Logger.error(Config.logTag, "Exception when notifyDownloadFinish to UI,e:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Maps errorType to a listener code: 0 gives 0; 1 gives 1 if the file is gone, 2 if it exists
	 * but there is no free storage, and -1 otherwise; any other type gives -1. Nothing is reported
	 * once stopped is set.
	 */
	public void notifyDownloadError(DownloadInfo info, int errorType) {
		try {
			if(!stopped){
				info.state = 2;// 出错
				info.stopTime = System.currentTimeMillis();
				switch (errorType) {
					case 0:// 网络错误
						Logger.error(Config.logTag, "net connection error,notify UI.");
						DownloadEngine.getInstance().listener.onDownloadError(info, 0);
						break;
					case 1:// 文件错误
						File localFile = new File(info.destination + info.fileName);
						if (localFile.exists()) {
							if (DownloadUtils.getAvailableStorage() > 0) {
								// 磁盘有空间,其他未知错误
								DownloadEngine.getInstance().listener.onDownloadError(info, -1);
							} else {
								// 磁盘已满
								Logger.error(Config.logTag, "Disk is full,notify UI.");
								DownloadEngine.getInstance().listener.onDownloadError(info, 2);
							}
						} else {
							Logger.error(Config.logTag, "File has been deleted,notify UI.");
							DownloadEngine.getInstance().listener.onDownloadError(info, 1);
						}
						break;
					default:
						Logger.error(Config.logTag, "unknowError,notify UI.");
						DownloadEngine.getInstance().listener.onDownloadError(info, -1);
						break;
				}
			}
		} catch (Exception e) {
			Logger.error(Config.logTag, "Exception when notifyDownloadError to UI,e:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * fileName must contain a '.', or substring throws. The first candidate adds a bare 2 and
	 * later ones use parentheses: "app.apk" gives "app2.apk", then "app(3).apk", then
	 * "app(4).apk".
	 */
	protected static String uniqueFileName(String destination, String fileName) {
		String name = fileName.substring(0, fileName.lastIndexOf("."));
		String suffix = fileName.substring(fileName.lastIndexOf("."),
				fileName.length());
		int i = 2;
		name = name + i + suffix;
		File file = new File(destination + name);
		while (file.exists()) {
			i++;
			name = fileName.substring(0, fileName.lastIndexOf(".")) + "(" + i
					+ ")" + suffix;
			file = new File(destination + name);
		}
		return name;
	}
}
