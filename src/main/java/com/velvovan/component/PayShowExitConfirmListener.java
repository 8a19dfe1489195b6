/*
 * Dialog button listener that finishes PayShow; the dialog and the button pressed are not checked.
 */
package com.velvovan.component;

import android.content.DialogInterface;

class PayShowExitConfirmListener implements DialogInterface.OnClickListener{

	PayShowExitConfirmListener(PayShow activity) {
		super();
		this.activity = activity;
	}

	final PayShow activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
