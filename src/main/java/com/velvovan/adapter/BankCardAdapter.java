/*
 * Shows a list of bank cards, one row per HashMap entry, with the card number, holder name and
 * phone text. Each row reads the keys cardtop, cardlast, cardname and phone from the map at its
 * position.
 */
package com.velvovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.util.AppUtil;

import java.util.HashMap;
import java.util.List;

public class BankCardAdapter extends BaseAdapter{
	private List items;
	private Context context;

	public BankCardAdapter(Context context,List items) {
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
		// A fresh row is inflated on every call and the passed convertView is replaced, so no
		// holder or view recycling takes part here.
		convertView = LayoutInflater.from(context).inflate(R.layout.card_list_item, null);

		TextView cardnum =(TextView) convertView.findViewById(R.id.ule_list_cardnum);
		TextView cardname = (TextView) convertView.findViewById(R.id.ule_list_cardname);
		TextView cardphone = (TextView) convertView.findViewById(R.id.ule_list_cardphone);
		// Joins the two stored parts around a fixed mask, e.g. cardtop "6222" and cardlast "1234"
		// give "6222****1234"; a null part prints as "null".
		cardnum.setText((((String)(((HashMap) items.get(position))).get("cardtop"))+"****"+((String)(((HashMap) items.get(position))).get("cardlast"))));
		cardname.setText(((String)(((HashMap) items.get(position)))
				.get("cardname")).toString());
		// The phone string is passed to AppUtil.maskString with 5 before display; a missing phone
		// key makes the toString call throw.
		cardphone.setText(AppUtil.maskString(((String)(((HashMap) items.get(position)))
				.get("phone")).toString(), 5));
		
		return convertView;
	}

}
