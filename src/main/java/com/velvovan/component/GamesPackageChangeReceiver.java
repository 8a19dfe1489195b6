/*
 * Keeps MyGames' installed list in step with the system's package broadcasts. On an add or a
 * remove it checks every game for a "packName" that matches the broadcast package. For each match
 * it calls updateInstalledList with 1 when the package was added or 2 when it was removed.
 */
package com.velvovan.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

class GamesPackageChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			// getDataString is a package uri such as "package:com.example.game", which is why
			// "package:" is put in front of each packName before comparing.
			String packageName = intent.getDataString();
			// The loop does not stop at the first match, so two items with the same packName both
			// lead to an update.
			for(HashMap<String, Object> item: games.items)
	        {
	        	if(("package:"+item.get("packName")).equals(packageName)){
	        		Log.i("MyGames", "检测到安装包名相同==");
	        		games.updateInstalledList(1, (String) item.get("packName"));
	        	}
	        }
			Log.i("MyGames", "安装了包："+packageName);
		}
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			String packageName = intent.getDataString();
			for(HashMap<String, Object> item: games.items)
	        {
	        	if(("package:"+item.get("packName")).equals(packageName)){
	        		games.updateInstalledList(2, (String) item.get("packName"));
	        	}
	        }
			Log.i("MyGames", "卸载了包："+packageName);
		}
	}
	final private MyGames games;
	
	GamesPackageChangeReceiver(MyGames games)
	{
		this.games = games;
	}
}
