/*
 * Fetches one large gallery image for MainImageAdapter on a worker thread and stores it in
 * bitmapCache under its wrapped position. Both main-thread callbacks call createReflectedImage,
 * which replaces the view the adapter keeps for that position. The first call uses the error1
 * placeholder, and the second uses the loaded bitmap, or error2 if loading returned null.
 */
package com.velvovan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.velvovan.R;
import com.velvovan.util.BitmapLoader;

class PositionImageTask extends AsyncTask<String, Void, Bitmap> {
	private int position;

	final MainImageAdapter adapter;

	public PositionImageTask(MainImageAdapter mainImageAdapter, int pos) {
		this.adapter = mainImageAdapter;

		this.position = pos;
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		String url = params[0];

		Bitmap bit = BitmapLoader.loadBigImageWithFallback(adapter.context, url);
		adapter.bitmapCache.put(position, bit);
		return bit;
	}

	@Override
	protected void onPreExecute() {
		Bitmap bit = BitmapFactory.decodeResource(adapter.context.getResources(),
				R.drawable.error1);
		adapter.createReflectedImage(position, bit);

	}

	@Override
	protected void onPostExecute(Bitmap result) {

		if (result == null) {
			result = BitmapFactory.decodeResource(adapter.context.getResources(),
					R.drawable.error2);
		}

		adapter.createReflectedImage(position, result);

	}

}
