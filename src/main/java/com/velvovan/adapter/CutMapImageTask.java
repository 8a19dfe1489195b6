/*
 * Loads one large image for a CutMapGridAdapter cell on a worker thread and stores it in the
 * adapter's imageCache under its position. Before the load it shows the error1 drawable, and
 * afterward it shows the loaded bitmap. Both go through BitmapLoader.scaleBitmap with the same
 * size, derived from the adapter's screen dimensions.
 */
package com.velvovan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.velvovan.R;
import com.velvovan.util.BitmapLoader;

class CutMapImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	private int position;

	final CutMapGridAdapter adapter;

	public CutMapImageTask(CutMapGridAdapter adapter, ImageView view, int pos) {
		this.adapter = adapter;
		this.imageView = view;
		this.position = pos;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Log.i("CutMapGirdAdapter", "do pos=" + String.valueOf(position));
		String url = params[0];
		Log.i("CutMapGirdAdapter", "params==" + url);
		Bitmap bit = BitmapLoader.loadBigImageWithFallback(adapter.context, url);
		Log.i("CutMapGirdAdapter", " doInBackground==" + String.valueOf(position));
		if (bit == null) {
			Log.i("CutMapGirdAdapter", " do Back is null==" + String.valueOf(position));
		}
		// The bitmap is stored before it is returned, so the cache check in onPostExecute sees
		// this same result.
		adapter.imageCache.put(position, bit);
		return bit;
	}

	@Override
	protected void onPreExecute() {
		Bitmap bit = BitmapFactory.decodeResource(adapter.context.getResources(),
				R.drawable.error1);
		// Width is screenWidth*16/30 - 10 and height is screenHeight*4/9, in integer math; for
		// example, a 720x1280 screen gives 374 by 568.
		Bitmap scaledBitmap = BitmapLoader.scaleBitmap(bit, adapter.screenWidth * 16 / 30 - 10,
				adapter.screenHeight * 4 / 9);
		imageView.setImageBitmap(scaledBitmap);

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The view was bound to another row meanwhile; that bind shows its own image.
		if (!Integer.valueOf(position).equals(imageView.getTag())) {
			return;
		}

		Log.i("CutMapGirdAdapter", "post pos=" + String.valueOf(position));
		// This tests the cached entry rather than result; a null entry swaps in error1 before
		// scaling.
		if (adapter.imageCache.get(position) == null) {
			Log.i("CutMapGirdAdapter", "onPostExecute==is null");
			result = BitmapFactory.decodeResource(adapter.context.getResources(),
					R.drawable.error1);
		}

		Bitmap scaledBitmap = BitmapLoader.scaleBitmap(result, adapter.screenWidth * 16 / 30 - 10,
				adapter.screenHeight * 4 / 9);
		imageView.setImageBitmap(scaledBitmap);
	}

}
