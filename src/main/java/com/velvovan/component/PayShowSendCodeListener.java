package com.velvovan.component;

import android.view.View;

class PayShowSendCodeListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		activity.sendCodeTask = new SendCodeTask2(activity);
        activity.sendCodeTask.execute(new String[]{""});
	}
	
	final PayShow activity;
	
	PayShowSendCodeListener(PayShow a)
	{
		activity = a;
	}
}
