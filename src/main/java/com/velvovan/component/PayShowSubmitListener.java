package com.velvovan.component;

import android.view.View;

class PayShowSubmitListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		activity.checkTask = new SendCodeTask2(activity);
        activity.checkTask.execute(new String[]{""});
	}
	
	final PayShow activity;
	
	PayShowSubmitListener(PayShow a)
	{
		activity = a;
	}
}
