/*
 * Background job that creates the task's destination folder, hands the task to the download
 * engine, then starts its progress notification; any exception is printed and swallowed.
 */
package com.velvovan.download2;

import android.content.Context;
import android.util.Log;

import com.download.core.Config;
import com.download.core.DownloadEngine;
import com.download.task.DownloadInfo;

import java.io.File;

class AddTaskRunnable implements Runnable {
	private final DownloadInfo downloadInfo;
	private final Context context;

	AddTaskRunnable(DownloadInfo downloadInfo, Context context) {//생성자
		this.downloadInfo = downloadInfo;
		this.context = context;
	}

	public void run() {
		try {
			// 添加新的下载任务到下载引擎

			// 防止父文件夹不存在时下载失败
			File file = new File(downloadInfo.destination);
			if (!file.exists()) {
				// mkdirs creates the missing parents too.
				file.mkdirs();
			}

			// Config.invalidIndex is passed as the index argument, and the notification is shown
			// only if addTask returns without throwing.
			DownloadEngine.getInstance().addTask(downloadInfo,
					Config.invalidIndex);
			// 启动通知
			NotificationHelper.getInstance(context).showProgressNotification(
					context, downloadInfo);
			
			Log.i("DownloadModel", "-====下载引擎添加任务====");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
