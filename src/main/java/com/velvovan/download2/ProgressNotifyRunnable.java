package com.velvovan.download2;

import android.os.Bundle;
import android.os.Message;

import com.download.core.Config;
import com.download.task.DownloadInfo;

/**
 * Runs on its own thread. Every monitor interval it sends the owner's ProgressHandler a 1000
 * message with "rid" (resourceId) and "per" (percentage as a percent). It ends once the task has
 * left downloadingGames (finished or cancelled) or 1001 has set exitFlag.
 */
class ProgressNotifyRunnable implements Runnable {
	final NotificationHelper owner;
	private final DownloadInfo downloadInfo;

	ProgressNotifyRunnable(NotificationHelper owner, DownloadInfo downloadInfo) {
		this.owner = owner;
		this.downloadInfo = downloadInfo;
	}

	public void run() {
		try {
			while (owner.exitFlag == 0
					&& DownloadModel.findActiveTask(downloadInfo.resourceId) != null) {
				// The handler is made on the looper thread that the first notification started.
				if (owner.handler != null) {
					Message msg = owner.handler.obtainMessage(1000);
					Bundle b = new Bundle();
					b.putString("rid", downloadInfo.resourceId);
					b.putDouble("per", downloadInfo.percentage * 100);
					msg.setData(b);
					owner.handler.sendMessage(msg);
				}
				Thread.sleep(Config.monitorInterval);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
