/*
 * Handles messages on the looper thread that HandlerLooperRunnable starts. Code 1001 sets the
 * helper's exitFlag, and code 1000 redraws the stored progress notification for the resource id in
 * the message. The handler reaches the NotificationHelper through owner.owner and shares its
 * notifications map and notificationManager.
 */
package com.velvovan.download2;

import android.app.Notification;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.download.task.DownloadInfo;
import com.velvovan.R;
import com.velvovan.util.AppUtil;

class ProgressHandler extends Handler {
	final HandlerLooperRunnable owner;

	ProgressHandler(HandlerLooperRunnable owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			// 监听是否有退出程序的动作
			owner.owner.exitFlag = 1;
			Log.i("AppStoreModel", "isExit===" + owner.owner.exitFlag);
			break;
		case 1000:
			Bundle b = msg.getData();
			double per = b.getDouble("per");
			Notification notification = (Notification) owner.owner.notifications
					.get(b.get("rid"));
			// The redraw happens only while the resource is still in MyGames.downloadingGames;
			// otherwise the message is dropped.
			DownloadInfo downloadInfo = DownloadModel.findActiveTask(b.get("rid")
					.toString());
			if (downloadInfo != null) {
				// The cast truncates against a bar max of 100, e.g. a per of 42.9 shows 42%.
				int percent = (int) per;
				notification.contentView.setProgressBar(R.id.no_loading_bar,
						100, percent, false);
				notification.contentView.setTextViewText(
						R.id.no_progressbar_right, percent + "%");
				notification.contentView.setTextViewText(
						R.id.no_progressbar_left,
						AppUtil.formatSizeMb(downloadInfo.currentBytes)
								+ "/"
								+ AppUtil.formatSizeMb(downloadInfo
										.totalBytes));
				owner.owner.notificationManager.notify(
						downloadInfo.resourceId,
						1, notification);
			}
			break;

		default:
		}
		super.handleMessage(msg);
	}
}
