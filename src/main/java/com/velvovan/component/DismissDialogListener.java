/*
 * Dialog button handler that only closes the dialog; the stored UlePay is not used.
 */
package com.velvovan.component;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final UlePay pay;
	DismissDialogListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
