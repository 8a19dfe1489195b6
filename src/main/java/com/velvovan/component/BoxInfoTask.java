/*
 * Fetches contact details in the background and stores them in the welcome screen's preferences.
 * fetchBoxInfo keeps the raw response in the json field and returns null, so applyBoxInfo reads
 * that field rather than its argument. Every outcome (success, malformed JSON or no response) ends
 * by sending empty message 1 to the activity's handler.
 */
package com.velvovan.component;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BoxInfoTask extends AsyncTask {
	final WelcomeActivity activity;
	BoxInfoTask(WelcomeActivity activity){
		super();
		this.activity=activity;
	}
	String json;
	
	protected String fetchBoxInfo(String[] params) {
		String boxUrl = "http://server.example/wap/api/getpst.ashx?t=BOXINFO";
		json = HttpUtil.postRequest(boxUrl);
		return null;
	}
	
	protected void applyBoxInfo(String result) {
		if(json!=null){
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject content = jsonObject.getJSONObject("BoxInfo");
				String qq=content.getString("qq");
				String wechat=content.getString("wechat");
				// The tel value is saved under the phone key.
				String phone=content.getString("tel");
			    SharedPreferences.Editor editor = activity.prefs.edit();
			    editor.putString("qq", qq);
		    	editor.putString("phone", phone);
		    	editor.putString("wechat", wechat);
		    	editor.commit();
				activity.handler.sendEmptyMessage(1);
			} catch (JSONException e) {
				activity.handler.sendEmptyMessage(1);
			}
		}else{
			activity.handler.sendEmptyMessage(1);
		}
			
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchBoxInfo((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyBoxInfo((String)result);
		
	}

	
}
