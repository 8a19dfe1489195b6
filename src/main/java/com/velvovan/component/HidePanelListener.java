/*
 * Leaves the Alipay entry panel line3: hides it and the way header, and shows the method buttons
 * again.
 */
package com.velvovan.component;

import android.view.View;

class HidePanelListener implements View.OnClickListener {
	final UlePay pay;
	HidePanelListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.line3.setVisibility(View.GONE);
		pay.btnLine.setVisibility(View.VISIBLE);
		pay.wayLine.setVisibility(View.GONE);
	}

}
