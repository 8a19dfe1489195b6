package com.velvovan.component;

import android.view.View;

class PayShowGetCodeListener implements View.OnClickListener{

	PayShowGetCodeListener(PayShow activity) {
		super();
		this.activity = activity;
	}
    final PayShow activity;


	@Override
	public void onClick(View v) {
		activity.showExitConfirm();
	}
}
