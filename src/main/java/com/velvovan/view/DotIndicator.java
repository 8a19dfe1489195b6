package com.velvovan.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvovan.R;
import com.velvovan.component.AppDetailActivity;
import com.velvovan.util.BitmapLoader;

import java.util.HashMap;
import java.util.List;

/**
 * The home page's banner pager: one page per banner game (its picture, opening its detail when
 * tapped) and one dot per page, the current one drawn with dot_selected.
 */
public class DotIndicator {
	private final Context context;
	private final List banners;
	private ImageView[] dots;

	public DotIndicator(Context context, List banners) {
		this.context = context;
		this.banners = banners;
	}

	public void setPageCount(int count) {
		dots = new ImageView[count];
	}

	/**
	 * Dot of page position; the first page starts selected.
	 */
	public ImageView createDot(int position) {
		dots[position] = new ImageView(context);
		dots[position].setBackgroundResource(position == 0 ? R.drawable.dot_selected : R.drawable.dot_none);
		return dots[position];
	}

	/**
	 * Gives the dot a size of width x height dp inside a frame that keeps it apart from its neighbours.
	 */
	public View wrapDot(ImageView dot, int width, int height) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout frame = new LinearLayout(context);
		frame.setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		frame.addView(dot, new LinearLayout.LayoutParams((int) (width * density), (int) (height * density)));
		return frame;
	}

	/**
	 * Page of banner position: the error1 picture until the game's image has loaded.
	 */
	public View getPageView(int position) {
		final HashMap banner = (HashMap) banners.get(position);
		final ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setImageResource(R.drawable.error1);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				return BitmapLoader.loadBigImageWithFallback(context, urls[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					page.setImageBitmap(bitmap);
				}
			}
		}.execute((String) banner.get("itemImage"));
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppDetailActivity.class);
				intent.putExtra("id", (String) banner.get("itemId"));
				context.startActivity(intent);
			}
		});
		return page;
	}

	public void selectPage(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == position ? R.drawable.dot_selected : R.drawable.dot_none);
		}
	}
}
