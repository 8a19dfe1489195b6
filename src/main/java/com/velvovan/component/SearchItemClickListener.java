/*
 * Opens AppDetailActivity for a tapped search result, passing the row's "itemId" as "id" and 2 as
 * "from".
 */
package com.velvovan.component;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

class SearchItemClickListener implements  AdapterView.OnItemClickListener{
	final SearchGame owner;
	private final ListView listView;
	SearchItemClickListener(SearchGame owner, ListView listView)
	{
		this.owner = owner;
		this.listView = listView;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		HashMap<String, Object> map1 = (HashMap<String, Object>)listView.getItemAtPosition(position);
		// The row map comes from the ListView's adapter; a missing "itemId" passes a null id.
		String itemId = (String)map1.get("itemId");
		
		Intent intent = new Intent();
		intent.setClass(owner, AppDetailActivity.class);
		intent.putExtra("from", 2);
		intent.putExtra("id", itemId);
		owner.startActivity(intent);
		
	}


}
