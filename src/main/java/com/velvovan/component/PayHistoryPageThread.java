/*
 * Fetches the next pay-history page on its own thread and applies it on the UI thread. The request
 * asks for page+1 with size 10, and page only advances when the reply parses. For example, with
 * page 1 the thread fetches page 2 and page becomes 2, but after a failure page 2 is requested
 * again.
 */
package com.velvovan.component;

import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayHistoryPageThread extends Thread{
	@Override
	public void run(){
		history.requestUrl = "http://box.wap.gamehub.example/wap/api/getpst.ashx?t=USER-PAYLOG&uid="
				+ history.userPrefs.getString("id", "0") + "&page=" + (history.page+1) + "&size=10";
		final String page_body = HttpUtil.postRequest(history.requestUrl);
		// the list's records change on the main thread only, where the list reads them
		history.runOnUiThread(new Runnable() {
		public void run() {
		if(page_body!=null)
		{
			try {
				JSONObject result = new JSONObject(page_body);
				JSONObject info = result.getJSONObject("talk");
				history.hasMore = info.getString("hasMore");
				history.records = history.parseHistory(page_body, history.records);
				history.page++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Message 2 is sent whether or not the reply parsed, so the footer is hidden and the list
		// refreshed in every case.
		history.handler.sendEmptyMessage(2);
		}
		});
	}
	final private PayHistory history;
	
	PayHistoryPageThread(PayHistory h)
	{
		history = h;
	}
}
