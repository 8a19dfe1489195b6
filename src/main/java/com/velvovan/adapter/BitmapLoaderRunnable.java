/*
 * Loads each item's large image in list order on a background thread, stores it in the adapter's
 * bitmapCache under its index, and posts a what 0 message with that index under "pos".
 * MainImageHandler then rebuilds that position's reflected view on the main thread.
 */
package com.velvovan.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.velvovan.util.BitmapLoader;

import java.util.HashMap;

class BitmapLoaderRunnable implements Runnable {
	final MainImageAdapter adapter;

	BitmapLoaderRunnable(MainImageAdapter mainImageAdapter) {
		this.adapter = mainImageAdapter;
	}

	@Override
	public void run() {
		for (int i = 0; i < adapter.items.size(); i++) {
			Bitmap bit = BitmapLoader.loadBigImageWithFallback(adapter.context, (String) ((HashMap) adapter.items.get(i)).get("imageUrl"));
			adapter.bitmapCache.put(i, bit);
			// Tell the handler which position has finished loading
			Message msg = new Message();
			msg.what = 0;
			Bundle data = new Bundle();
			data.putInt("pos", i);
			msg.setData(data);
			adapter.handler.sendMessage(msg);
		}
	}

}
