package com.velvovan.component;

import android.graphics.Bitmap;
import android.util.Log;

import com.velvovan.util.BitmapLoader;

class BitmapLoadRunnable implements Runnable {
	final AppDetailActivity activity;
	private final String url;
	private final int position;

	BitmapLoadRunnable(AppDetailActivity activity, String url,int position){
		this.activity=activity;
		this.url = url;
		this.position=position;
	}
	
	public void run() {
		Bitmap bitmap = BitmapLoader.loadBigImage(activity, url);
		// a picture that can't be had is left out, as one not loaded yet
		if (bitmap == null) {
			return;
		}
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.i("AppDetailActivity", "in==="+String.valueOf(position));
        // landscape images are rotated to portrait
        if(width <= height){
		activity.imageBitmaps.put(position, bitmap);
        }else{
		activity.imageBitmaps.put(position, BitmapLoader.rotateBitmap(bitmap, 90));
        }
	}

}
