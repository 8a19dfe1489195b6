/*
 * Hides panel line5 and shows the payment-method button row again.
 */
package com.velvovan.component;

import android.view.View;

class ShowPanelListener implements View.OnClickListener{
	final UlePay pay;
	ShowPanelListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.line5.setVisibility(View.GONE);
		pay.btnLine.setVisibility(View.VISIBLE);
	}

}
