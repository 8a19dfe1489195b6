/*
 * Exits the payment flow by finishing UlePay.instance and then this PayShow activity.
 */
package com.velvovan.component;

import android.view.View;

class PayShowExitListener implements View.OnClickListener {
	public void onClick(View v) {
		UlePay.instance.finish();
    	activity.finish();
	}
	final PayShow activity;
	
	PayShowExitListener(PayShow a)
	{
		activity = a;
	}
}
