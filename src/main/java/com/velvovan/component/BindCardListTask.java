/*
 * Fetches the user's bound bank cards and pre-selects how the card payment will be made.
 * onPreExecute builds the request URL from userId and shows a blocking loading dialog,
 * fetchResponse posts it off the UI thread, and handleResult fills pay.bankList and sets
 * payFormUrl and storedValueTypeId, which QuickPayTask later reads to choose between the
 * bound-card and web-page paths.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 请求绑卡列表 ,alertDialog
 */
class BindCardListTask extends AsyncTask {
	String response;
	final UlePay pay;

	BindCardListTask(UlePay pay){
		this.pay = pay;
	}

	protected String fetchResponse(String... params) {
		response = HttpUtil.postRequest(pay.signKey);
		return response;
	}

	protected void handleResult(String result) {
		if(response != null){
			try {
				// The list is cleared first so repeated queries do not pile up duplicate cards; if
				// parsing fails partway, the cards read before the error stay in it.
				if(pay.bankList.size() > 0){
					pay.bankList.clear();
				}
				Log.i("UlePay", "请求绑卡列表back=" + response);
				JSONObject obj = new JSONObject(response);
				JSONArray array = obj.getJSONArray("cardlist");
				for(int i = 0; i < array.length(); i++){
					// Each card becomes a map keyed bindid, cardlast, cardtop, cardname and phone,
					// while the JSON names use underscores such as card_last.
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject object = array.getJSONObject(i);
					map.put("bindid", object.getString("bindid"));
					map.put("cardlast", object.getString("card_last"));
					map.put("cardtop", object.getString("card_top"));
					map.put("cardname", object.getString("card_name"));
					map.put("phone", object.getString("phone"));
					pay.bankList.add(map);
				}
				if(pay.bankList.size() > 0){
					pay.line5.setVisibility(View.VISIBLE);
					pay.etUnionMoney.setText("50");
					pay.extraParams = new HashMap<String, Object>();
					// The first card is the default choice; the more-cards link appears only with
					// two or more cards, and the label shows four asterisks before its last
					// digits, e.g. "****1234".
					pay.extraParams = pay.bankList.get(0);
					if(pay.bankList.size() > 1){
						pay.tvUnionCardMore.setVisibility(View.VISIBLE);
					}
					pay.tvUnionCardNum.setText("****"+pay.extraParams.get("cardlast").toString());
					pay.tvUnionCardName.setText((String)pay.extraParams.get("cardname"));
					pay.unionLine1.setVisibility(View.VISIBLE);
					pay.btnCardQuery.setBackgroundResource(R.drawable.xdw_btn_radio_off);
					pay.btnXyCard.setBackgroundResource(R.drawable.xdw_btn_radio_off);
					pay.btnHasCard.setBackgroundResource(R.drawable.xdw_btn_radio_on);
					// With a bound card, its bindid becomes the payment type and payFormUrl "1"
					// sends QuickPayTask down the bound-card branch.
					pay.storedValueTypeId = (String)pay.extraParams.get("bindid");
					pay.payFormUrl = "1";
					pay.payWayDialog.dismiss();
				}
				else {
					pay.line5.setVisibility(View.VISIBLE);
					pay.etUnionMoney.setText("50");
					pay.unionLine1.setVisibility(View.GONE);
					pay.btnCardQuery.setBackgroundResource(R.drawable.xdw_btn_radio_on);
					pay.btnXyCard.setBackgroundResource(R.drawable.xdw_btn_radio_off);
					// With no cards, the storage type is used and payFormUrl "0" makes
					// QuickPayTask open the web payment page instead.
					pay.storedValueTypeId = pay.storageTypeId;
					pay.payFormUrl = "0";
					pay.payWayDialog.dismiss();
				}
			} catch (JSONException e) {
				pay.payWayDialog.dismiss();
				Toast.makeText(pay, "服务器数据错误!",  Toast.LENGTH_SHORT).show();
			}
		}
		else {
			pay.payWayDialog.dismiss();
			Toast.makeText(pay, "网络连接失败!",  Toast.LENGTH_SHORT).show();
		}		
	}

	@Override
	protected void onPreExecute() {
		pay.signKey = "http://api.shop.example/wap/api/getpst.ashx?t=PAYPOST-SECOND&uid=" + pay.userId;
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
