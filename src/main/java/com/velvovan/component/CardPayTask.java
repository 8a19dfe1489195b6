/*
 * Submits a card payment, then keeps the loading dialog open while a countdown runs and a later
 * status check decides the result. onPreExecute shows the dialog with its two hint views and
 * starts PayCountdownRunnable, which sends the remaining seconds through pay.handler. When the
 * server accepts the order, handleResult stores its id in pay.selectedCardId and starts
 * PayStatusChecker2, which needs that id and dismisses the dialog itself.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 提交充值卡支付请求，等待后查询支付结果
 */
class CardPayTask extends AsyncTask {
	String response;
	String payType;
	final UlePay pay;

	CardPayTask(UlePay pay){
		this.pay = pay;
	}

	protected String fetchResponse(String... params) {
		// 异步请求，根据返回的不同类型调用不同的客户端操作
		response = HttpUtil.postRequest(pay.callbackUrl);
		// The server reply is kept in the response field and handleResult reads that field, so the
		// null returned here does not reach the parsing.
		return null;
	}

	protected void handleResult(String result) {
		if(response != null){
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject object = jsonObject.getJSONObject("pay");
				payType = object.getString("type");
				// Type "0" ends the attempt at once: the server message goes to UlePay's handler
				// as what 9 and the dialog closes.
				if(payType.equals("0")){
					Message msg = new Message();
					msg.what = 9;
					msg.obj = object.getString("msg");
					UlePay.instance.handler.sendMessage(msg);
					pay.payWayDialog.dismiss();
				}
				else {
					pay.selectedCardId = object.getString("orderid");
					new Thread(new PayStatusChecker2(this)).start();
				}
				Log.i("UlePay", response + "");
			} catch (JSONException e) {
				e.printStackTrace();
				pay.payWayDialog.dismiss();
			}
		}
		else {
			pay.payWayDialog.dismiss();
			Toast.makeText(pay, "服务器繁忙，请重新提交!",  Toast.LENGTH_SHORT).show();
		}		
	}

	@Override
	protected void onPreExecute() {
		pay.payWayDialog = new AlertDialog.Builder(pay).create();
		pay.payWayDialog.show();
		pay.payWayDialog.setCancelable(false);
		pay.payWayDialog.setCanceledOnTouchOutside(false); 
		pay.payWayDialog.setContentView(R.layout.ule_loading_process_dialog_anim); 
		pay.tvCardHint = (TextView)pay.payWayDialog.findViewById(R.id.ule_loading_mes);
		pay.tvCardHint.setVisibility(View.VISIBLE);
		pay.tvCardNumHint = (TextView)pay.payWayDialog.findViewById(R.id.ule_loading_time);
		pay.tvCardNumHint.setVisibility(View.VISIBLE);
		new Thread(new PayCountdownRunnable(this)).start();
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchResponse((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
	
}
