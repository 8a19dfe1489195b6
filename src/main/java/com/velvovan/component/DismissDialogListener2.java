package com.velvovan.component;

import android.view.View;

import com.velvovan.view.CustomDialog;

class DismissDialogListener2 implements View.OnClickListener {
	private final CustomDialog dialog;
	final AppDetailActivity activity;
	DismissDialogListener2(AppDetailActivity activity, CustomDialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    	dialog.dismiss();
    }
}
