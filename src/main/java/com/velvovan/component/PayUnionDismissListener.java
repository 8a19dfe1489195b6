/*
 * Dialog button listener whose onClick just dismisses the dialog it was clicked in.
 */
package com.velvovan.component;

import android.content.DialogInterface;

class PayUnionDismissListener implements DialogInterface.OnClickListener{

	PayUnionDismissListener(PayUnion activity) {
		super();
		this.activity = activity;
	}
    final PayUnion activity;


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
