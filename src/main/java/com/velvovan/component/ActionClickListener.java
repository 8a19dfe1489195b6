/*
 * Click handler that asks the pay activity to show its exit confirmation.
 */
package com.velvovan.component;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final UlePay pay;
	ActionClickListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.showExitConfirm();
	}

}
