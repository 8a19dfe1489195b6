/*
 * Handles PersonCenter UI messages. 200 calls center.loadInBackground, 201 redraws the coin label
 * from center.userToken, and other codes only reach the base class. PersonCenterInfoLoader posts
 * both codes.
 */
package com.velvovan.component;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

class PersonCenterHandler extends Handler {

	PersonCenterHandler(PersonCenter center) {
		this.center = center;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 200:
			center.loadInBackground();
			break;
		case 201:
			// Html.fromHtml turns the font tags into spans, so the token shows in red between
			// black text.
			String ulePlus = "<font color=#000000>乐币(</font><font color=#ff0000>"
					+ center.userToken + "</font><font color=#000000>)</font>";
			center.uleAccountView.setText(Html.fromHtml(ulePlus));
			Log.i("PersonCenter", "-==重新设置乐币===");
			break;
		}
		super.handleMessage(msg);
	}

	final PersonCenter center;
}
