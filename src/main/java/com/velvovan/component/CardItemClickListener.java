/*
 * Handles a pick from the bound-card list popup. The row map becomes extraParams, its card tail
 * and name are shown, the bound-card radio is highlighted and the popup closes.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvovan.R;

import java.util.HashMap;

class CardItemClickListener implements AdapterView.OnItemClickListener{
	final UlePay pay;
	private final ListView listView;
	
	CardItemClickListener(UlePay pay, ListView listView)
	{
		this.pay = pay;
		this.listView = listView;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		HashMap<String, Object> card = (HashMap<String, Object>) listView.getItemAtPosition(position);
		pay.extraParams = card;
		// A row missing "cardlast" or "cardname" throws at toString().
		pay.tvUnionCardNum.setText("****" + card.get("cardlast").toString());
		pay.tvUnionCardName.setText(card.get("cardname").toString());
		pay.btnXyCard.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		pay.btnCardQuery.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		pay.btnHasCard.setBackgroundResource(R.drawable.xdw_btn_radio_on);
		pay.payFormUrl = "1";
		// Sets the same fields BindCardRadioListener sets, so QuickPayClickListener's banktype and
		// bindcard match the chosen row.
		pay.storedValueTypeId = pay.extraParams.get("bindid").toString();		
		pay.bankPopup.dismiss();
	}

}
