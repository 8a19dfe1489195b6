/*
 * Background task that posts a join-game statistics URL and logs whether joingame.type in the JSON
 * reply is exactly "1"; a null reply and bad JSON are each logged and never rethrown.
 */
package com.velvovan.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class JoinGameStatTask implements Runnable {
    private final String url;
    JoinGameStatTask(String url) {
    	this.url=url;
    }
    public void run(){
    	String result=HttpUtil.postRequest(url);
    	try{				
			if(result!=null){
				Log.i("Util", "进入游戏统计back="+result);
				JSONObject json=new JSONObject(result);
				String typestr=json.getJSONObject("joingame").getString("type");
				if(typestr.equals("1")){
					Log.i("Util", "进入游戏统计成功");
				}
				else
				{
					Log.i("Util", "进入游戏统计失败");
				}
			}
			else{
				Log.i("Util", "网络连接失败");
				
			}
		}
		catch(JSONException je){
			Log.i("Util", "服务器数据错误");
			je.printStackTrace();
		}				
    }
  }
