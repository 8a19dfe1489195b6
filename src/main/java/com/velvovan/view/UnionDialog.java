package com.velvovan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog without a title bar for the "payment in progress" message: its caller gives it the
 * layout ule_union_dialog with setContentView.
 */
public class UnionDialog extends Dialog {

	public UnionDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
