/*
 * Finishes the PayShow activity when its back control is clicked.
 */
package com.velvovan.component;

import android.view.View;

class PayShowBackListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	final PayShow activity;
	
	PayShowBackListener(PayShow a)
	{
		activity = a;
	}
}
