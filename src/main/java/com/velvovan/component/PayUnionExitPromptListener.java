/*
 * A tap asks PayUnion to show its exit confirmation instead of finishing straight away.
 */
package com.velvovan.component;

import android.view.View;

class PayUnionExitPromptListener implements View.OnClickListener{

	PayUnionExitPromptListener(PayUnion activity) {
		super();
		this.activity = activity;
	}
    final PayUnion activity;


	@Override
	public void onClick(View v) {
		activity.showExitConfirm();
	}
}
