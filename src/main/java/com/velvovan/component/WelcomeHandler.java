package com.velvovan.component;

import android.os.Handler;
import android.os.Message;

/**
 * WelcomeActivity's handler. Message 1 comes from BoxInfoTask once the service contacts are
 * stored (or could not be read) and starts the version check, which then goes on to Home.
 */
class WelcomeHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.initTask = new CheckVersionTask(activity);
			activity.initTask.execute(new String[]{""});
			break;
		default:
			break;
		}
	}
}
