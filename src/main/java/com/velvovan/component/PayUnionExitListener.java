/*
 * Dialog button listener that sends message 200 to the handler of PersonCenter's static instance,
 * then finishes PayUnion.
 */
package com.velvovan.component;

import android.content.DialogInterface;

class PayUnionExitListener implements DialogInterface.OnClickListener{

	PayUnionExitListener(PayUnion activity) {
		super();
		this.activity = activity;
	}
	final PayUnion activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// PersonCenter.instance must already be set when this runs.
		PersonCenter.instance.handler.sendEmptyMessage(200);
		activity.finish();
	}
}
