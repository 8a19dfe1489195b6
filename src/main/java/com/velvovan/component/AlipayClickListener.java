/*
 * Starts the Alipay path of the payment screen. It reads the confirmed amount and builds the
 * PAYPOST request URL from the shared UlePay fields. It launches SubmitPayTask only when a network
 * is available and the Alipay checker reports an install.
 */
package com.velvovan.component;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.sign.AlipayInstallChecker;
import com.velvovan.util.AppUtil;
import com.velvovan.util.NetworkUtil;

class AlipayClickListener implements View.OnClickListener {
	final UlePay pay;
	AlipayClickListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.tvMessage.setText("");
		// merchantId carries the amount here, read from the confirmation label that
		// AmountConfirmListener filled.
		pay.merchantId = pay.tvReMoney1.getText().toString();
		if (NetworkUtil.isNetworkAvailable(pay)) {
			pay.callbackUrl = "http://api.games.example/wap/api/getpst.ashx?t=PAYPOST"
					+ "&uid="
					+ pay.userId
					+ "&uname=" + pay.userName
					+ "&payid="
					+ pay.cardType + "&paytype="
					+ pay.orderNo
					+ "&money="
					+ pay.merchantId
					+ "&cardno="
					+ pay.notifyUrl
					+ "&cardpwd="
					+ pay.payerInfo + "&gameid=44&serverid=2"
					+ "&sign=&mid="+ AppUtil.getMachineId(pay) 
					+ "&extraInfo="
					+ "&gamerole=张飞&rolelevel="
					+ String.valueOf(10);
			

			// 日志中隐藏卡密
			Log.i("UlePay", "支付宝支付URL:" + pay.callbackUrl.replaceAll("cardpwd=[^&]*", "cardpwd=***"));
			AlipayInstallChecker checker = new AlipayInstallChecker(
					pay);
			// A false result starts no task and shows nothing from this listener.
			boolean hasAliPay = checker.checkInstalled();
			if (hasAliPay) {
				pay.statusTask = new SubmitPayTask(pay);
				pay.statusTask.execute(new String[]{""});
			}
		} else {
			Toast.makeText(pay, "没有网络连接!", Toast.LENGTH_SHORT).show();
		}
	}

}
