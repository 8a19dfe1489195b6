/*
 * Runs the PayShow verification-code and payment-check steps on the handler's thread. Code 0 shows
 * that a code was sent to the phone masked by AppUtil.maskString, disables the send button and
 * starts a countdown thread. Code 1 updates the countdown label and re-enables the button at 0.
 * Code 2 starts a background payment status check. Code 3 shows a non-cancelable dialog with the
 * text in mes.
 */
package com.velvovan.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.velvovan.util.AppUtil;

class PayShowHandler extends Handler {
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what){
			case 0:
				activity.sendButton.setEnabled(false);
				String message = "<font color=#000000>已向手机号:</font><font color=#ff0000>"+AppUtil.maskString(activity.phone, 4)+"</font><font color=#000000>发送短信验证码，请在下方输入框中填写验证码来完成支付</font>";
				activity.message1.setText(Html.fromHtml(message));
				activity.sendButton.setEnabled(false);
				new Thread(new PayShowCountdownRunnable(PayShowHandler.this)).start();
				break;
			case 1: //countdown tick
				Bundle bundle = msg.getData(); 
				String per = String.valueOf(bundle.getInt("per"));
				String text = "("+per+"s)后重取";
		    	activity.sendButton.setText(text);
				// per is compared as text, so only an exact 0 tick restores the button.
				if(per.equals("0"))
				{
					activity.sendButton.setEnabled(true);
					activity.sendButton.setText("获取验证码");
				}
				break;
			case 2:
				new Thread(new PaymentStatusRunnable(PayShowHandler.this)).start();
				break;
			case 3:
				String text1 = msg.getData().getString("mes");
				activity.checkDialog = activity.createMessageDialog(text1);
		        activity.checkDialog.show();
		        activity.checkDialog.setCancelable(false);
				break;
		}
	}
	
	final PayShow activity;
	
	PayShowHandler(PayShow p)
	{
		activity = p;
	}
}
