/*
 * Main-thread handler for payment UI updates, keyed by msg.what. 7 shows a balance, 8 a
 * non-cancelable result dialog, 9 an inline message, and 10 starts a status poll.
 */
package com.velvovan.component;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class PayResultHandler  extends Handler {
	final UlePay pay;
	PayResultHandler(UlePay pay)
	{
		this.pay = pay;
	}
	public void handleMessage(Message msg) {
		Dialog dl;
		switch (msg.what) {

		case 7:
			String balance = String.valueOf(((Integer) msg.obj).intValue());
			pay.tvCardNumHint.setText(balance);
			break;
		case 8:
			String mes = (String) msg.obj;
			pay.tvMessage.setVisibility(View.GONE);
			dl = pay.showMessageDialog(mes);
			dl.show();
			dl.setCancelable(false);// 设置是否可用系统的返回键取消
			break;
		case 9:
			String mes0 = (String) msg.obj;
			Log.i("UlePay", "mes0=" + mes0);
			pay.tvMessage.setVisibility(View.VISIBLE);
			pay.tvMessage.setText(mes0);
			if (pay.cardRowIndex == 1) {
				// The pay button is hidden after an error only at cardRowIndex 1.
				pay.btnPay.setVisibility(View.GONE);
			}
			break; 
		case 10:
			Bundle b = msg.getData();
			String orderid = b.getString("orderid");
			pay.bankDialog = pay.showLoginDialog("支付进行中，请耐心等候..");
			pay.bankDialog.show();
			pay.bankDialog.setCancelable(false);
			// The poll runs on a new thread; the progress dialog is kept in bankDialog so the
			// checker can cancel it.
			new Thread(new PayStatusChecker(this, orderid)).start();
			break;
		}
		super.handleMessage(msg);
	}
	
}
