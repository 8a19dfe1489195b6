/*
 * Each tap starts a new PayShowSendCodeTask and stores it in activity.sendCodeTask.
 */
package com.velvovan.component;

import android.view.View;

class PayShowSendCodeListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		activity.sendCodeTask = new PayShowSendCodeTask(activity);
        // The task takes its URL from PayShow.sign, not from this argument.
        activity.sendCodeTask.execute(new String[]{""});
	}
	
	final PayShow activity;
	
	PayShowSendCodeListener(PayShow a)
	{
		activity = a;
	}
}
