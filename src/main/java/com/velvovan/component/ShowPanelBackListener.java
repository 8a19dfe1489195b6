/*
 * Leaves the card entry panel line1: hides it and the way header, and shows the method buttons
 * again.
 */
package com.velvovan.component;

import android.view.View;

class ShowPanelBackListener implements View.OnClickListener {
	final UlePay pay;
	ShowPanelBackListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.line1.setVisibility(View.GONE);
		pay.btnLine.setVisibility(View.VISIBLE);
		pay.wayLine.setVisibility(View.GONE);
	}

}
