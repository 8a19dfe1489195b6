/*
 * Binds game entries to game_item rows. Each item is a HashMap whose "icon" Drawable becomes the
 * image's background and whose "sname" string becomes the name text. Inflated rows carry a
 * GameItemHolder tag, so recycled views skip the id lookups.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.R;

import java.util.HashMap;
import java.util.List;

public class GameAdapter extends BaseAdapter {

	private Context context;

	private List items;

	public GameAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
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

		GameItemHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.game_item, null);
			holder = new GameItemHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.mygame_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.mygame_name);

			convertView.setTag(holder);
		} else {

			// A recycled row carries the holder that was set when it was inflated.
			holder = (GameItemHolder) convertView.getTag();
		}

		// The icon is set as the background, not as image content; a non-Drawable value under
		// "icon" throws ClassCastException.
		holder.imageView.setBackgroundDrawable((Drawable) ((HashMap) items.get(position)).get("icon"));
		holder.nameView.setText((String) ((HashMap) items.get(position)).get("sname"));

		return convertView;
	}

}
