/*
 * Background job used when resuming: re-adds an existing task to the download engine with
 * Config.invalidIndex, and prints and swallows any exception.
 */
package com.velvovan.download2;

import com.download.core.Config;
import com.download.core.DownloadEngine;
import com.download.task.DownloadInfo;

class StartTaskRunnable implements Runnable {
	private final DownloadInfo downloadInfo;

	StartTaskRunnable(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public void run() {
		try {
			DownloadEngine.getInstance().addTask(downloadInfo,
					Config.invalidIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
