/*
 * Button click handler that closes the CustomDialog passed to its constructor and does nothing
 * else.
 */
package com.velvovan.component;

import android.view.View;

import com.velvovan.view.CustomDialog;

class DialogDismissListener implements View.OnClickListener {
	private final CustomDialog dialog;
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	final private MyGames games;
	
	DialogDismissListener(MyGames g, CustomDialog d)
	{
		games = g;
		dialog = d;
	}
}
