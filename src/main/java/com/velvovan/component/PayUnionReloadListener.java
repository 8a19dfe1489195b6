package com.velvovan.component;

import android.view.View;

class PayUnionReloadListener implements View.OnClickListener{

	PayUnionReloadListener(PayUnion activity) {
		super();
		this.activity = activity;
	}
    final PayUnion activity;


	@Override
	public void onClick(View v) {
		activity.showExitConfirm();
	}
}
