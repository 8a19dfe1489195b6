/*
 * A tap asks PayShow to show its exit confirmation instead of finishing straight away.
 */
package com.velvovan.component;

import android.view.View;

class PayShowExitPromptListener implements View.OnClickListener{

	PayShowExitPromptListener(PayShow activity) {
		super();
		this.activity = activity;
	}
    final PayShow activity;


	@Override
	public void onClick(View v) {
		activity.showExitConfirm();
	}
}
