/*
 * Ends the payment flow after success. It sends message 200 to PersonCenter's handler, which
 * PersonCenterHandler maps to loadInBackground, then dismisses the dialog and finishes both UlePay
 * and PayShow.
 */
package com.velvovan.component;

import android.view.View;

import com.velvovan.view.CustomDialog;

class PayShowSuccessListener implements View.OnClickListener{

	PayShowSuccessListener(PayShow activity,CustomDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
    final PayShow activity;
    private final CustomDialog dialog;

	@Override
	public void onClick(View v) {
		PersonCenter.instance.handler.sendEmptyMessage(200);
		dialog.dismiss();
		UlePay.instance.finish();
		activity.finish();
	}
}
