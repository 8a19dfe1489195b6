/*
 * Posts an activation request on a background thread and, when the JSON reply's activation.type is
 * anything but "0", commits isAction=true to the supplied preferences.
 */
package com.velvovan.util;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class ActivationThread extends Thread
{
	private final String url;
	private final SharedPreferences setting;
	
	
	ActivationThread(String url,SharedPreferences setting){
		this.url=url;
		this.setting=setting;
	}
	public void run(){
		String result=HttpUtil.postRequest(url);
		try{
			if(result!=null){
				JSONObject json=new JSONObject(result);
				String typestr=json.getJSONObject("activation").getString("type");
				// Only the exact string "0" counts as failure; "1", "2" or any other text is
				// treated as success.
				boolean type= typestr.equals("0")?false:true;
				if(!type){
					Log.i("Util", "初始化失败");
				}
				else{
					SharedPreferences.Editor edit=setting.edit();
					edit.putBoolean("isAction", true);
					edit.commit();
					Log.i("Util", "初始化成功");
				}	
			}
			else{
				Log.i("Util", "初始化失败");
			}
		}
		catch(JSONException je){
			
			Log.i("Util", "初始化失败");
		}
	}	
}
