/*
 * Handles the confirm button of a CustomDialog on the detail screen. Mode 1 builds a DownloadInfo
 * from the fields DetailLoadTask filled, starts it through DownloadModel and swaps the buttons for
 * the download line. Any other mode launches the installed package and reports the join. The
 * dialog is dismissed in both cases.
 */
package com.velvovan.component;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.download.task.DownloadInfo;
import com.velvovan.download2.DownloadModel;
import com.velvovan.util.AppUtil;
import com.velvovan.view.CustomDialog;

class DownloadOrLaunchListener implements View.OnClickListener {
	private final CustomDialog dialog;
	private final int mode;
	final AppDetailActivity activity;
	DownloadOrLaunchListener(AppDetailActivity activity, int mode, CustomDialog dialog) {
		this.activity=activity;
		this.mode = mode;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    	if (mode == 1) {
    		activity.selectedGame = new DownloadInfo();
			activity.selectedGame.resourceId = activity.gameName;
			// appId must be a numeric string for Long.parseLong.
			activity.gameId = Long.parseLong(activity.appId);
            activity.selectedGame.id = activity.gameId;
            activity.selectedGame.name = activity.gameName;
            activity.selectedGame.imageUrl = activity.coverUrl;
            activity.selectedGame.imageData = activity.defaultBitmap;
            activity.selectedGame.packageName = activity.packageName;
            activity.selectedGame.url = activity.downloadUrl;
			// The file name is the URL after its last slash; for example, x/y/game.apk gives
			// game.apk.
			activity.selectedGame.fileName = activity.downloadUrl.substring(activity.downloadUrl.lastIndexOf("/")+1);
            activity.selectedGame.destination = Environment.getExternalStorageDirectory() + "/XDownloads/";

            DownloadModel.startDownload(activity, activity.selectedGame);
            activity.buttonFrame.setVisibility(View.GONE);
            activity.downloadLine.setVisibility(View.VISIBLE);
    	} else {
    		PackageManager packageManager = activity.getPackageManager();
    		Intent intent = packageManager.getLaunchIntentForPackage(activity.packageName);
    		// The join is reported even when no launch intent is found, and an activity is started
    		// only for a non-null intent.
    		AppUtil.reportGameJoin(activity.gameName, activity.appId, activity);
    		if (intent != null) {
    			activity.startActivity(intent);
    		}
    	}
    	dialog.dismiss();
    }
}
