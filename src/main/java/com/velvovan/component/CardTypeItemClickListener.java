/*
 * Handles a pick in the denomination grid popup: shows the row's "cnm" value as the card amount
 * and closes the popup.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.HashMap;

class CardTypeItemClickListener implements AdapterView.OnItemClickListener{
	final UlePay pay;
	private final GridView gridView;
	
	CardTypeItemClickListener(UlePay pay, GridView gridView)
	{
		this.pay = pay;
		this.gridView = gridView;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		HashMap<String, Object> item = (HashMap<String, Object>) gridView.getItemAtPosition(position);	
		// The cast throws ClassCastException if "cnm" is not a CharSequence; a missing key passes
		// null to setText.
		pay.tvCardMoneyCount.setText((CharSequence) item.get("cnm"));
		pay.payGridPopup.dismiss();
	}

}
