/*
 * Back button for PayUnion's WebView: it steps back in history when possible, and otherwise
 * disables the button that was clicked.
 */
package com.velvovan.component;

import android.view.View;

class PayUnionBackListener implements View.OnClickListener{

	PayUnionBackListener(PayUnion activity) {
		super();
		this.activity = activity;
	}
    final PayUnion activity;


	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			// 让左键可用
			v.setEnabled(true);
			// 子页面的回退
			activity.webView.goBack();
		} else {
			v.setEnabled(false);
		}
	}
}
