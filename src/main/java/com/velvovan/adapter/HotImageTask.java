/*
 * Splits its work over AsyncTask's phases. onPreExecute on the main thread draws a scaled error
 * placeholder, doInBackground loads through BitmapLoader.loadIcon and stores the bitmap in
 * HotListAdapter.bitmapCache under its position, and onPostExecute on the main thread draws the
 * result. The cache write happens before the tag check, so a bitmap fetched for a view that was
 * rebound meanwhile is not lost. The next getView for that position reads it from the cache.
 */
package com.velvovan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvovan.R;
import com.velvovan.util.BitmapLoader;

/**
 * Loads one icon for HotListAdapter. It shows the error drawable first, then the result, both
 * scaled by the same width bands; the result only while the view is still bound to its position.
 */
class HotImageTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;

	private int position;

	final HotListAdapter adapter;

	public HotImageTask(HotListAdapter adapter, ImageView view, int pos) {
		this.adapter = adapter;
		this.imageView = view;
		this.position = pos;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		Bitmap bit = BitmapLoader.loadIcon(adapter.context, url);
		// Null results are stored as well; these read back as a cache miss and so trigger a fresh
		// task on the next bind.
		adapter.bitmapCache.put(position, bit);
		return bit;
	}

	@Override
	protected void onPreExecute() {
		Bitmap bit = BitmapFactory.decodeResource(adapter.context.getResources(),
				R.drawable.error);
		// Bands on screen width: over 720 gives a 150 px square, 541 to 720 gives 120, 481 to 540
		// gives 100, and anything else gives 90. A 720-wide screen gets 120.
		if (adapter.screenWidth > 720) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, 150, 150, true);
			imageView.setImageBitmap(scaledBitmap);
		} else {
			if (540 < adapter.screenWidth) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, 120, 120, true);
				imageView.setImageBitmap(scaledBitmap);
			} else if (480 < adapter.screenWidth) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, 100, 100, true);
				imageView.setImageBitmap(scaledBitmap);
			} else {

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit, 90, 90, true);
				imageView.setImageBitmap(scaledBitmap);
			}
		}

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The view was bound to another row meanwhile; that bind shows its own image.
		if (!Integer.valueOf(position).equals(imageView.getTag())) {
			return;
		}

		// Substitutes the error drawable when the load returned null.
		if (result == null) {
			result = BitmapFactory.decodeResource(adapter.context.getResources(),
					R.drawable.error);
		}

		if (adapter.screenWidth > 720) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, 150, 150, true);
			imageView.setImageBitmap(scaledBitmap);
		} else {
			if (540 < adapter.screenWidth) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, 120, 120, true);
				imageView.setImageBitmap(scaledBitmap);
			} else if (480 < adapter.screenWidth) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, 100, 100, true);
				imageView.setImageBitmap(scaledBitmap);
			} else {

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, 90, 90, true);
				imageView.setImageBitmap(scaledBitmap);
			}
		}

	}

}
