/*
 * Backs a list whose items are HashMaps with String values under itemImage, itemText,
 * itemCateName, itemSize and rate. getView reuses rows through a RatedListHolder tag. It shows a
 * cached icon scaled to the screen width, and otherwise starts a LoadImageTask that fills
 * bitmapCache by position. The constructor reads the screen width through
 * WelcomeActivity.instance, so that activity must exist first.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.component.WelcomeActivity;

import java.util.HashMap;
import java.util.List;

 public class NewListAdapter extends BaseAdapter {
	
	private List items ;
	Context context;
	/**
	 * Pixel width that picks the icon size both here and in LoadImageTask.
	 */
	int screenWidth;
	/**
	 * Icons keyed by row position (boxed Integer); LoadImageTask writes each download result here.
	 */
	HashMap bitmapCache = new HashMap();

	public NewListAdapter(Context context,List list) {
		this.items = list;
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		WelcomeActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read once, so a later rotation keeps the width from construction time.
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {  //取得列表的长度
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		RatedListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_listview, null);
			holder = new RatedListHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.new_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.new_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.new_mes);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.newlist_rate_btn);
			convertView.setTag(holder);
		}else{
			holder = (RatedListHolder) convertView.getTag();
		}
		
		// 绑定数据
		String imageUrl = (String) ((HashMap) items.get(position)).get("itemImage");
		String name = (String) ((HashMap) items.get(position)).get("itemText");
		String cateName = (String) ((HashMap) items.get(position)).get("itemCateName");
		String size = (String) ((HashMap) items.get(position)).get("itemSize");
		String rate = (String) ((HashMap) items.get(position)).get("rate");
		// Marks which position this ImageView now shows; LoadImageTask checks it before
		// displaying, so a recycled row never gets an older row's image.
		holder.imageView.setTag(position);
		Bitmap cacheImage = (Bitmap) bitmapCache.get(position);
		if (cacheImage != null) {
			// Same width steps as LoadImageTask: above 720 gives 150, above 540 gives 120, above
			// 480 gives 100, otherwise 90.
			if (screenWidth > 720) {
				Bitmap bitmap = Bitmap.createScaledBitmap(cacheImage, 150, 150, true);
				holder.imageView.setImageBitmap(bitmap);
			} else if (540 < screenWidth) {
				Bitmap bitmap = Bitmap.createScaledBitmap(cacheImage, 120, 120, true);
				holder.imageView.setImageBitmap(bitmap);
			} else if (480 < screenWidth) {
				Bitmap bitmap = Bitmap.createScaledBitmap(cacheImage, 100, 100, true);
				holder.imageView.setImageBitmap(bitmap);
			} else {
				Bitmap bitmap = Bitmap.createScaledBitmap(cacheImage, 90, 90, true);
				holder.imageView.setImageBitmap(bitmap);
			}
		} else {
			// On a cache miss, each bind starts a new download that writes into this holder's
			// ImageView unless the row is bound again first.
			new LoadImageTask(this , holder.imageView, position).execute(new String[]{imageUrl});
		}
		holder.nameView.setText(name);
		// For example, category Games and size 12.5 show as "Games | 12.5M".
		holder.infoView.setText(cateName + " | " + size + "M");
		// Float.valueOf throws NumberFormatException for non-numeric text and NullPointerException
		// if rate is missing.
		holder.ratingBar.setRating(Float.valueOf(rate)); 
		return convertView;
	}
}
