/*
 * Applies MyGames update messages on the handler's thread. Most codes only refresh the expandable
 * download list, and 100 refreshes the installed-games grid instead. Codes not listed are ignored.
 */
package com.velvovan.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GamesHandler extends Handler {
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 4:
			case 6:
				games.expandAdapter.notifyDataSetChanged();
				break;
			case 1:
			case 2:
			case 3:
				games.expandAdapter.notifyDataSetChanged();
				break;
			case 7:
				games.expandAdapter.notifyDataSetChanged();
				break;
			case 16:      //download task deleted
				games.expandAdapter.notifyDataSetChanged();
				break;
			// Code 8 carries mName and errorType in its bundle. Type 0 toasts a server connection
			// problem, 1 an unusable download path and 2 full storage. Any other type shows no
			// toast but still refreshes the list.
			case 8:
				Bundle bundle = msg.getData();
				String gameName = bundle.getString("mName");
				int errorType = bundle.getInt("errorType");
				switch(errorType){
					case 0:
						Toast.makeText(games, gameName+"与下载服务器连接异常！", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(games, gameName+"下载路径不可用,不能继续下载，请重新设置路径并下载！", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(games, "下载所在存储空间已满！", Toast.LENGTH_SHORT).show();
						break;
				}
				games.expandAdapter.notifyDataSetChanged();
				break;
			case 100:
				games.gridAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	final private MyGames games;
	
	GamesHandler(MyGames g)
	{
		games = g;
	}
}
