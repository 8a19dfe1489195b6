/*
 * Refreshes the user's account figures. run builds a USER-INFO request from the id, password and
 * channel ids stored in userPrefs plus the machine id, and posts it. It saves the returned values
 * in userPrefs and passes the coin value to PersonCenterHandler. The HTTP reply is awaited inside
 * run, and UI changes are made only through handler messages.
 */
package com.velvovan.component;

import android.content.SharedPreferences;
import android.util.Log;

import com.velvovan.util.AppUtil;
import com.velvovan.util.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class PersonCenterInfoLoader implements Runnable {

	PersonCenterInfoLoader(PersonCenter activityInvoker) {
		center = activityInvoker;
	}

	@Override
	public void run() {
		// Only the password is URL-encoded; a missing id is concatenated as the text "null", and
		// missing channel ids become empty strings.
		final String url = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=USER-INFO&u="
				+ center.userPrefs.getString("id", null)
				+ "&p="
				+ URLEncoder.encode(center.userPrefs.getString("password", null))
				+ "&gameid="
				+ String.valueOf(44)
				+ "&channelid="
				+ center.userPrefs.getString("channelid", "")
				+ "&pchannelid="
				+ center.userPrefs.getString("pchannelid", "")
				+ "&mid=" + AppUtil.getMachineId(center);
		final String resultString = HttpUtil.postRequest(url);
		if (resultString != null) {
			try {
				JSONObject JsonRoot = new JSONObject(resultString);
				JSONObject jsonObject = JsonRoot.getJSONObject("accountinfo");
				// The server's onlimoney is stored under ulePoints and allmoney under total_money,
				// the same keys PersonInfoTask writes.
				SharedPreferences.Editor editor = center.userPrefs.edit();
				// 需要存储的内容
				editor.putString("ulePoints", jsonObject.getString("onlimoney"));
				editor.putString("hasphone", jsonObject.getString("hasPhone"));
				editor.putString("Score", jsonObject.getString("Score"));
				editor.putString("total_money",
						jsonObject.getString("allmoney"));
				editor.commit();// 提交修改
				// userToken is set before 201 is sent so the handler reads the new value.
				center.userToken = jsonObject.getString("onlimoney");
				center.handler.sendEmptyMessage(201);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("PersonCenter", "getUlep_服务器数据错误！");
			}
		} else {
			// A null reply posts 200, which PersonCenterHandler maps to center.loadInBackground,
			// so a failed fetch starts another load.
			center.handler.sendEmptyMessage(200);
		}
	}

	final PersonCenter center;// 依赖Activity
}
