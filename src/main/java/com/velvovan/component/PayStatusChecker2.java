/*
 * Waits pageSize seconds on its own thread, then asks the server for the status of the order in
 * pay.selectedCardId and reports it to UlePay's static instance handler. Results go out as what 8
 * with an order-id text or what 9 with an error, and every path dismisses the loading dialog
 * opened by CardPayTask.
 */
package com.velvovan.component;

import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.velvovan.util.HttpUtil;

/**
 * @description 等待后查询订单的支付状态
 */
class PayStatusChecker2 implements Runnable{
	final CardPayTask task;
	PayStatusChecker2(CardPayTask task){
		this.task = task;
	}
	
	@Override
	public void run() {
		try {
			Log.i("UlePay", "==sleep====");
			// With pageSize 10 this waits 10 seconds, while the countdown shown alongside sends 15
			// ticks.
			Thread.sleep(task.pay.pageSize * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.i("UlePay", "==wakeup====");
		task.pay.returnUrl = "http://api.shop.example/wap/api/getpaymentstatus.ashx?orderid=" + task.pay.selectedCardId;
		String back = HttpUtil.postRequest(task.pay.returnUrl);
		if(back != null){
			try {
				Log.i("UlePay", "card pay back==" + back);
				JSONObject jsonObject = new JSONObject(back);
				JSONObject object = jsonObject.getJSONObject("checkpay");
				// Type "0" with an empty msg is reported as success; type "0" with a msg is
				// reported as an error, and any other type shows the server's msg with the order
				// id.
				if(object.getString("type").equals("0")){
					if(object.getString("msg").equals("") 
							|| object.getString("msg") == null 
							|| object.getString("msg").length() == 0){
						// cardRowIndex is set to 1 on both what-8 outcomes, not on the error
						// paths.
						task.pay.cardRowIndex = 1;
						Message msg = new Message();
						msg.what = 8;
						msg.obj = "支付成功. 订单号:" + task.pay.selectedCardId;
						UlePay.instance.handler.sendMessage(msg);
						task.pay.payWayDialog.dismiss();
					}
					else {
						Message msg = new Message();
						msg.what = 9;
						msg.obj = object.getString("msg");
						UlePay.instance.handler.sendMessage(msg);
						task.pay.payWayDialog.dismiss();
					}
				}
				else {
					task.pay.cardRowIndex = 1;
					Message msg = new Message();
					msg.what = 8;
					msg.obj = object.getString("msg") + ". 订单号：" + task.pay.selectedCardId;
					UlePay.instance.handler.sendMessage(msg);
					task.pay.payWayDialog.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 9;
				msg.obj = "服务器数据错误!";
				UlePay.instance.handler.sendMessage(msg);
				task.pay.payWayDialog.dismiss();
			}
		}
		else {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = "请检测网络连接!";
			UlePay.instance.handler.sendMessage(msg);
			task.pay.payWayDialog.dismiss();
		}
	}}
