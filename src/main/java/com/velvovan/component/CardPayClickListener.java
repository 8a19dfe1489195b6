/*
 * Submits a prepaid-card payment. It takes the values confirmed by CardInfoConfirmListener,
 * URL-encodes number and password, builds the PAYPOST request URL and runs CardPayTask; when
 * offline it shows a toast.
 */
package com.velvovan.component;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.util.AppUtil;
import com.velvovan.util.NetworkUtil;

import java.net.URLEncoder;

class CardPayClickListener implements View.OnClickListener {
	final UlePay pay;
	CardPayClickListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.tvMessage.setText("");
		String cardNumber = pay.tvReCardNum.getText().toString();
		String cardPassword = pay.tvReCardPwd.getText().toString();
		// notifyUrl and payerInfo hold the encoded number and password; all three PAYPOST builders
		// in this package read cardno and cardpwd from them.
		pay.notifyUrl = URLEncoder.encode(cardNumber);
		pay.payerInfo = URLEncoder.encode(cardPassword);
		pay.merchantId = pay.tvReMoney.getText().toString();
		if (NetworkUtil.isNetworkAvailable(pay)) {
			pay.callbackUrl = "http://api.games.example/wap/api/getpst.ashx?t=PAYPOST" + "&uid="+ pay.userId + "&uname=" + pay.userName + "&payid="+ pay.cardType + "&paytype="+ pay.orderNo + "&money="+ pay.merchantId + "&cardno="+ pay.notifyUrl + "&cardpwd="+ pay.payerInfo + "&gameid="+ String.valueOf(44) + "&serverid=2&sign=&mid="+ AppUtil.getMachineId(pay)+ "&extraInfo=test&gamerole=张飞&rolelevel="+ String.valueOf(10);
			// 日志中隐藏卡密
			Log.i("UlePay", "卡类支付URL:" + pay.callbackUrl.replaceAll("cardpwd=[^&]*", "cardpwd=***"));
			// The task is stored on UlePay.cardPayTask; each click replaces it with a new one.
			pay.cardPayTask = new CardPayTask(pay);
			pay.cardPayTask.execute(new String[]{""});
		} else {
			Toast.makeText(pay, "没有网络连接", Toast.LENGTH_SHORT).show();
		}
	}

}
