/*
 * Fetches one banner for CategoryAdapter through BitmapLoader.loadBigImageWithFallback.
 * onPreExecute paints the error2 placeholder, doInBackground loads the image and writes
 * owner.imageCache, and onPostExecute draws the result only if the view's tag still equals this
 * position. The scaling follows the adapter's width steps, so cached and freshly loaded banners
 * come out the same size.
 */
package com.velvovan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvovan.R;
import com.velvovan.util.BitmapLoader;

/**
 * Loads one category banner off the UI thread. It caches the banner in the owner under the row
 * position and, while the view is still bound to that position, sets it as the view background.
 */
class CategoryImageTask extends AsyncTask<String, Bitmap, Bitmap> {
	/**
	 * Gives the task access to the adapter's shared context, screenWidth and imageCache.
	 */
	final CategoryAdapter owner;
	private ImageView imageView;
	private int position;

	public CategoryImageTask(final CategoryAdapter owner,ImageView imageView, int position) {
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
		// Only the first execute argument is used.
		String imageUrl = params[0];
		// The result is cached even when it is null, so the adapter finds no usable image and
		// starts another task on the next bind of this position.
		Bitmap bitmap =BitmapLoader.loadBigImageWithFallback(owner.context, imageUrl);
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
		// A failed load falls back to the error2 resource, so the row does not keep an empty
		// background.
		if (image==null) {
			image = BitmapFactory.decodeResource(owner.context.getResources(),
					R.drawable.error2);
		}
		// Same steps as CategoryAdapter.getView: above 720 gives 850x800, above 540 gives 700x500,
		// above 480 gives 500x330, else 360x240.
		if (owner.screenWidth > 720) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 850,
					800, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
		}else if(owner.screenWidth>540){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 700,
					500, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
		}else if(owner.screenWidth>480){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 500,
					330, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
		}else{
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 360,
					240, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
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
		// Runs on the UI thread before doInBackground, so a recycled view drops the previous row's
		// banner at once.
		Bitmap image = BitmapFactory.decodeResource(owner.context.getResources(),
				R.drawable.error2);
		if (owner.screenWidth > 720) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 850,
					800, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
		}else if(owner.screenWidth>540){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 700,
					500, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
		}else if(owner.screenWidth>480){
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 500,
					330, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
		}else{
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 360,
					240, true);
			Drawable drawable = new BitmapDrawable(scaledBitmap);
			imageView.setBackgroundDrawable(drawable);
		}
	}
}
