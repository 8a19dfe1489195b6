/*
 * Binds category banner rows: a name text and a large background image loaded by position. Rows
 * are recycled through an ImageTextHolder, and the image view carries its position as its tag. A
 * cached bitmap is drawn at once; otherwise a CategoryImageTask loads it, stores it in imageCache
 * and draws it only while the tag still matches.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.component.WelcomeActivity;

import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private List items;
	Context context;
	/**
	 * Set from WelcomeActivity.instance's display in the constructor; it picks the banner size
	 * that CategoryImageTask also uses.
	 */
	int screenWidth;
	HashMap<Integer, Bitmap> imageCache = new HashMap<Integer, Bitmap>();// 位图缓存，按位置保存已加载的位图，以便下次直接从内存加载

	public CategoryAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
		// 获得屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		WelcomeActivity.instance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageTextHolder holder = null;
		// Only a new row is inflated and given an ImageTextHolder; a recycled row's tag is the
		// holder set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_listview, null);
			holder = new ImageTextHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.category_image);
			holder.textView = (TextView) convertView
					.findViewById(R.id.category_name);
			convertView.setTag(holder);

		} else {
			holder = (ImageTextHolder) convertView.getTag();
		}
		String imageUrl = ((String) ((HashMap) items.get(position))
				.get("cateimg"));
		String imageText = ((String) ((HashMap) items.get(position))
				.get("cateName"));

		// 先尝试通过imageCache获取已经下载好的图片
		holder.imageView.setTag(position);
		// A null here covers both a position never loaded and one whose load returned null, since
		// the task stores whatever it got; either way a new task starts.
		Bitmap image = imageCache.get(position);

		if (image != null) {
			// Scaled to fixed boxes by width step: above 720 gives 850x800, 541 to 720 gives
			// 700x500, 481 to 540 gives 500x330, else 360x240, so a 540-wide screen gets 500x330.
			// The bitmap is set as the background, not as the image source.
			if (screenWidth > 720) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 850,
						800, true);
				Drawable drawable = new BitmapDrawable(scaledBitmap);
				holder.imageView.setBackgroundDrawable(drawable);
			}else if(screenWidth>540){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 700,
						500, true);
				Drawable drawable = new BitmapDrawable(scaledBitmap);
				holder.imageView.setBackgroundDrawable(drawable);
			}else if(screenWidth>480){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 500,
						330, true);
				Drawable drawable = new BitmapDrawable(scaledBitmap);
				holder.imageView.setBackgroundDrawable(drawable);
			}else{
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 360,
						240, true);
				Drawable drawable = new BitmapDrawable(scaledBitmap);
				holder.imageView.setBackgroundDrawable(drawable);
			}
		} else {			
			new CategoryImageTask(this,holder.imageView, position)
					.execute(imageUrl);
		}
		holder.textView.setText(imageText);
		return convertView;
	}

}
