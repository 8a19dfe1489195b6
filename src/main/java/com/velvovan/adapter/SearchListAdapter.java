/*
 * Binds search result rows: an icon, a name, a category and size line, and a rating, taken from
 * the HashMap at each position. getView recycles rows through ItemHolder, tags the icon with its
 * position and uses a cached bitmap when there is one. Otherwise a SearchImageTask loads the icon,
 * writes imageCache from its background thread and draws it only while the tag still matches. The
 * task reads context, screenWidth and imageCache from this adapter.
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

public class SearchListAdapter extends BaseAdapter{

	private List items;
	Context context;
	int screenWidth;
	/**
	 * Synchronized because SearchImageTask puts into it off the UI thread while getView reads it.
	 */
	Map<Integer, Bitmap> imageCache = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());// 位图缓存，按位置保存已加载的位图，以便下次直接从内存加载

	public SearchListAdapter(Context context,List items) {
		super();
		this.items=items;
		this.context = context;
		// 获得屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		// Needs WelcomeActivity.instance to be set before construction; only the width is kept.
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
		ItemHolder itemHolder = null;
		// 如果不缓存，重新实例化
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.seach_listview, null);
			itemHolder = new ItemHolder();
			itemHolder.icon = (ImageView) convertView.findViewById(R.id.seach_image);
			itemHolder.name = (TextView) convertView.findViewById(R.id.seach_name);
			itemHolder.mes = (TextView) convertView.findViewById(R.id.seach_mes);
			itemHolder.rating = (RatingBar) convertView.findViewById(R.id.seachlist_rate_btn);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		// 获取位置position处的信息
		String itemImage = ((String) ((HashMap) items.get(position))
				.get("itemImage"));
		String itemText = ((String) ((HashMap) items.get(position))
				.get("itemText"));
		// In this adapter the category comes from the cateName key.
		String itemCateName = ((String) ((HashMap) items.get(position))
				.get("cateName"));
		String itemSize = ((String) ((HashMap) items.get(position))
				.get("itemSize"));
		String itemRating = ((String) ((HashMap) items.get(position))
				.get("rate"));
		// 先尝试通过imageCache获取已经下载好的图片
		itemHolder.icon.setTag(position);
		// The tag set before this lookup lets SearchImageTask skip drawing into a view that has
		// since been bound to another position.
		Bitmap image = imageCache.get(position);
		if (image != null) {
			// Width steps, the same as in SearchImageTask: above 720 gives a 150 px square, 541 to
			// 720 gives 120, 481 to 540 gives 100, else 90; a 1080-wide screen gets 150.
			if (screenWidth > 720) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 150, 150,
						true);
				itemHolder.icon.setImageBitmap(scaledBitmap);
			}else if(540<screenWidth){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 120, 120,
						true);
				itemHolder.icon.setImageBitmap(scaledBitmap);
			}else if(480<screenWidth){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 100, 100,
						true);
				itemHolder.icon.setImageBitmap(scaledBitmap);
			}else{
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 90, 90,
						true);
				itemHolder.icon.setImageBitmap(scaledBitmap);
			}
		} else {
			// Each bind without a cached icon starts a new task.
			new SearchImageTask(this,itemHolder.icon,position).execute(itemImage);
		}
		itemHolder.name.setText(itemText);
		// Builds, for example, "Tools | 12M" from cateName "Tools" and itemSize "12".
		itemHolder.mes.setText(itemCateName+" | "+itemSize +"M");
		// rate must parse as a float, or Float.valueOf throws.
		itemHolder.rating.setRating(Float.valueOf(itemRating));
		return convertView;
	}

}
