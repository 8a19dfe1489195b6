/*
 * Submits a bank card payment and routes the reply by payFormUrl, which BindCardListTask set.
 * Without a bound card ("0") an accepted reply opens PayUnion on the returned web payment URL;
 * with a bound card an accepted reply either opens PayShow when the server asks for SMS
 * confirmation or posts what 10 with the order id to pay.handler. Rejected replies show the
 * server's msg as a toast.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 快捷支付提交请求 ,alertDialog
 */
class QuickPayTask extends AsyncTask {
	String response;
	final UlePay pay;

	QuickPayTask(UlePay pay){
		this.pay = pay;
	}

	protected String fetchResponse(String... params) {
		// 异步请求，根据返回的不同类型调用不同的客户端操作
		response = HttpUtil.postRequest(pay.callbackUrl);
		return response;
	}

	protected void handleResult(String result) {
		if(response != null){
			// The dialog closes as soon as any reply arrives, before parsing, so the branches
			// below run with it already gone.
			pay.payWayDialog.dismiss();
			Log.i("UlePay", "提交快捷支付请求back=" + response);
			try {
				if(pay.payFormUrl.equals("0")){
					// 未绑卡支付，跳转到网页支付
					JSONObject jsonObject = new JSONObject(response);
					JSONObject obj = jsonObject.getJSONObject("pay");
					if(obj.getString("type").equals("1")){
						String returnUrl = obj.getString("yeepay_posturl");
						Intent intent = new Intent();
						intent.putExtra("url", returnUrl);
						// The page title depends on whether the payment type is still the storage
						// type chosen for no bound card: equal gives the debit card title,
						// otherwise the credit card title.
						if(pay.storedValueTypeId.equals(pay.storageTypeId)){
							intent.putExtra("title", "储蓄卡支付");
						}
						else {
							intent.putExtra("title", "信用卡支付");
						}
						intent.setClass(pay, PayUnion.class);
						pay.startActivity(intent);
						// The pay screen closes once the web page takes over.
						pay.finish();
					}
					else {
						Toast.makeText(pay, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}	
				else {
					// 绑卡支付 
					JSONObject jsonObject = new JSONObject(response);
					JSONObject obj = jsonObject.getJSONObject("pay");
					if(obj.getString("type").equals("1")){
						if(obj.getString("smsconfirm").equals("1")){
							String orderId = obj.getString("orderid");
							Intent intent = new Intent();
							intent.putExtra("orderid", orderId);
							// Phone and card name come from the selected card map, and pageSize
							// goes along as loadtime.
							intent.putExtra("phone", (String)pay.extraParams.get("phone"));
							intent.putExtra("cardname", (String)pay.extraParams.get("cardname"));
							intent.putExtra("loadtime", pay.pageSize);
							intent.setClass(pay, PayShow.class);
							pay.startActivity(intent);
						}
						else {
							String orderId = obj.getString("orderid");
							Message msg = new Message();
									msg.what = 10;
							Bundle bundle = new Bundle();
							bundle.putString("orderid", orderId);
							msg.setData(bundle);
							pay.handler.sendMessage(msg);
						}
					}
					else {
						Toast.makeText(pay, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				pay.payWayDialog.dismiss();
				Toast.makeText(pay, "服务器数据错误！",  Toast.LENGTH_SHORT).show();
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
