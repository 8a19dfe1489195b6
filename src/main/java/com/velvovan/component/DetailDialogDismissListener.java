/*
 * Closes the CustomDialog this listener was built with when the view it listens on is tapped.
 */
package com.velvovan.component;

import android.view.View;

import com.velvovan.view.CustomDialog;

class DetailDialogDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;
	final AppDetailActivity activity;
	/**
	 * The dialog is fixed here, so each listener serves one dialog.
	 */
	DetailDialogDismissListener(AppDetailActivity activity, CustomDialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    	dialog.dismiss();
    }
}
