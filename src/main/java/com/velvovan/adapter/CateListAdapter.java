/*
 * Binds category-list rows of app entries: a name, a category and size line, a rating and an icon.
 * getView reuses inflated rows through a RatedGridHolder, tags the icon view with its position,
 * and shows a cached bitmap if there is one. Otherwise it starts a CateImageTask, which fills
 * imageCache from a background thread and draws only if the tag still matches. imageCache, context
 * and screenWidth are shared with that task, which reads them through its owner field.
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

public class CateListAdapter extends BaseAdapter {
	private List items;
	Context context;
	/**
	 * Read once in the constructor; it selects the icon size step used both here and by
	 * CateImageTask.
	 */
	int screenWidth;
	/**
	 * Synchronized because CateImageTask writes to it from doInBackground while getView reads it
	 * on the UI thread.
	 */
	Map<Integer, Bitmap> imageCache = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());// 位图缓存，按位置保存已加载的位图，以便下次直接从内存加载

	public CateListAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
		// 获得屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		// WelcomeActivity.instance must already be set when the adapter is built; the width comes
		// from that activity's display, not from the passed context.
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
		RatedGridHolder holder = null;
		// 如果不缓存，重新实例化
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.catelist_item, null);
			holder = new RatedGridHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.cate_list_image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.cate_list_name);
			holder.infoView = (TextView) convertView
					.findViewById(R.id.cate_list_mes);
			holder.ratingBar=(RatingBar)convertView.findViewById(R.id.catelist_rate_btn);
			convertView.setTag(holder);

		} else {
			holder = (RatedGridHolder) convertView.getTag();
		}
		// 获取位置position处的信息
		String imageUrl = ((String) ((HashMap) items.get(position))
				.get("itemImage"));
		String itemText = ((String) ((HashMap) items.get(position))
				.get("itemText"));
		String itemCateName = ((String) ((HashMap) items.get(position))
				.get("itemCateName"));
		String itemSize = ((String) ((HashMap) items.get(position))
				.get("itemSize"));
		String itemRating = ((String) ((HashMap) items.get(position))
				.get("rate"));

		// 先尝试通过imageCache获取已经下载好的图片
		holder.imageView.setTag(position);
		// The tag set just before this is what CateImageTask compares in onPostExecute, so a
		// recycled view ignores a load started for an older position.
		Bitmap image = imageCache.get(position);

		if (image != null) {
			// Width steps: above 720 gives 150 px, 541 to 720 gives 120, 481 to 540 gives 100,
			// anything else 90; a 720-wide screen falls into the 120 step. The cached bitmap is
			// rescaled on every bind.
			if (screenWidth > 720) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 150, 150,
						true);
				holder.imageView.setImageBitmap(scaledBitmap);
			}else if(540<screenWidth){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 120, 120,
						true);
				holder.imageView.setImageBitmap(scaledBitmap);
			}else if(480<screenWidth){
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 100, 100,
						true);
				holder.imageView.setImageBitmap(scaledBitmap);
			}else{
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, 90, 90,
						true);
				holder.imageView.setImageBitmap(scaledBitmap);
			}
		} else {
			// With no cache hit, a new task starts on each bind, even while one for the same
			// position is still running.
			new CateImageTask(this,holder.imageView,position).execute(imageUrl);
		}
		holder.nameView.setText(itemText);
		holder.infoView.setText(itemCateName+" | "+itemSize +"M");
		// rate must be a numeric string, since Float.valueOf throws on null or unparsable text.
		holder.ratingBar.setRating(Float.valueOf(itemRating));
		return convertView;
	}
}
