/*
 * Goes back from the Alipay confirmation panel line4 to the entry panel line3 and hides the
 * message line.
 */
package com.velvovan.component;

import android.view.View;

class ShowCardPanelListener implements View.OnClickListener {
	final UlePay pay;
	ShowCardPanelListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.line4.setVisibility(View.GONE);
		pay.line3.setVisibility(View.VISIBLE);
		pay.scrollToTop();
		pay.tvMessage.setVisibility(View.GONE);
	}

}
