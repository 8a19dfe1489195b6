/*
 * Binds a list of title and info rows for a list view. Each item is a HashMap whose "title" and
 * "info" strings fill the two TextViews of an inflated find_pass_item row. Each row keeps a
 * FindPassHolder as its tag, so the id lookups happen only when the row is first inflated.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovan.R;

import java.util.HashMap;
import java.util.List;

public class FindPassAdapter extends BaseAdapter {

	private Context context;

	private List items;

	public FindPassAdapter(Context context, List items) {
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

		FindPassHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.find_pass_item, null);
			holder = new FindPassHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.find_item_text1);
			holder.infoView = (TextView) convertView.findViewById(R.id.find_item_text2);

			convertView.setTag(holder);
		} else {

			holder = (FindPassHolder) convertView.getTag();
		}

		// Values are cast to String, so a non-string value under either key throws
		// ClassCastException.
		holder.titleView.setText((String) ((HashMap) items.get(position)).get("title"));
		holder.infoView.setText((String) ((HashMap) items.get(position)).get("info"));

		return convertView;

	}

}
