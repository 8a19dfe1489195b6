/*
 * Dialog button handler that finishes the pay activity without dismissing the dialog itself.
 */
package com.velvovan.component;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	final UlePay pay;
	FinishDialogListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(DialogInterface dialog, int which) {
		pay.finish();
	}

}
