/*
 * Runs on the Timer's own thread after the delay and hands off from the welcome screen: it starts
 * the download service, opens HomeActivity and finishes the activity.
 */
package com.velvovan.component;

import android.content.Intent;

import java.util.TimerTask;

class LaunchHomeTask extends TimerTask {
	final CheckVersionTask task;
	LaunchHomeTask(CheckVersionTask task){
		this.task=task;
	}
	@Override
	public void run() {
    	task.activity.startService(task.activity.downloadIntent);
    	task.activity.startActivity(new Intent(task.activity, HomeActivity.class));
    	task.activity.finish();
	}

}
