package com.velvovan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog without a title bar: callers give it their own layout (mydialog, ule_mydialog,
 * ule_mylogindialog) with setContentView and look its views up with findViewById.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
