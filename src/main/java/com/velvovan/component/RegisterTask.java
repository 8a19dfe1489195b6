/*
 * Registers a new account and, on success, logs the user in locally. onPreExecute opens a progress
 * dialog. fetchRegisterResult builds the USER-REG URL from the activity's userName, password,
 * stored channel ids and machineId, and posts it. showRegisterResult parses the "register" object.
 * When isLogin is 1, it saves the credentials and account figures to velvovan_user_info and starts
 * BangPhone with from=0 before finishing the activity; otherwise it shows the server's info text.
 */
package com.velvovan.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask extends AsyncTask
{
	RegisterTask(RegisterActivity activityInvoker)//构造函数
	{
		activity = activityInvoker;
	}
	String result;
	protected String fetchRegisterResult(String... cmds)
	{
		// Built on the background thread and saved to activity.registerUrl; userName and password
		// are URL-encoded, and channel ids missing from activity.prefs become empty strings.
		activity.registerUrl = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=USER-REG&u="
			+ URLEncoder.encode(activity.userName)
			+ "&p="
			+ URLEncoder.encode(activity.password)
			+ "&gameid="
			+ String.valueOf(44)
			+ "&channelid="
			+ activity.prefs.getString("channelid", "")
			+ "&pchannelid="
			+ activity.prefs.getString("pchannelid", "")
			+ "&mid="
			+ activity.machineId;
		result = HttpUtil.postRequest(activity.registerUrl);
		return result;
	}
	protected void showRegisterResult(String response)
	{
		if (result != null)
		{
			try
			{
				Log.i("RegisterActivity", result);
				JSONObject JsonRoot = new JSONObject(result);
				// accountinfo is read before isLogin, so a reply without it goes to the
				// JSONException branch even when registration was refused.
				JSONObject jsonObject = JsonRoot.getJSONObject("register");
				JSONObject jsonObject2 = jsonObject
						.getJSONObject("accountinfo");
				String isLogin = jsonObject.getString("isLogin");
				activity.registerMessage = jsonObject.getString("info");

				// A non-numeric isLogin makes parseInt throw NumberFormatException, which the
				// JSONException handler does not catch.
				if (Integer.parseInt(isLogin) == 1)
				{
					SharedPreferences userPrefs = activity
							.getSharedPreferences("velvovan_user_info",
									Context.MODE_PRIVATE);
					// The server's accPonints, inventMoney and accountLevel values are stored
					// under ponints, money and level, and any reader must use these exact keys.
					SharedPreferences.Editor editor = userPrefs.edit();
					editor.putString("name", activity.userName);
					editor.putString("password", activity.password);
		            editor.putBoolean("hasCount", true);
		            /*用户积分余额*/
					editor.putString("ponints", jsonObject2.getString("accPonints"));
					/*用户乐币余额*/
					editor.putString("money", jsonObject2.getString("inventMoney"));
					/*用户等级*/
					editor.putString("level", jsonObject2.getString("accountLevel"));
					editor.putString("id", jsonObject2.getString("uid"));
					// A new account starts with total_money and hasphone set to "0".
					editor.putString("total_money", "0");
					editor.putString("hasphone", "0");
					// isLogin is stored as an int, while every other value here is a string or a
					// boolean.
					editor.putInt("isLogin", 1);
					editor.commit();
					Intent intent = new Intent();
					Bundle bund = new Bundle();
					bund.putInt("from", 0);
					intent.putExtras(bund);
					intent.setClass(activity, BangPhone.class);
					// The dialog is dismissed and the toast shown before the next screen starts
					// and this activity finishes.
					activity.progressDialog.dismiss();
					Toast.makeText(activity, activity.registerMessage,
							Toast.LENGTH_SHORT).show();
					activity.startActivity(intent);
					activity.finish();
				} else
				{
					activity.progressDialog.dismiss();
					Toast.makeText(activity, activity.registerMessage,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e)
			{
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "服务器数据错误！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else
		{
			activity.progressDialog.dismiss();
			Toast.makeText(activity, R.string.net_slow, Toast.LENGTH_SHORT)
					.show();
		}
	}
	@Override
	protected void onPreExecute()//UI启动
	{
		// The dialog is indeterminate and setCancelable lets the back key close it, but nothing
		// here cancels the task along with it.
		activity.progressDialog = ProgressDialog.show(activity, null, "注册中...", true);
		activity.progressDialog.setCancelable(true);
	}
	@Override
	protected void onPostExecute(Object result)//UI停止
	{
		showRegisterResult((String)result);
	}
	final RegisterActivity activity;//依赖Activity
	@Override
	protected Object doInBackground(Object... params) {
		return fetchRegisterResult((String[])params);
	}
}
