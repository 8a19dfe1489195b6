/*
 * Forward button for PayUnion's WebView: it moves forward when history allows, and otherwise
 * disables the clicked button.
 */
package com.velvovan.component;

import android.view.View;

class PayUnionForwardListener implements View.OnClickListener{

	PayUnionForwardListener(PayUnion activity) {
		super();
		this.activity = activity;
	}
    final PayUnion activity;


	@Override
	public void onClick(View v) {
		if (activity.webView.canGoForward()) {
			v.setEnabled(true);
			activity.webView.goForward();
		} else {
			v.setEnabled(false);
		}
	}
}
