/*
 * Checks an order's payment status on a background thread after a delay, then reports the outcome
 * through the activity's handler. Every path cancels unionDialog. A parsed reply posts message 3
 * with the text for the dialog, while a JSON error or a missing reply shows a toast via
 * runOnUiThread.
 */
package com.velvovan.component;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentStatusRunnable implements Runnable {
	public void run() {
		try {
			Log.i("PayShow", "==sleep====");
			// The delay is (loadTime + 4) * 1000 / 2 ms in int arithmetic, so loadTime 6 gives 10
			// * 1000 / 2 = 5000 ms. An interrupt only ends the wait early, and the check still
			// runs.
			Thread.sleep((handler.activity.loadTime+4)*1000/2);
    	} catch (InterruptedException e) {
    		
			e.printStackTrace();
    	}
    	Log.i("PayShow", "==wakeup====");
		
		handler.activity.payUrl = "http://box.wap.gamehub.example/wap/api/getpaymentstatus.ashx?orderid="+handler.activity.orderId;
		String body=HttpUtil.postRequest(handler.activity.payUrl); 
		if(body!=null)
		{
			try{
				Log.i("PayShow", "查询结果back="+body);
				JSONObject result = new JSONObject(body);
				JSONObject check = result.getJSONObject("checkpay");
				// Type 0 with an empty msg reports completion with the order id, and type 0 with a
				// msg shows that msg alone. Any other type shows msg followed by the order id.
				if(check.getString("type").equals("0"))
				{   
					if(check.getString("msg").equals("")||(check.getString("msg")==null)||(check.getString("msg").length()==0))
					{	handler.activity.unionDialog.cancel();
						Message msg1 = new Message(); 
						msg1.what = 3;
						Bundle bundle1 = new Bundle(); 
                        bundle1.putString("mes", "支付完成,订单号:"+handler.activity.orderId); 
                        msg1.setData(bundle1); 
						handler.activity.handler.sendMessage(msg1);
					}
					else
					{	
						handler.activity.unionDialog.cancel();
						Message msg1 = new Message(); 
						msg1.what = 3;
						Bundle bundle1 = new Bundle(); 
                        bundle1.putString("mes", check.getString("msg")); 
                        msg1.setData(bundle1); 
						handler.activity.handler.sendMessage(msg1);
					}
				}
				else
				{	handler.activity.unionDialog.cancel();
					Message msg1 = new Message(); 
					msg1.what = 3;
					Bundle bundle1 = new Bundle(); 
                    bundle1.putString("mes", check.getString("msg")+",订单号:"+handler.activity.orderId); 
                    msg1.setData(bundle1); 
					handler.activity.handler.sendMessage(msg1);
				}
			} catch (JSONException e) {
				handler.activity.unionDialog.cancel();
				// toasts must be shown from the UI thread
				handler.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(handler.activity, "服务器数据错误!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		else
		{  
			handler.activity.unionDialog.cancel();
			handler.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(handler.activity, "网络未连接!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Used for its activity, from which loadTime, orderId, payUrl, unionDialog and handler are
	 * read.
	 */
	final PayShowHandler handler;
	
	PaymentStatusRunnable(PayShowHandler ph)
	{
		handler = ph;
	}
}
