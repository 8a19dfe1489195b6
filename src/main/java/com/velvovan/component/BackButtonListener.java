/*
 * Back button for the card panels; what it does depends on cardRowIndex, a step marker shared on
 * UlePay.
 */
package com.velvovan.component;

import android.view.View;

 class BackButtonListener implements View.OnClickListener {
	final UlePay pay;
	BackButtonListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		if (pay.cardRowIndex == 0) {
			pay.line2.setVisibility(View.GONE);
			pay.line1.setVisibility(View.VISIBLE);
			pay.scrollToTop();
			pay.tvMessage.setVisibility(View.GONE);

		}
		// The first branch leaves cardRowIndex alone, so only index 1 reaches here, and it is
		// reset to 0.
		if (pay.cardRowIndex == 1) {
			pay.line2.setVisibility(View.GONE);
			pay.line1.setVisibility(View.GONE);
			pay.btnLine.setVisibility(View.VISIBLE);
			pay.tvMessage.setVisibility(View.GONE);
			pay.cardRowIndex = 0;
		}
	}

}
