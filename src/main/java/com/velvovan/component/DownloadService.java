package com.velvovan.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the action "android.intent.action.DOWNLOAD_SERVICE". On creation it starts the
 * download engine and loads the task lists through DownloadInitRunnable, on a thread that gives
 * itself a Looper. BackKeyHandler stops the engine before it stops this service.
 */
public class DownloadService extends Service {
	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new DownloadInitRunnable(this)).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
