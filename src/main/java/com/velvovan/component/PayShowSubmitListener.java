package com.velvovan.component;

import android.view.View;

class PayShowSubmitListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		activity.sendCodeTask = new SendCodeTask2(activity);
        activity.sendCodeTask.execute(new String[]{""});
	}
	
	final PayShow activity;
	
	PayShowSubmitListener(PayShow a)
	{
		activity = a;
	}
}
