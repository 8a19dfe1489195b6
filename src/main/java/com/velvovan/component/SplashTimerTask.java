/*
 * Runs on the Timer's thread to start the download service, open HomeActivity and close the
 * welcome screen.
 */
package com.velvovan.component;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final WelcomeActivity activity;
	SplashTimerTask(WelcomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.startService(activity.downloadIntent);
		activity.startActivity(new Intent(activity, HomeActivity.class));
		activity.finish();
	}
}
