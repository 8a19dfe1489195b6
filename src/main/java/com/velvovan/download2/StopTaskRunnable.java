/*
 * Background job that removes a task from the download engine, then saves the task's current
 * fields to the provider row with its id, so the state set before the thread started is what gets
 * stored. Exceptions are printed and swallowed.
 */
package com.velvovan.download2;

import android.content.Context;

import com.download.core.DownloadEngine;
import com.download.task.DownloadInfo;

class StopTaskRunnable implements Runnable {
	private final DownloadInfo downloadInfo;
	private final Context context;

	StopTaskRunnable(DownloadInfo downloadInfo, Context context) {
		this.downloadInfo = downloadInfo;
		this.context = context;
	}

	public void run() {
		try {
			DownloadEngine.getInstance().removeTask(downloadInfo);
			DownloadModel.updateTask(context, downloadInfo,
					String.valueOf(downloadInfo.id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
