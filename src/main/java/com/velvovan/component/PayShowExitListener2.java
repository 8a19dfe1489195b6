package com.velvovan.component;

import android.content.DialogInterface;

class PayShowExitListener2 implements DialogInterface.OnClickListener{

	PayShowExitListener2(PayShow activity) {
		super();
		this.activity = activity;
	}

	final PayShow activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
