/*
 * Handles the update dialog's decline button by cancelling the dialog, starting the download
 * service intent, opening HomeActivity and finishing the welcome screen. This is the same hand-off
 * as the no-update path.
 */
package com.velvovan.component;

import android.content.DialogInterface;
import android.content.Intent;

class SkipUpdateListener implements DialogInterface.OnClickListener {
	final CheckVersionTask task;
	SkipUpdateListener(CheckVersionTask task){
		this.task=task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    dialog.cancel();
	    task.activity.startService(task.activity.downloadIntent);
	    task.activity.startActivity(new Intent(task.activity, HomeActivity.class));
	    task.activity.finish();
	}

}
