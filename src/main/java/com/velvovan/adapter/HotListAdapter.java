/*
 * Backs a list of hot entries, each a HashMap of strings keyed "itemImage", "itemText",
 * "itemCateName", "itemSize" and "rate", bound into hot_listview rows. Icons are looked up in
 * bitmapCache by position. A hit is scaled by screen width on the spot, and a miss hands the row's
 * ImageView to a HotImageTask that loads, caches and draws the icon. Every bind tags the ImageView
 * with its position, and the task checks that tag before drawing.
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotListAdapter extends BaseAdapter {

	private List items;

	Context context;

	int screenWidth;

	/**
	 * Wrapped in a synchronized map because HotImageTask writes to it from background threads
	 * while getView reads it on the main thread.
	 */
	Map<Integer, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());

	public HotListAdapter(Context context, List items) {
		this.items = items;
		this.context = context;

		DisplayMetrics dm = new DisplayMetrics();
		// Requires WelcomeActivity.instance to be set; the width is captured only here, in the
		// constructor.
		WelcomeActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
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

		HotItemHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.hot_listview, null);

			holder = new HotItemHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.hot_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.hot_name);
			holder.messageView = (TextView) convertView.findViewById(R.id.hot_mes);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.hotlist_rate_btn);
			convertView.setTag(holder);

		} else {
			holder = (HotItemHolder) convertView.getTag();
		}

		String itemImage = (String) ((HashMap) items.get(position)).get("itemImage");
		String itemText = (String) ((HashMap) items.get(position)).get("itemText");
		String itemCateName = (String) ((HashMap) items.get(position)).get("itemCateName");
		String itemSize = (String) ((HashMap) items.get(position)).get("itemSize");
		String rate = (String) ((HashMap) items.get(position)).get("rate");

		// Retagging a recycled view here makes any earlier task started for its previous position
		// skip drawing.
		holder.imageView.setTag(position);
		Bitmap image = bitmapCache.get(position);
		if (image != null) {

			if (screenWidth > 720) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 150, 150, true);
				holder.imageView.setImageBitmap(scaledBitmap);
			} else {
				if (540 < screenWidth) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 120, 120, true);
					holder.imageView.setImageBitmap(scaledBitmap);
				} else if (480 < screenWidth) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 100, 100, true);
					holder.imageView.setImageBitmap(scaledBitmap);
				} else {

					Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 90, 90, true);
					holder.imageView.setImageBitmap(scaledBitmap);
				}
			}
		} else {
			new HotImageTask(this, holder.imageView, position).execute(itemImage);
		}

		holder.nameView.setText(itemText);
		// Category and size share one line; for example, "Puzzle" and "8.5" read "Puzzle | 8.5M".
		holder.messageView.setText(itemCateName + " | " + itemSize + "M");
		// Float.valueOf throws if "rate" is missing or not a number.
		holder.ratingBar.setRating(Float.valueOf(rate));
		return convertView;
	}

}
