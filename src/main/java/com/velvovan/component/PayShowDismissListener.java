/*
 * Dialog button listener whose onClick just dismisses the dialog it was clicked in.
 */
package com.velvovan.component;

import android.content.DialogInterface;

class PayShowDismissListener implements DialogInterface.OnClickListener{

	PayShowDismissListener(PayShow activity) {
		super();
		this.activity = activity;
	}

	final PayShow activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
