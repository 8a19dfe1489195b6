/*
 * Loads the first pay-history page for PayHistory, requesting in the background and applying the
 * reply on the main thread. A reply with a talk object sets hasMore, keeps the records
 * parseHistory returns, installs a fresh PayListAdapter and scroll listener, and reveals the list.
 * A JSON error or a null reply hides the progress bar and shows the refresh button.
 */
package com.velvovan.component;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.adapter.PayListAdapter;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PayHistoryLoadTask extends AsyncTask<String, Integer, String>{
	
	String response;
	/**
	 * Package-visible so that PayHistoryScrollListener can reach the activity through the task.
	 */
	final PayHistory history;
	
	PayHistoryLoadTask(PayHistory h)
	{
		history = h;
	}

	@Override
	protected String doInBackground(String... params) 
	{		
		response=HttpUtil.postRequest(history.requestUrl);
		return response;
	}
	@Override
	protected void onPostExecute(String result)
	{
		if(response!=null)
		{   Log.i("PayHistory", "per_body=="+response);
			try {
				JSONObject json = new JSONObject(response);
				JSONObject talk = json.getJSONObject("talk");
				history.hasMore = talk.getString("hasMore");
				history.records = history.parseHistory(response, history.records);
				history.historyAdapter = new PayListAdapter(history, history.records);
				history.listView.setAdapter(history.historyAdapter); 
		        history.listView.setVisibility(View.VISIBLE);
		        // This scroll listener is what requests later pages, and a new one is attached on
		        // each successful load.
		        history.listView.setOnScrollListener(new PayHistoryScrollListener(this));
		        history.progressBar.setVisibility(View.GONE);
		        history.headerLine.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				history.progressBar.setVisibility(View.GONE);
				history.refreshButton.setVisibility(View.VISIBLE);
				Toast.makeText(history, "服务器数据错误！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		else
		{
			history.progressBar.setVisibility(View.GONE);
			history.refreshButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onPreExecute()
	{
		history.progressBar.setVisibility(View.VISIBLE);
	}
}
