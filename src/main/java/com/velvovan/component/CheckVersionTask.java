/*
 * Asks the server for the latest version, then either offers an update or moves on to
 * HomeActivity. fetchVersion runs in the background and keeps the response in json, and
 * applyVersion reads it on the main thread afterwards. A higher server version shows an
 * uncancelable dialog whose buttons are UpdateConfirmListener and SkipUpdateListener; otherwise
 * LaunchHomeTask runs after 2500 ms.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.util.HttpUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class CheckVersionTask extends AsyncTask {
	final WelcomeActivity activity;
	CheckVersionTask(WelcomeActivity activity){
		super();
		this.activity=activity;
	}
	String json;
	
	protected String fetchVersion(String[] params) {
			Log.i("WelcomeActivity", "-------mtask:doInBackground--------");
		String checkUrl = "http://server.example/wap/api/getpst.ashx?t=CHECKVER";
		// Missing channel ids are sent as empty parameter values.
		checkUrl = checkUrl + "&channelid=" + activity.prefs.getString("channelid","");
		checkUrl = checkUrl + "&pchannelid=" + activity.prefs.getString("pchannelid","");
		json = HttpUtil.postRequest(checkUrl);
		return json;
	}
	
	protected void applyVersion(String result) {
		if(json!=null){
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject content = jsonObject.getJSONObject("checkversion");
				activity.apkUrl=content.getString("downUrl");
				// The file name is the part after the last slash, so a/b/game.apk gives game.apk.
				// With no slash the index is -1 and the whole URL is kept.
				int slashIndex = activity.apkUrl.lastIndexOf("/");
				activity.apkFileName=activity.apkUrl.substring(slashIndex+1);
				int newCode=content.getInt("version");
				if (newCode>activity.versionCode) {
				    AlertDialog.Builder builder = new AlertDialog.Builder(activity); 
				    builder.setTitle("更新提示").setCancelable(false).setMessage("检测到新版本，是否更新?").setPositiveButton("更新", new UpdateConfirmListener(this));
				    builder.setNegativeButton("稍后再说", new SkipUpdateListener(this)).show(); 
				} else {
					Timer timer = new Timer();
					timer.schedule(new LaunchHomeTask(this), 2500);
				}
			} catch (JSONException e) {
				Toast.makeText(activity, "服务器数据错误!", Toast.LENGTH_SHORT).show();
				activity.startService(activity.downloadIntent);
				activity.startActivity(new Intent(activity, HomeActivity.class));
				activity.finish();
			}
		}else{
			activity.startService(activity.downloadIntent);
			activity.startActivity(new Intent(activity, HomeActivity.class));
			activity.finish();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchVersion((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyVersion((String)result);
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
}
