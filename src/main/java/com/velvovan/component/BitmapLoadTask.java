/*
 * Loads one image in the background from the first URL given and caches it in bitmapCache under
 * that URL. It then sends message 0 to the activity's handler; only urls[0] is read.
 */
package com.velvovan.component;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;

import com.velvovan.util.BitmapLoader;

class BitmapLoadTask extends AsyncTask {
	final AppDetailActivity activity;
	BitmapLoadTask(AppDetailActivity activity){
		super();
		this.activity=activity;
	}
	
	protected Bitmap loadBitmap(String[] urls) {
		String imageUrl = urls[0];
		Bitmap bitmap = BitmapLoader.loadBigImage(activity, imageUrl);
		activity.bitmapCache.put(imageUrl, bitmap);
		Message message = new Message();
	    message.what=0;
	    activity.handler.sendMessage(message);
		return bitmap;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((String[])params);
	}

}
