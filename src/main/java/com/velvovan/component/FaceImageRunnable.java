/*
 * Loads the cover icon from coverUrl on a background thread into activity.bitmap, then sends
 * message 47 so the handler can scale and show it.
 */
package com.velvovan.component;

import com.velvovan.util.BitmapLoader;

class FaceImageRunnable implements Runnable {
	final DetailLoadTask task;
	FaceImageRunnable(DetailLoadTask task){
		this.task=task;
	}
	@Override
	public void run() {
		task.activity.bitmap = BitmapLoader.loadIcon(task.activity, task.activity.coverUrl);
		task.activity.handler.sendEmptyMessage(47);
	}

}
