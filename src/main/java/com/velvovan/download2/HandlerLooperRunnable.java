/*
 * Runs on its own thread: prepares a Looper, creates the owner's ProgressHandler on it if none
 * exists yet, then blocks in Looper.loop dispatching that handler's messages.
 */
package com.velvovan.download2;

import android.os.Looper;
import android.util.Log;

class HandlerLooperRunnable implements Runnable {
	final NotificationHelper owner;

	HandlerLooperRunnable(NotificationHelper owner) {
		this.owner = owner;
	}

	public void run() {
		Log.i("AppStoreModel", "执行handler---------");
		Looper.prepare();
		if (owner.handler == null) {
			owner.handler = new ProgressHandler(this);
		}
		Looper.loop();
	}
}
