/*
 * Checks connectivity and, when nothing is connected, shows a non-cancelable dialog whose buttons
 * open wireless settings or cancel the dialog.
 */
package com.velvovan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtil {
	/**
	 * 显示当前没有网络
	 */
	public static void showNetworkErrorDialog(Activity activity) {
		// The dialog appears only when no network is connected; setCancelable(false) stops
		// back-press from dismissing it, leaving the two buttons as the only way out.
		if (!isNetworkAvailable(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("抱歉，网络连接失败，是否进行网络设置？");
			builder.setPositiveButton("确定", new SettingsClickListener(activity));
			builder.setNegativeButton("退出", new CancelClickListener());
			builder.setCancelable(false);
			builder.show();
		}
	}
	
	/**
	 * 判断网络是否可用
	 * @param activity
	 * @return
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		Log.i("NetCheck", "=====isNetworkAvailable=======");
		ConnectivityManager cm = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Any single connected network of any type is enough; a null service or null
					// info array counts as unavailable.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
