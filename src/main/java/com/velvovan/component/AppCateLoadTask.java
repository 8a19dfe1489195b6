/*
 * Loads the app category list without blocking the UI thread and binds it to the owning activity's
 * list view. onPreExecute shows the loading bar, doInBackground posts to the activity's listUrl
 * through fetchAppCates, and onPostExecute passes the reply to showAppCates. showAppCates parses
 * the reply, fills the activity's hasMore, imagePrefix, items and adapter, and attaches a scroll
 * listener. All state lives in fields of the activity, so listUrl must be set before execute is
 * called.
 */
package com.velvovan.component;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.velvovan.adapter.CateListAdapter;
import com.velvovan.util.AppJsonParser;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AppCateLoadTask extends AsyncTask
{
	/**
	 * Raw reply stored by fetchAppCates on the background thread and read again by showAppCates;
	 * null means the request returned nothing.
	 */
	String result;
	AppCateLoadTask(AppCateActivity activityInvoker)//构造函数
	{
		activity = activityInvoker;
	}
	protected String fetchAppCates(String... cmds)
	{
		result = HttpUtil.postRequest(activity.listUrl);
		return result;
	}
	protected void showAppCates(String response)
	{	
		// Tests the field rather than the parameter; both hold the same string, because
		// doInBackground returns what fetchAppCates stored.
		if(result!=null)
		{	
			try {
				JSONObject  JsonRoot = new JSONObject(result);
				JSONObject jsonObject = JsonRoot.getJSONObject("app");
				// hasMore is kept as the server's string rather than converted to a boolean.
				activity.hasMore = jsonObject.getString("hasMore");
				activity.imagePrefix=AppJsonParser.getFirstHttpImage(result, activity, "httpimg");
				// The current items list is passed in and the returned list replaces it on the
				// activity.
				activity.items = AppJsonParser.appendGameList(result, activity,
						 "list",activity.items,activity.imagePrefix);
				activity.adapter = new CateListAdapter(activity, activity.items);
				activity.listView.setAdapter(activity.adapter);
				// 列表拉动的监听
				activity.listView.setOnScrollListener(new ListScrollListener(this));
				activity.loadingBar.setVisibility(View.GONE);
			}

			catch (JSONException e) {
				activity.loadingBar.setVisibility(View.GONE);
				Toast.makeText(activity, "服务器数据错误!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}	
		}
		else
		{	
			// With no reply, the list is hidden and the refresh button is shown so the user can
			// try again.
			activity.loadingBar.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.VISIBLE);
			Toast.makeText(activity, "请检测网络是否已连接!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute()//UI启动
	{
		activity.loadingBar.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onPostExecute(Object result)//UI停止
	{
		showAppCates((String)result);
	}
	final AppCateActivity activity;//依赖Activity
	@Override
	protected Object doInBackground(Object... params) {
		return fetchAppCates((String[])params);
	}
}
