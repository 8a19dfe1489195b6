/*
 * Loads the user's account info for PersonCenter and shows it. onPreExecute sets accountSwitching
 * to 1, opens a spinner dialog and hides outLayout and refreshButton, and doInBackground posts to
 * center.userInfoUrl. showPersonInfo closes the dialog, stores the balances in userPrefs and fills
 * the name, coin and points views. If the reply is null, it shows the refresh button instead.
 * userInfoUrl must be set before execute.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PersonInfoTask extends AsyncTask
{
	PersonInfoTask(PersonCenter activityInvoker)// 构造函数
	{
		center = activityInvoker;
	}





	protected String fetchPersonInfo(String... cmds)
	{
		result = HttpUtil.postRequest(center.userInfoUrl);
		return result;
	}
	protected void showPersonInfo(String response)
	{
		if (result != null)
		{
			// Dismissed before parsing, so neither the success path nor the JSON error leaves the
			// spinner up.
			center.dialog.dismiss();
			Log.i("PersonCenter", "per_body==" + result);
			// Made visible before parsing, so outLayout also stays visible when the reply fails to
			// parse.
			center.outLayout.setVisibility(View.VISIBLE);
			try
			{
				JSONObject JsonRoot = new JSONObject(result);
				JSONObject jsonAccount = JsonRoot.getJSONObject("accountinfo");
				// These keys match the ones PersonCenterInfoLoader writes, so both refresh paths
				// leave userPrefs in the same shape.
				SharedPreferences.Editor editor = center.userPrefs.edit();
				// 需要存储的内容
				editor.putString("ulePoints",
						jsonAccount.getString("onlimoney"));
				editor.putString("hasphone",
						jsonAccount.getString("hasPhone"));
				editor.putString("Score",
						jsonAccount.getString("Score"));
				editor.putString("total_money",
						jsonAccount.getString("allmoney"));
				editor.commit();
				// The name comes from preferences saved earlier, not from this reply.
				center.accountIdView.setText(center.userPrefs.getString("name", null));
				// Built like PersonCenterHandler's label: black text with the value in red,
				// rendered through Html.fromHtml.
				String iculeAccountStr = "<font color=#000000>乐币(</font><font color=#ff0000>"
						+ jsonAccount.getString("onlimoney")
						+ "</font><font color=#000000>)</font>";
				String pointsStr = "<font color=#000000>积分(</font><font color=#ff0000>"
						+ jsonAccount.getString("Score")
						+ "</font><font color=#000000>)</font>";
				center.uleAccountView.setText(Html
						.fromHtml(iculeAccountStr));
				center.pointsView.setText(Html.fromHtml(pointsStr));
				// Switches from the login layout to the account layout and hides the refresh
				// button.
				center.lineLayout.setVisibility(View.VISIBLE);
				center.loginLayout.setVisibility(View.GONE);
				center.refreshButton.setVisibility(View.GONE);
				center.outLayout.setVisibility(View.VISIBLE);
			} catch (JSONException e)
			{
				center.dialog.dismiss();
				Toast.makeText(center, "服务器数据错误！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else
		{
			center.dialog.dismiss();
			center.refreshButton.setVisibility(View.VISIBLE);
			center.outLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Only forwards to the base onProgressUpdate.
	 */
	protected void updateProgress(Integer... int1)
	{
		super.onProgressUpdate(int1);
	}
	@Override
	protected void onPreExecute()// UI启动
	{
		center.accountSwitching = 1;
		center.dialog = new AlertDialog.Builder(center).create();
		center.dialog.show();
		center.dialog.setCancelable(true);
		center.dialog.setCanceledOnTouchOutside(false);
		// 注意此处要放在show之后 否则会报异常
		center.dialog.setContentView(R.layout.loading_process_dialog_anim);
		center.outLayout.setVisibility(View.GONE);
		center.refreshButton.setVisibility(View.GONE);
	}
	@Override
	protected void onPostExecute(Object result)// UI停止
	{
		showPersonInfo((String) result);
	}
	@Override
	protected void onProgressUpdate(Object... progress)
	{
		updateProgress((Integer[])progress);
	}
	final PersonCenter center;// 依赖Activity
	/**
	 * Written by fetchPersonInfo on the background thread and read by showPersonInfo on the UI
	 * thread.
	 */
	String result;
	@Override
	protected Object doInBackground(Object... params) {
		return fetchPersonInfo((String[])params);
	}
}
