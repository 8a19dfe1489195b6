/*
 * Maps each position of the channel list to one grid cell showing that item's "pay_name" string.
 * Cells are inflated only when the grid has none to reuse. No holder is kept, so each getView call
 * looks up the TextView again. The list is stored as given and not copied, so the owner must call
 * notifyDataSetChanged after changing it.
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

/**
 * Grid of payment channels. Each item is the channel's HashMap, and its cell (ule_gird_item)
 * shows the "pay_name" value in ule_cc.
 */
public class PayChannelAdapter extends BaseAdapter{
	private List items;
	private Context context;

	public PayChannelAdapter(Context context,List items) {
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
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Passing parent with attachToRoot false gives the cell the grid's layout params
			// without adding it to the grid twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.ule_gird_item, parent, false);
		}
		TextView name=(TextView) convertView.findViewById(R.id.ule_cc);
		// A map with no "pay_name" key gives null, which the TextView shows as empty text.
		name.setText((String)((HashMap) items.get(position)).get("pay_name"));
		return convertView;
	}

}
