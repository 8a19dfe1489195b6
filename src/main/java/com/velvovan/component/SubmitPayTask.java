/*
 * Submits a payment request and, when the server accepts it, launches an Alipay payment with the
 * returned order id, content and signature. The reply is kept in the response field; handleResult
 * closes the loading dialog on arrival, then either calls AlipayLauncher or posts the server's msg
 * as what 9 to UlePay's instance handler.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.sign.AlipayLauncher;
import com.velvovan.util.HttpUtil;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 提交支付请求，成功后调起支付宝支付 ,alertDialog
 */
class SubmitPayTask extends AsyncTask {
	String response;
	String payType;
	final UlePay pay;

	SubmitPayTask(UlePay pay){
		this.pay = pay;
	}

	protected String fetchResponse(String... params) {
		// 异步请求，根据返回的不同类型调用不同的客户端操作
		response = HttpUtil.postRequest(pay.callbackUrl);
		return response;
	}

	protected void handleResult(String result) {
		if(response != null){
			pay.payWayDialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject object = jsonObject.getJSONObject("pay");
				payType = object.getString("type");
				// Any type other than "0" is treated as accepted.
				if(!payType.equals("0")){
					pay.selectedCardId = object.getString("orderid");
					JSONArray array = object.getJSONArray("alipay_sign");
					// Each entry overwrites payChannel and payMode, so the last entry in
					// alipay_sign wins; with an empty array both keep their earlier values and the
					// launch still runs.
					for(int j = 0; j < array.length(); j++){
						JSONObject obj = array.getJSONObject(j);
						pay.payChannel = obj.getString("alipaycontent");
						// The content arrives URL-encoded and is decoded before it is passed on.
						pay.payChannel = URLDecoder.decode(pay.payChannel);
						pay.payMode = obj.getString("alipysign");
					}
					new AlipayLauncher(pay, pay.selectedCardId, pay.payChannel, pay.payMode).launch();
				}
				else {
					Message msg = new Message();
					msg.what = 9;
					msg.obj = object.getString("msg");
					UlePay.instance.handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				pay.payWayDialog.dismiss();
				Toast.makeText(pay, "服务器数据错误!",  Toast.LENGTH_SHORT).show();
			}
			
		}
		else {
			pay.payWayDialog.dismiss();
			Toast.makeText(pay, "提交请求失败，请 稍后再试！", Toast.LENGTH_SHORT).show();
		}		
	}

	@Override
	protected void onPreExecute() {
		pay.payWayDialog = new AlertDialog.Builder(pay).create();
		pay.payWayDialog.show();
		pay.payWayDialog.setCancelable(false);
		pay.payWayDialog.setCanceledOnTouchOutside(false);
		pay.payWayDialog.setContentView(R.layout.loading_process_dialog_anim); 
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
