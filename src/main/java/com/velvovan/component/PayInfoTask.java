/*
 * Loads the payment channel list and help text the pay screen needs. The response sets pageSize,
 * which PayCountdownRunnable and PayStatusChecker2 later use as their wait in seconds, and
 * feeSuffix, and the full JSON is handed to parsePayList and parseOtherPayList before payList is
 * bound to the grid.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.adapter.PayChannelAdapter;
import com.velvovan.util.HttpUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 请求支付方式列表及支付说明 ,alertDialog
 */
class PayInfoTask extends AsyncTask {
	String response;
	final UlePay pay;

	PayInfoTask(UlePay pay){
		this.pay = pay;
	}

	protected String fetchResponse(String... params) {
		response = HttpUtil.postRequest(pay.payUrl);
		return response;
	}

	protected void handleResult(String result) {
		if(response != null){
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject obj1 = obj.getJSONObject("list");
				String cont = obj1.getString("gamehelp");
				// The help HTML arrives URL-encoded and is decoded before the web view renders it.
				cont = URLDecoder.decode(cont);
				Log.i("UlePay", "contetfffff==" + cont);
				pay.webListView.loadData(cont, "text/html; charset=UTF-8", null);
				pay.pageSize = obj1.getInt("times");
				pay.feeSuffix = obj1.getString("gamebi");
				// Support phone and QQ come from saved preferences and show as empty when not
				// stored.
				pay.tvCardFound.setText("客服电话:" +  pay.prefs.getString("phone", "") + "     客服qq:" + pay.prefs.getString("qq", ""));
				pay.tvCardNotFound.setText("客服电话:" +  pay.prefs.getString("phone", "") + "     客服qq:" + pay.prefs.getString("qq", ""));
				pay.parsePayList(response);
				pay.parseOtherPayList(response);
				pay.payWayAdapter = new PayChannelAdapter(pay, pay.payList);
				pay.gridPayWay.setAdapter(pay.payWayAdapter);
				pay.payWayDialog.dismiss();
			} catch (JSONException e) {
				Log.i("UlePay", "服务器数据错误");
				pay.payWayDialog.dismiss();
				Toast.makeText(pay, "服务器数据错误!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		else {
			// Without a response the screen cannot work, so the activity is closed; a parse error
			// only shows a toast and leaves it open.
			pay.payWayDialog.dismiss();
			Toast.makeText(pay, "支付列表请求失败！",  Toast.LENGTH_SHORT).show();
			pay.finish();
		}		
	}

	@Override
	protected void onPreExecute() {
		pay.payWayDialog = new AlertDialog.Builder(pay).create();
		pay.payWayDialog.show();
		// Unlike the other payment tasks, this dialog can be dismissed with the back key.
		pay.payWayDialog.setCancelable(true);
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
