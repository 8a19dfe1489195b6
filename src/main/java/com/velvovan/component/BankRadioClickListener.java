/*
 * Selects the credit-card radio: highlights the clicked view and clears the other two. It sets the
 * banktype and bindcard values that QuickPayClickListener sends.
 */
package com.velvovan.component;

import android.view.View;

import com.velvovan.R;

class BankRadioClickListener implements View.OnClickListener{
	final UlePay pay;
	BankRadioClickListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		v.setBackgroundResource(R.drawable.xdw_btn_radio_on);
		pay.btnCardQuery.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		pay.btnHasCard.setBackgroundResource(R.drawable.xdw_btn_radio_off);
		pay.storedValueTypeId = pay.creditTypeId;
		pay.payFormUrl = "0";
		
	}

}
