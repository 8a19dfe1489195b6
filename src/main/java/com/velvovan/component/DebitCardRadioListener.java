/*
 * Marks the tapped button as the chosen option, switches the two other buttons off, and sets
 * UlePay's stored-value type and payFormUrl for this choice.
 */
package com.velvovan.component;

import android.view.View;

import com.velvovan.R;

class DebitCardRadioListener implements View.OnClickListener {
	final UlePay pay;
	DebitCardRadioListener(UlePay pay)
	{
		this.pay =pay;
	}
	public void onClick(View v) {
		v.setBackgroundResource(R.drawable.xdw_btn_radio_on);	
		pay.btnXyCard.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		pay.btnHasCard.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		// Copies the current storageTypeId, so later changes to it are not seen.
		pay.storedValueTypeId = pay.storageTypeId;
		pay.payFormUrl = "0";
	}

}
