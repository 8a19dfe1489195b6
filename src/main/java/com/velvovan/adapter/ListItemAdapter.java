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

/**
 * Rows of the detail page's news lists. Every item is a HashMap of "id", "title" and "url"; a row
 * shows the title, and getItem gives the map so that a click can open its url.
 */
public class ListItemAdapter extends BaseAdapter {
	private List items;
	private Context context;

	public ListItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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
		ListItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_list_item, null);
			holder = new ListItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.detail_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		holder.title.setText((String) ((HashMap) items.get(position)).get("title"));
		return convertView;
	}
}
