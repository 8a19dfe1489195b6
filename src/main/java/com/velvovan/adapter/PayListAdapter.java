/*
 * Shows payment records as five labelled lines per row. Each record is a HashMap with String
 * values under game, money, time, way and id. getView inflates pay_list_item only for rows not yet
 * recycled and keeps their TextViews in a TextFieldsHolder tag. On every bind it builds one HTML
 * string per field, with a black label and a red value, and renders it through Html.fromHtml.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovan.R;

import java.util.HashMap;
import java.util.List;

public class PayListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	public PayListAdapter(Context context, List items) {
		// The list is kept by reference; getCount and getView read it live.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextFieldsHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder from
		// its tag skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item, null);
			holder = new TextFieldsHolder();
			holder.gameView = (TextView) convertView.findViewById(R.id.pay_game);
			holder.moneyView = (TextView) convertView.findViewById(R.id.pay_money);
			holder.timeView = (TextView) convertView.findViewById(R.id.pay_time);
			holder.wayView = (TextView) convertView.findViewById(R.id.pay_way);
			holder.idView = (TextView) convertView.findViewById(R.id.pay_id);
			convertView.setTag(holder);
		}else{
			holder = (TextFieldsHolder) convertView.getTag();
		}
		// Values are joined by string concatenation, so a missing key shows as the word null in
		// red.
		String game = "<font color=#000000>充值游戏:</font><font color=#ff0000>" + (String) ((HashMap) items.get(position)).get("game") + "</font>";
		// &nbsp;&nbsp; adds two spaces after the amount inside the red span.
		String money = "<font color=#000000>充值金额:</font><font color=#ff0000>" + (String) ((HashMap) items.get(position)).get("money") + "&nbsp;&nbsp;" + "</font>";
		String time = "<font color=#000000>充值时间:</font><font color=#ff0000>" + (String) ((HashMap) items.get(position)).get("time") + "</font>";
		String way = "<font color=#000000>充值方式:</font><font color=#ff0000>" + (String) ((HashMap) items.get(position)).get("way") + "</font>";
		String id = "<font color=#000000>订单编号:</font><font color=#ff0000>" + (String) ((HashMap) items.get(position)).get("id") + "</font>";
		holder.idView.setText(Html.fromHtml(id));
		holder.gameView.setText(Html.fromHtml(game));
		holder.moneyView.setText(Html.fromHtml(money));
		holder.timeView.setText(Html.fromHtml(time));
		holder.wayView.setText(Html.fromHtml(way));
		
		return convertView;
	}
  
}
