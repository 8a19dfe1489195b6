/*
 * Applies UI changes for BangPhone on the handler's thread. Message 2 locks the code button and
 * phone field and starts a CountdownRunnable, which posts message 1 each second with the seconds
 * left. Message 3 hides the binding form and shows a success line built from the saved user name.
 */
package com.velvovan.component;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

class BangPhoneHandler extends Handler {
	final BangPhone phone;
	BangPhoneHandler(BangPhone bangPhone) {
		phone = bangPhone;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			String currentTime=String.valueOf(msg.obj);
			String btnText="重新获取("+currentTime+")";
			phone.getCodeButton.setText(btnText);
			// At 0 the countdown ends: both controls are enabled again, and the label set just
			// above is replaced by the original button text.
			if(currentTime.equals("0")){
				phone.getCodeButton.setEnabled(true);
				phone.phoneInput.setEnabled(true);
				phone.getCodeButton.setText("获取验证码");
			}
			break;
		case 2:
			phone.getCodeButton.setEnabled(false);
			phone.phoneInput.setEnabled(false);
		    new Thread(new CountdownRunnable(this)).start();
			break;
			
		case 3:
			phone.getCodeButton.setVisibility(View.GONE);
			phone.bindLayout.setVisibility(View.GONE);
			phone.successHtml = "<font color=#ff0000>" + phone.prefs.getString("name", "") + "</font><font color=#000000>"+",绑定手机成功！"+ "</font>";
			phone.successText.setText(Html.fromHtml(phone.successHtml));
			phone.successLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
