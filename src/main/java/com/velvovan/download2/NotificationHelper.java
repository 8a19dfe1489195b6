/*
 * Process-wide singleton for download notifications. showProgressNotification builds a RemoteViews
 * notification, stores it in the notifications map under the task's resource id and starts threads
 * for the looper-backed handler and a ProgressNotifyRunnable. moveToDownloaded moves a finished
 * task from MyGames.downloadingGames to downloadedGames and posts a completion notification.
 * updateTasks saves a list of tasks through DownloadModel. The context from the first getInstance
 * call is kept.
 */
package com.velvovan.download2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.download.task.DownloadInfo;
import com.velvovan.R;
import com.velvovan.component.HomeActivity;
import com.velvovan.component.MyGames;
import com.velvovan.component.WelcomeActivity;

import java.util.HashMap;
import java.util.List;

public class NotificationHelper {
	/**
	 * Created lazily by getInstance; later calls ignore their context argument.
	 */
	private static NotificationHelper instance = null;
	private Context context = null;
	private int screenWidth = 0;

	/**
	 * Assigned from the looper thread by HandlerLooperRunnable, so it stays null until that thread
	 * has run; showProgressNotification starts the thread only while it is null.
	 */
	public Handler handler;
	/**
	 * Raised to 1 by ProgressHandler on message 1001.
	 */
	int exitFlag = 0;
	/**
	 * Maps each resource id to its in-progress Notification; ProgressHandler reads it back to
	 * redraw that notification.
	 */
	HashMap notifications = new HashMap();
	/**
	 * Assigned in showProgressNotification; ProgressHandler posts through it, so it can be used
	 * only after one progress notification has been built.
	 */
	NotificationManager notificationManager;

	private NotificationHelper(Context context) {
		this.context = context;
	}

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	/**
	 * The stored context must be an Activity, or the cast fails; the width is also cached in
	 * screenWidth.
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * 完成下载后状态栏的通知
	 */
	public void showCompleteNotification(Context context, DownloadInfo downloadInfo) {
		try {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears the progress entry, posted by ProgressHandler under this tag with id 1, then
			// posts the completion entry under the same tag with id 0.
			nm.cancel(downloadInfo.resourceId, 1);
			String tickerText = downloadInfo.name + "下载完成,点击查看";
			Notification n = new Notification(R.drawable.notify, tickerText,
					System.currentTimeMillis());
			// FLAG_AUTO_CANCEL removes the notification when tapped. The tap opens HomeActivity
			// with extra from=2, and FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
			// HomeActivity.
			n.flags = Notification.FLAG_AUTO_CANCEL;
			Intent notifyIntent = new Intent(
					context.getApplicationContext(),
					HomeActivity.class);
			notifyIntent.putExtra("from", 2);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			n.setLatestEventInfo(context, "下载完成通知", tickerText, PendingIntent
					.getActivity(context, 1, notifyIntent, 0));
			nm.notify(downloadInfo.resourceId, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 将完成的task移动到已下载列表，同时加入到下载完成通知栏.
	 */
	public void moveToDownloaded(DownloadInfo downloadInfo) {
		try {
			// State 1 matches the state=1 query in getFinishedTasks. The task is added at the head
			// of downloadedGames, so the most recently finished task comes first.
			downloadInfo.state = 1;
			MyGames.downloadedGames.add(0, downloadInfo);
			MyGames.downloadingGames.remove(downloadInfo);

			// Uses WelcomeActivity.instance as the context, not the stored one.
			showCompleteNotification(WelcomeActivity.instance, downloadInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新数据库中tasks
	 */
    public synchronized void updateTasks(List tasks){
		// A null list is ignored. Each task is saved by its id through DownloadModel.updateTask,
		// which takes the DownloadModel class lock while this method holds the helper's lock.
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				DownloadModel.updateTask(context, (DownloadInfo) tasks.get(i),
						String.valueOf(((DownloadInfo) tasks.get(i)).id));
			}
		}
	}

	/*
	 * 显示正在下载进度通知 .
	 */
	public void showProgressNotification(Context context,
			DownloadInfo downloadInfo) {
		try {

			final Notification notification;
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.notify, "下载通知",
					System.currentTimeMillis());

			// Starts as a 0-of-100 bar at 0%; ProgressHandler later fills in the percent and the
			// size text.
			notification.contentView = new RemoteViews(context
					.getPackageName(), R.layout.notification_item);

			// 设置过度进度条
			notification.contentView.setProgressBar(R.id.no_loading_bar, 100,
					0, false);
			// 进度百分比
			notification.contentView.setTextViewText(R.id.no_progressbar_right,
					"进度" + 0 + "%");
			// 下载作品名称
			notification.contentView.setTextViewText(R.id.no_downloading_name,
					downloadInfo.name);

			if (downloadInfo.imageData != null) {
				notification.contentView.setImageViewBitmap(R.id.no_loading_img,
						downloadInfo.imageData);
			}
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;

			// Blue LED with a 2000 ms on-time.
			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 2000;

			Intent notifyIntent = new Intent(context.getApplicationContext(),
					HomeActivity.class);

			notifyIntent.putExtra("from", 2);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notification.contentIntent = PendingIntent.getActivity(context, 1,
					notifyIntent, 1);

			Log.i("AppStoreModel", "通知封装完成---------");

			// Stored before the threads start because ProgressHandler looks it up by the rid in
			// each message; nothing is posted to the status bar here.
			notifications.put(downloadInfo.resourceId, notification);
			Log.i("AppStoreModel", "执行handler之前---------");
			// The looper thread starts only while no handler exists yet, but a
			// ProgressNotifyRunnable thread starts on every call.
			if (handler == null) {
				new Thread(new HandlerLooperRunnable(this)).start();
			}
			new Thread(new ProgressNotifyRunnable(this, downloadInfo)).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 检测是否移动网络并且WAP接入
	 */
	public boolean isCmwapNetwork() {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		// True only for an active network whose type name is MOBILE in any case and whose extra
		// info contains "cmwap" all in lower or all in upper case; mixed case such as "CmWap"
		// gives false.
		if (info != null && info.getTypeName().equalsIgnoreCase("MOBILE")
				&& info.getExtraInfo() != null
				&& (info.getExtraInfo().contains("cmwap") || info.getExtraInfo()
						.contains("CMWAP"))) {
			return true;
		} else {
			return false;
		}
	}

}
