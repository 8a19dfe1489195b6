package com.velvovan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvovan.R;
import com.velvovan.util.BitmapLoader;

/**
 * Loads one category-list icon off the UI thread. It caches the icon in the owner under the row
 * position and, while the view is still bound to that position, shows it scaled to the screen-width step.
 */
class CateImageTask extends AsyncTask<String, Bitmap, Bitmap> {
	final CateListAdapter owner;
	private ImageView imageView;
	private int position;

	public CateImageTask(final CateListAdapter owner,ImageView imageView, int position) {
		this.owner = owner;
		this.imageView = imageView;
		this.position = position;
	}

	/**
	 * 装载图片资源
	 * 
	 * @param params
	 *            参数
	 * @return 位图
	 */
	protected Bitmap loadImage(String... params) {
		String imageUrl = params[0];
		Bitmap bitmap =BitmapLoader.loadIcon(owner.context, imageUrl);
		// 将下载好的图片存入缓存
		owner.imageCache.put(position, bitmap);
		return bitmap;
	}

	/**
	 * 显示位图
	 * 
	 * @param image
	 *            位图
	 */
	protected void showImage(Bitmap image) {

		// A failed load falls back to the error drawable.
		if (image==null) {
			image = BitmapFactory.decodeResource(owner.context.getResources(),
					R.drawable.error);
		}
		// Must match CateListAdapter's steps, or cached and fresh icons show at different sizes.
		if (owner.screenWidth > 720) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 150, 150,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}else if(540<owner.screenWidth){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 120, 120,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}else if(480<owner.screenWidth){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 100, 100,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}else{
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 90, 90,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// 装入位图资源
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// The view was bound to another row meanwhile; that bind shows its own image.
		if (!Integer.valueOf(position).equals(imageView.getTag())) {
			return;
		}
		// 显示位图
		showImage(bitmap);
	}

	// 用来显示一张本地图片来作为等待
	@Override
	protected void onPreExecute() {
		// The error drawable serves as the waiting image until onPostExecute runs.
		Bitmap image = BitmapFactory.decodeResource(owner.context.getResources(),
				R.drawable.error);
		if (owner.screenWidth > 720) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 150, 150,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}else if(540<owner.screenWidth){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 120, 120,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}else if(480<owner.screenWidth){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 100, 100,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}else{
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 90, 90,
					true);
			imageView.setImageBitmap(scaledBitmap);
		}
	}
}
