/*
 * Polls the server once for a bank payment's result. It waits, queries the status endpoint by
 * order id and closes the progress dialog. It reports through message 8 to UlePay.instance's
 * handler, or through a toast on bad data or no reply.
 */
package com.velvovan.component;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询网银支付结果
 *
 */
class PayStatusChecker implements Runnable {
	private final String orderId;
	final PayResultHandler handler;
	PayStatusChecker(PayResultHandler handler,String orderId){
		this.handler = handler;
		this.orderId = orderId;
	}
	public void run() {				
		try {
			Log.i("UlePay", "==sleep====");
			// Waits pageSize * 1000 / 2 ms, for example 5000 ms when pageSize is 10; an interrupt
			// only cuts the wait short.
			Thread.sleep(handler.pay.pageSize * 1000 / 2);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		Log.i("UlePay", "==wakeup====");
		handler.pay.returnUrl = "http://api.games.example/wap/api/getpaymentstatus.ashx?orderid=" + orderId;
		String back = HttpUtil.postRequest(handler.pay.returnUrl);
		if (back != null) {
			try {

				Log.i("UlePay", "查询结果back=" + back);

				JSONObject jsonObject = new JSONObject(back);
				jsonObject = jsonObject.getJSONObject("checkpay");
				// Type "0" is success: an empty msg becomes a default success text with the order
				// id, otherwise msg is shown as is. Any other type appends the order id to msg.
				if (jsonObject.getString("type").equals("0")) {
					 if (jsonObject.getString("msg").equals("") || jsonObject.getString("msg") == null || jsonObject.getString("msg").length()==0) {
						handler.pay.bankDialog.cancel();
						Message mesg = new Message();
						mesg.what = 8;
						mesg.obj = "支付成功. 订单号:" + orderId;
						UlePay.instance.handler.sendMessage(mesg);
					 } else {
						handler.pay.bankDialog.cancel();
						Message mesg = new Message();
						mesg.what = 8;
						mesg.obj = jsonObject.getString("msg");
						UlePay.instance.handler.sendMessage(mesg);
					 }
				} else {
					handler.pay.bankDialog.cancel();
					Message mesg = new Message();
					mesg.what = 8;
					mesg.obj = jsonObject.getString("msg") + ",订单号:"+ orderId;
					UlePay.instance.handler.sendMessage(mesg);
				}
			} catch (JSONException e) {
				// Covers a missing "checkpay", "type" or "msg" as well as unparsable text;
				// cancel() is called from this worker thread.
				handler.pay.bankDialog.cancel();
				// Toast 只能在主线程显示
				handler.pay.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(handler.pay,"服务器数据错误!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			 handler.pay.bankDialog.cancel();
			 handler.pay.runOnUiThread(new Runnable() {
				 public void run() {
					 Toast.makeText(handler.pay,"网络未连接!", Toast.LENGTH_SHORT).show();
				 }
			 });
		}
	}
}
