/*
 * Submits a quick bank payment and runs QuickPayTask. It validates the typed amount and builds the
 * PAYPOST URL with the user agent, the network flag, and the bank type and bind flag set by the
 * radio and list listeners.
 */
package com.velvovan.component;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.util.AppUtil;

import java.net.URLEncoder;

class QuickPayClickListener implements View.OnClickListener {
	final UlePay pay;
	QuickPayClickListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		if (!pay.etUnionMoney.getText().toString().equals("")) {
			pay.merchantId = pay.etUnionMoney.getText().toString();
			// A leading zero rejects both "0" and amounts like "012"; an empty field is caught
			// first, so subSequence(0, 1) has a character.
			if (!pay.merchantId.subSequence(0, 1).equals("0")) {

				pay.callbackUrl = "http://api.games.example/wap/api/getpst.ashx?t=PAYPOST"
						+ "&uid=" + pay.userId + "&uname="
						+ pay.userName + "&payid=" + pay.cardType + "&paytype="
						+ pay.orderNo + "&money=" + pay.merchantId
						+ "&cardno=" + pay.notifyUrl + "&cardpwd="
						+ pay.payerInfo + "&gameid=" + String.valueOf(44)
						+ "&serverid=2&sign=&mid=" + AppUtil.getMachineId(pay) 
						+ "&extraInfo=test&gamerole=张飞&rolelevel="
						+ String.valueOf(10) + "&banktype="
						+ pay.storedValueTypeId
						+ "&ua="
						+ URLEncoder.encode(pay.userAgent)
						+ "&identitytype=" + AppUtil.getNetworkFlag(pay) 
						+ "&bindcard=" + pay.payFormUrl;
				// 日志中隐藏卡密
				Log.i("UlePay", "快捷支付url==" + pay.callbackUrl.replaceAll("cardpwd=[^&]*", "cardpwd=***"));

				pay.orderTask = new QuickPayTask(pay);
				pay.orderTask.execute(new String[]{""});
			} else {
				Toast.makeText(pay, "金额格式错误!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(pay, "金额不能为空!", Toast.LENGTH_SHORT).show();
		}
	}

}
