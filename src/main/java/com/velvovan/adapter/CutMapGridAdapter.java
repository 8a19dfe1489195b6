/*
 * Shows a grid of images whose URLs are the plain strings in items. getView recycles cells through
 * ImageHolder, tags each image view with its position and draws a cached bitmap when there is one.
 * Otherwise it starts at most one CutMapImageTask per position, remembered in taskCache; later
 * binds of that position show the error1 resource until the cache has a bitmap. Every image is
 * scaled to a box derived from the screen width and height.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvovan.R;
import com.velvovan.component.WelcomeActivity;
import com.velvovan.util.BitmapLoader;

import java.util.HashMap;
import java.util.List;

public class CutMapGridAdapter extends BaseAdapter {

	Context context;
	// 数据项
	private List items;
	// 位图缓存，按位置保存已加载的位图，以便下次直接从内存加载
	HashMap<Integer, Bitmap> imageCache = new HashMap<Integer, Bitmap>();
	/**
	 * Both come from WelcomeActivity.instance's display and fix the size of the cell image box.
	 */
	int screenWidth,screenHeight;
	/**
	 * Private and only ever added to, so each position starts one task for the life of this
	 * adapter.
	 */
	private HashMap<Integer,CutMapImageTask  > taskCache = new HashMap<Integer,CutMapImageTask >();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            数据项
	 */
	public CutMapGridAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
		// 获得屏幕宽度和高度
		DisplayMetrics dm = new DisplayMetrics();
		WelcomeActivity.instance.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight=dm.heightPixels;
	}

	@Override
	public int getCount() {
		// These Log calls only trace adapter calls and do not change any result.
		Log.i("CutMapGirdAdapter", "getCount()=="+String.valueOf(items.size()));

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		Log.i("CutMapGirdAdapter", "getItem(int position)=="+(items.get(position)));

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.i("CutMapGirdAdapter", "getItemId(int position)===="+(String.valueOf(position)));

		return position;
	}
	
	
	/**
	 * 获取每一个项的视图
	 * 
	 * @param position
	 *            项索引
	 * @param convertView
	 *            可复用的项视图
	 * @param parent
	 *            视图组
	 * @return 项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("CutMapGirdAdapter", " getView=="+String.valueOf(position));
		ImageHolder imageHolder = null;
		// 如果不缓存，重新实例化
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.girdview_h_item, null);
			imageHolder = new ImageHolder();
			imageHolder.imageView = (ImageView) convertView
					.findViewById(R.id.img_h);
			convertView.setTag(imageHolder);
		} else {
			imageHolder = (ImageHolder) convertView.getTag();
		}
		// 获取位置position处的信息
		String imageUrl = ((String) items.get(position));
		// 先尝试通过imageCache获取已经下载好的图片
		imageHolder.imageView.setTag(position);
		Bitmap image = imageCache.get(position);

		if (image != null) {
			// The box width is 16/30 of the screen width minus 10 and the height is 4/9 of the
			// screen height, with integer division: a 1080x1920 screen gives 566x853.
			Bitmap scaledBitmap = BitmapLoader.scaleBitmap(image,screenWidth*16/30-10, screenHeight*4/9);
			imageHolder.imageView.setImageBitmap(scaledBitmap);
		} else {
			// 同一位置只启动一个加载任务
			if(taskCache.get(position)==null){
			// The task gets this adapter, the view and the position, so it can match the view tag
			// when it finishes.
			CutMapImageTask task = new CutMapImageTask(this,imageHolder.imageView,position);
			task.execute(imageUrl);
			taskCache.put(position, task);
			}else{
			// This position's one load is under way or found nothing: error1 shows, as the task shows it.
			imageHolder.imageView.setImageBitmap(BitmapLoader.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.error1), screenWidth*16/30-10, screenHeight*4/9));
			}
		}
		return convertView;	
	}	
	
}
