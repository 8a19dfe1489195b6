/*
 * Button handler in a custom dialog. It posts message 200 to PersonCenter's handler, closes the
 * dialog, then finishes the pay activity.
 */
package com.velvovan.component;

import android.view.View;

import com.velvovan.view.CustomDialog;

class FinishAfterJumpListener implements View.OnClickListener{
	final UlePay pay;
	private final CustomDialog  dialog;
    FinishAfterJumpListener(UlePay pay, CustomDialog dialog)
    {
    	this.pay = pay;
    	this.dialog = dialog;
    }
	public void onClick(View v) {
		PersonCenter.instance.handler.sendEmptyMessage(200);
		dialog.dismiss();
		pay.finish();
	}

}
