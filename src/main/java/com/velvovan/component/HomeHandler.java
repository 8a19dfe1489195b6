package com.velvovan.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvovan.util.AppUtil;

import java.io.File;

/**
 * HomeActivity's handler. Message 3 is sent by DownloadModel.completeTask when a game's download
 * has finished, with its "packname", the APK's "path" and the game id "gid": the download is
 * counted on the server (t=USER-DOWN) and the installer is opened for the APK.
 */
class HomeHandler extends Handler {
	final HomeActivity activity;

	HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			Bundle bundle = msg.getData();
			Log.i("HomeActivity", "下载完成：" + bundle.getString("packname"));
			AppUtil.reportDownloadStat(bundle.getLong("gid"), activity);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(bundle.getString("path"))),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
