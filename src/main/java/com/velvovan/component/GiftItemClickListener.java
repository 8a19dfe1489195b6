/*
 * Opens MoreDetail when a row of peckList is tapped, passing a fixed from label and the row's url
 * value. The row is read back from peckList by position and cast to a map, so each row must be a
 * map holding a String under url.
 */
package com.velvovan.component;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
	final AppDetailActivity activity;
	GiftItemClickListener(AppDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Map<String, Object> clickMap;
	        clickMap = (HashMap<String, Object>) activity.peckList.getItemAtPosition(position);
	        Intent intent = new Intent();
	        intent.setClass(activity,MoreDetail.class);
	        intent.putExtra("from", "礼包详情");
	        intent.putExtra("url", (String)clickMap.get("url"));
	        activity.startActivity(intent);

	}

}
