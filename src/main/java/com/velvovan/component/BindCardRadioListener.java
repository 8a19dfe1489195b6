/*
 * Selects the bound-card radio and clears the other two buttons. The bank type comes from "bindid"
 * of the card last stored in extraParams, and bindcard becomes "1".
 */
package com.velvovan.component;

import android.view.View;

import com.velvovan.R;

class BindCardRadioListener implements View.OnClickListener{
	final UlePay pay;
	BindCardRadioListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		v.setBackgroundResource(R.drawable.xdw_btn_radio_on);
		pay.btnCardQuery.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		pay.btnXyCard.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		pay.storedValueTypeId = (String)pay.extraParams.get("bindid");
		pay.payFormUrl = "1";
	}

}
