/*
 * Backs a grid of entries, each a HashMap of strings ("itemImage", "itemText", "itemCateName",
 * "itemSize", "rate") bound into a listviewhome cell. Icons come from bitmapCache, keyed by
 * position. A hit is scaled by screen width right here, while a miss starts a GridImageTask that
 * fills the cache and draws the cell. The ImageView's tag is set to the position on every bind, so
 * a late task can tell whether the view still belongs to it.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class GridViewAdapter extends BaseAdapter {

	private List items;

	Context context;

	int screenWidth;

	/**
	 * Synchronized because GridImageTask writes to it from worker threads while getView reads it
	 * on the main thread.
	 */
	Map<Integer, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());

	public GridViewAdapter(Context context, List items) {
		this.items = items;
		this.context = context;

		DisplayMetrics dm = new DisplayMetrics();
		// Screen width is read once from WelcomeActivity.instance, which must already be set when
		// the adapter is built.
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
		Log.i("GridViewAdapter", "p=" + String.valueOf(position));
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DetailHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.listviewhome, null);

			holder = new DetailHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.name = (TextView) convertView.findViewById(R.id.grid_time);
			holder.cate = (TextView) convertView.findViewById(R.id.grid_cate);
			holder.size = (TextView) convertView.findViewById(R.id.grid_size);
			holder.rating = (RatingBar) convertView.findViewById(R.id.bottom_rate_btn);
			convertView.setTag(holder);

		} else {
			holder = (DetailHolder) convertView.getTag();
		}

		String itemImage = (String) ((HashMap) items.get(position)).get("itemImage");
		String itemText = (String) ((HashMap) items.get(position)).get("itemText");
		String itemCateName = (String) ((HashMap) items.get(position)).get("itemCateName");
		String itemSize = (String) ((HashMap) items.get(position)).get("itemSize");
		String rate = (String) ((HashMap) items.get(position)).get("rate");

		// The tag is set before choosing between cache and task, so any older task still holding
		// this recycled view fails its tag check.
		holder.icon.setTag(position);
		Bitmap image = bitmapCache.get(position);
		if (image != null) {

			if (screenWidth > 720) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 150, 150, true);
				holder.icon.setImageBitmap(scaledBitmap);
			} else {
				if (540 < screenWidth) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 120, 120, true);
					holder.icon.setImageBitmap(scaledBitmap);
				} else if (480 < screenWidth) {
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 100, 100, true);
					holder.icon.setImageBitmap(scaledBitmap);
				} else {

					Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 90, 90, true);
					holder.icon.setImageBitmap(scaledBitmap);
				}
			}
		} else {
			new GridImageTask(this, holder.icon, position).execute(itemImage);
		}

		holder.name.setText(itemText);
		// For example, category "Game" and size "12" show as "Game|" and "12M".
		holder.cate.setText(itemCateName + "|");
		holder.size.setText(itemSize + "M");
		// A missing or non-numeric "rate" string makes Float.valueOf throw.
		holder.rating.setRating(Float.valueOf(rate));
		return convertView;
	}

}
