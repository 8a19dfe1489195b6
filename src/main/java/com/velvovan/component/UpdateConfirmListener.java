/*
 * Handles the update dialog's confirm button by creating an ApkDownloadTask, keeping it in
 * activity.apkDownloadTask, and running it with one empty string argument.
 */
package com.velvovan.component;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final CheckVersionTask task;
	UpdateConfirmListener(CheckVersionTask task){
		this.task=task;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.apkDownloadTask = new ApkDownloadTask(task.activity);
     	task.activity.apkDownloadTask.execute(new String[] { "" });
	}

}
