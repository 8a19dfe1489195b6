/*
 * Fetches the game package list for MyGames off the main thread, then on the main thread matches
 * it against installed apps to fill the installed-games grid. onPreExecute shows the progress bar,
 * and doInBackground posts to games.apiUrl. onPostExecute then either builds the grid adapter or,
 * on a null response, shows the refresh button and a network toast.
 */
package com.velvovan.component;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.velvovan.adapter.GameAdapter;
import com.velvovan.util.AppJsonParser;
import com.velvovan.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

class GamesLoadTask extends AsyncTask<String, Integer, String>{
	
	/**
	 * Set by doInBackground and read in onPostExecute, so it holds the same value as the result
	 * argument.
	 */
	String response;
	final private MyGames games;
	
	GamesLoadTask(MyGames g)
	{
		games = g;
	}

	@Override
	protected String doInBackground(String... params) 
	{		
		response=HttpUtil.postRequest(games.apiUrl);
		return response;
	}
	@Override
	protected void onPostExecute(String result)
	{
		if(response!=null)
		{
		    games.items = AppJsonParser.parsePackNames(response, games);
			PackageInfo pinfo = null;
			games.packageManager = games.getPackageManager();
			List<PackageInfo> packageInfos = games.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			for(int i=0;i<packageInfos.size();i++)
			{
				HashMap<String,Object> itemMap = new HashMap<String, Object>();
				pinfo=packageInfos.get(i);
			    // System apps and updated system apps fall through the empty branches, so only
			    // user-installed packages are compared with the server list.
			    if((pinfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0)
			    {    
			          //System application
			   	}
			   	else
			   	{
			          if((pinfo.applicationInfo.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0)
			          {  
			           //Updated system application
			          }
			          else
			          {
				          String pName = pinfo.applicationInfo.packageName;
				          // Each installed package name is compared with every parsed item's
				          // packName. A match adds a row with pname, sname (the app's label) and
				          // icon to installedItems, so the grid lists only installed apps that
				          // appear in the server's list.
				          for(HashMap<String, Object> item: games.items)
				          {
				        	  if(item.get("packName").equals(pName)){
				        	  String sName = (String) pinfo.applicationInfo.loadLabel(games.packageManager);
				        	  Drawable icon = pinfo.applicationInfo.loadIcon(games.packageManager);
					          itemMap.put("pname", pName);
					          itemMap.put("sname", sName);
					          itemMap.put("icon", icon);
					          games.installedItems.add(itemMap);
				        	  }
				          }
			          }
			      }
			}
			games.gridAdapter = new GameAdapter(games, games.installedItems);
			games.gameGrid.setAdapter(games.gridAdapter);
			games.progressBar.setVisibility(View.GONE);
		}
		else
		{
			games.progressBar.setVisibility(View.GONE);
			games.refreshButton.setVisibility(View.VISIBLE);
			Toast.makeText(games, "请检测网络是否已连接!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onPreExecute()
	{
		games.progressBar.setVisibility(View.VISIBLE);
	}
}
