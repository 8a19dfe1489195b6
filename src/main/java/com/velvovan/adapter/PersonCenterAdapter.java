/*
 * Lists personal-center entries, each a HashMap with a title and an info text. Rows are recycled
 * through a TitleHolder, and the subtitle is hidden when info is empty.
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

public class PersonCenterAdapter extends BaseAdapter{
	private List items;
	private Context context;

	public PersonCenterAdapter(Context context,List items) {
		super();
		this.items=items;
		this.context=context;
		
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
		TitleHolder titleHolder = null;
		
		// 如果不缓存，重新实例化
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personcenter_list, null);
			titleHolder = new TitleHolder();
			titleHolder.title = (TextView) convertView
					.findViewById(R.id.per_list_btitle);
			titleHolder.subtitle = (TextView)convertView
					.findViewById(R.id.per_list_stitle);
			convertView.setTag(titleHolder);
		} else {
			titleHolder = (TitleHolder) convertView.getTag();
		}
		titleHolder.title.setText((String) ((HashMap) items
				.get(position)).get("title"));
		// info must be present because equals is called on it; an empty string makes the subtitle
		// INVISIBLE, so it still takes up its space in the row.
		if(((HashMap) items.get(position)).get("info").equals("")){
			titleHolder.subtitle.setVisibility(View.INVISIBLE);
		}else{
			// Visibility is reset here because a recycled row may still be hidden from an earlier
			// empty-info entry.
			titleHolder.subtitle.setVisibility(View.VISIBLE);
			titleHolder.subtitle.setText((String) ((HashMap) items
			.get(position)).get("info"));
		}
		return convertView;
	}
}
