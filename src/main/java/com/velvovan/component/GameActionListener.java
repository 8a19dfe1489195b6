/*
 * Carries out the choice made in a MyGames confirm dialog and then always dismisses that dialog.
 * The action code picks the work: 1 reports a game join and starts the intent, while 2 and 5 only
 * start it. 3 cancels the in-progress download at position and clears its notification. 4 deletes
 * a finished download with its file, sends message 16 to the handler and clears its notification.
 */
package com.velvovan.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvovan.download2.DownloadModel;
import com.velvovan.util.AppUtil;
import com.velvovan.view.CustomDialog;

class GameActionListener implements View.OnClickListener {
	private final int action;
	private final String name;
	private final Intent intent;
	private final CustomDialog dialog;
	private final int position;
	
	@Override
	public void onClick(View v) {
		if(action==1)
		{
			AppUtil.reportGameJoin(name, "0", games);
			games.startActivity(intent);
		}
		if(action==2)
		{
			games.startActivity(intent);
		}
		if(action==3)
		{
			// Here position indexes downloadingGames, and the entry is stored on
			// games.downloadInfo before cancelTask uses it.
			games.downloadInfo = MyGames.downloadingGames.get(position);
			DownloadModel.cancelTask(games, games.downloadInfo);
			NotificationManager notificationManager = (NotificationManager) games
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(games.downloadInfo.resourceId, 1);
		}
		if(action==4)
		{
			games.downloadInfo = MyGames.downloadedGames.get(position);
			DownloadModel.deleteTaskWithFile(games, games.downloadInfo);
			games.handler.sendEmptyMessage(16);
			NotificationManager notificationManager = (NotificationManager) games
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(games.downloadInfo.resourceId, 0);
		}
		if(action==5)
		{
			games.startActivity(intent);
		}
		dialog.dismiss();
	}
	
	final private MyGames games;
	
	GameActionListener(MyGames g, int action, String name, Intent intent, int position, CustomDialog dialog)
	{
		games = g;
		this.action = action;
		this.name = name;
		this.intent = intent;
		this.position = position;
		this.dialog = dialog;
	}
}
