/*
 * Loads one list icon off the UI thread for NewListAdapter and shows it in the row's ImageView.
 * onPreExecute first shows the error drawable at the screen-width size. doInBackground fetches the
 * bitmap through BitmapLoader and stores it in the adapter's bitmapCache under the row position.
 * onPostExecute shows it only if the ImageView's tag still equals that position.
 */
package com.velvovan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvovan.R;
import com.velvovan.util.BitmapLoader;

class LoadImageTask extends AsyncTask {
		final NewListAdapter adapter;
		private int position;
		private ImageView imageView; 

		public LoadImageTask(NewListAdapter adapter, ImageView imageView, int position) {
			this.adapter = adapter;
			this.imageView = imageView;
			this.position = position;
		}

		protected Bitmap loadBitmap(String... params) {
			String imageUrl = params[0];
			Bitmap downloadBitmap = BitmapLoader.loadIcon(adapter.context, imageUrl);
			// The result is stored even when it is null; getView treats a null entry as a miss and
			// starts a new load on the next bind.
			adapter.bitmapCache.put(position, downloadBitmap);
			return downloadBitmap;
		}

		protected void displayBitmap(Bitmap bitmap) {
			if (bitmap == null) {  // 加载失败时使用错误图片
				// A null result falls back to the error drawable, so the row shows the placeholder
				// image instead of staying blank.
				bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.error);
			}
			// 对图片进行适配处理
			if (adapter.screenWidth > 720) {
				// Size steps by screen width: above 720 px gives 150x150, 541 to 720 gives 120,
				// 481 to 540 gives 100, and 480 or less gives 90. For example, a 600 px screen
				// yields 120x120.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				imageView.setImageBitmap(scaledBitmap);
			} else if(540 < adapter.screenWidth){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
				imageView.setImageBitmap(scaledBitmap);
			} else if (480 < adapter.screenWidth) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				imageView.setImageBitmap(scaledBitmap);
			} else {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
				imageView.setImageBitmap(scaledBitmap);
			}
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			// NewListAdapter calls execute with a String array, so the varargs array casts back to
			// String[]; element 0 is the image URL.
			return loadBitmap((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The view was bound to another row meanwhile; that bind shows its own image.
			if (!Integer.valueOf(position).equals(imageView.getTag())) {
				return;
			}
			displayBitmap((Bitmap) result);
		}

		@Override
		protected void onPreExecute() {
			// Shows the error drawable as a placeholder until the download ends, scaled with the
			// same width steps as displayBitmap.
			Bitmap bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.error);
			if (adapter.screenWidth > 720) {  // 根据屏幕适配默认图片
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				imageView.setImageBitmap(scaledBitmap);
			} else if(540 < adapter.screenWidth){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
				imageView.setImageBitmap(scaledBitmap);
			} else if (480 < adapter.screenWidth) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				imageView.setImageBitmap(scaledBitmap);
			} else {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
				imageView.setImageBitmap(scaledBitmap);
			}
		}
	}
