package com.velvovan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velvovan.R;

/**
 * Untitled dialog showing layout ule_union_dialog, whose text view is ule_uniondialog_text.
 */
public class UnionDialog extends Dialog {

	public UnionDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ule_union_dialog);
	}

}
