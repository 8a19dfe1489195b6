/*
 * Logs the user in for PersonCenter. onPreExecute shows a cancelable "logging in" progress dialog,
 * doInBackground posts to center.loginUrl, and onPostExecute reads the "login" object of the JSON
 * reply. When "isLogin" is 1, the credentials and the returned uid and hasPhone are saved to
 * userPrefs, the login form is hidden, and a PersonInfoTask is started. Otherwise the server's
 * "info" text, a data-error toast or the net_slow toast is shown. Each path dismisses the progress
 * dialog.
 */
package com.velvovan.component;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.AppUtil;
import com.velvovan.util.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class PersonCenterLoginTask extends AsyncTask
{
	PersonCenterLoginTask(PersonCenter activityInvoker)// 构造函数
	{
		center = activityInvoker;
	}

	protected String fetchLoginResult(String... cmds)
	{
		// The reply is kept in the field, which showLoginResult reads.
		result = HttpUtil.postRequest(center.loginUrl);
		return result;
	}

	protected void showLoginResult(String response)
	{
		if (result != null)
		{
			try
			{
				Log.i("PersonCenter", "login_body==" + result);
				JSONObject JsonRoot = new JSONObject(result);
				JSONObject jsonObject = JsonRoot.getJSONObject("login");
				String isLogin = jsonObject.getString("isLogin");
				message = jsonObject.getString("info");
				
				// isLogin must be an integer string: "1" takes the success branch, while for
				// example "0" shows the server's info text.
				if (Integer.parseInt(isLogin) == 1)
				{
					SharedPreferences.Editor editor = center.userPrefs.edit();
					editor.putString("name", center.userName);
					editor.putString("password", center.password);
					editor.putString("id", jsonObject.getString("uid"));
					editor.putString("hasphone", jsonObject.getString("hasPhone"));
		            editor.putBoolean("hasCount", true);
					editor.putInt("isLogin", 1);
					// commit writes the values synchronously, so the id and password read back
					// below are the ones just saved.
					editor.commit();
					center.progressDialog.dismiss();
					center.loginLayout.setVisibility(View.GONE);
					center.titleView.setText("个人中心");
					center.refreshButton.setVisibility(View.GONE);
					// The URL reads uid and password back from userPrefs. The password is
					// URL-encoded, the other values are appended as stored, and missing channel
					// ids give empty parameters.
					center.userInfoUrl = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=USER-INFO&u="
							+ center.userPrefs.getString("id", null)
							+ "&p="
							+ URLEncoder.encode(center.userPrefs.getString("password", null))
							+ "&gameid="
							+ String.valueOf(44)
							+ "&channelid="
							+ center.userPrefs.getString("channelid", "")
							+ "&pchannelid="
							+ center.userPrefs.getString("pchannelid", "")
							+ "&mid="
							+ AppUtil.getMachineId(center);
					center.userInfoTask = new PersonInfoTask(center);
					center.userInfoTask.execute(new String[]{""});
				} else
				{
					center.progressDialog.dismiss();
					Toast.makeText(center, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e)
			{
				center.progressDialog.dismiss();
				Toast.makeText(center, "服务器数据错误!", Toast.LENGTH_SHORT).show();
			}

		} else
		{
			center.progressDialog.dismiss();
			Toast.makeText(center, R.string.net_slow, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute()// UI启动
	{
		center.progressDialog = ProgressDialog.show(center, null, "登陆中...",
				true);
		// Cancelable, so back can close the dialog while the request runs; nothing cancels the
		// task, which still handles the result.
		center.progressDialog.setCancelable(true);

	}

	@Override
	protected void onPostExecute(Object result)// UI停止
	{
		showLoginResult((String) result);
	}

	final PersonCenter center;// 依赖Activity
	String message;
	String result;

	@Override
	protected Object doInBackground(Object... params)
	{
		return fetchLoginResult((String[]) params);
	}
}
