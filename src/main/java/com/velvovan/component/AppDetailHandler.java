/*
 * Updates the download controls on an app detail screen from messages posted by other components.
 * Every case reads the message's Bundle and acts only when it names the package this screen shows,
 * so one handler can receive events for every download and ignore the rest. Cases 1 to 4, 101 and
 * 102 switch which of the pause, continue, download, start and install controls are visible; case
 * 7 moves the progress bar and case 8 shows an error toast.
 */
package com.velvovan.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velvovan.download2.DownloadModel;

class AppDetailHandler extends Handler {
	final AppDetailActivity activity;
	AppDetailHandler(AppDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle bundle1 = msg.getData();
			// Cases 1 and 2 toggle one pair: 1 shows continue and hides pause, 2 does the reverse.
			if(bundle1.getString("packname").equals(activity.packageName)){
				activity.pauseButton.setVisibility(View.GONE);
				activity.continueButton.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			Bundle bundle2 = msg.getData();
			if(bundle2.getString("packname").equals(activity.packageName)){
				activity.pauseButton.setVisibility(View.VISIBLE);
				activity.continueButton.setVisibility(View.GONE);
			}
			break;
		case 3:
			Bundle bundle3 = msg.getData();
			if(bundle3.getString("packname").equals(activity.packageName)){
				activity.downloadLine.setVisibility(View.GONE);
				activity.buttonFrame.setVisibility(View.VISIBLE);
				activity.downloadButton.setVisibility(View.GONE);
				activity.startButton.setVisibility(View.GONE);
				activity.installButton.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			Bundle bundle4 = msg.getData();
			if(bundle4.getString("packname").equals(activity.packageName)){
				activity.buttonFrame.setVisibility(View.VISIBLE);
				activity.downloadLine.setVisibility(View.GONE);
				activity.downloadButton.setVisibility(View.VISIBLE);
				activity.startButton.setVisibility(View.GONE);
				activity.installButton.setVisibility(View.GONE);
			}
			break;
		case 7:
			/**
			 * 改变进度条上的文字和进度
			 */
			Bundle downloadBundle = msg.getData();
			// Besides updating the text and bar, this refreshes selectedGame by looking up the
			// active task for the rId carried in the message.
			if(downloadBundle.getString("packname").equals(activity.packageName)){
				String perText = downloadBundle.getString("pertext");
				String rId = downloadBundle.getString("rId");
				int pro = downloadBundle.getInt("pro");
				activity.selectedGame = DownloadModel.findActiveTask(rId);
				activity.progressView.setText(perText);
				activity.loadingBar.setProgress(pro);
			}
			break;
		case 8:
			Bundle bundle = msg.getData();
			if(bundle.getString("packname").equals(activity.packageName)){
				String mName = bundle.getString("mName");
				int errorType = bundle.getInt("errorType");
				// errorType 0 and 1 prefix the toast with the task name, 2 uses a fixed message,
				// and any other value shows nothing.
				switch (errorType) {
				case 0:
					Toast.makeText(activity, mName + "与下载服务器连接异常！", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(activity, mName + "下载路径不可用,不能继续下载，请重新设置路径并下载！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(activity, "下载所在存储空间已满！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				} 
			}
			break;
		case 101:
			Bundle bundle6 = msg.getData();
			// Cases 101 and 102 carry a "package:<name>" string under "mes" instead of "packname",
			// so the comparison adds that prefix.
			if(bundle6.getString("mes").equals("package:" + activity.packageName)){
				activity.buttonFrame.setVisibility(View.VISIBLE);
				activity.downloadLine.setVisibility(View.GONE);
				activity.downloadButton.setVisibility(View.GONE);
				activity.startButton.setVisibility(View.VISIBLE);
				activity.installButton.setVisibility(View.GONE);
			}
			break;
		case 102:
			Bundle bundle7 = msg.getData();
			if(bundle7.getString("mes").equals("package:" + activity.packageName)){
				activity.buttonFrame.setVisibility(View.VISIBLE);
				activity.downloadLine.setVisibility(View.GONE);
				// If any downloaded games exist, isInCompletedList decides the buttons; otherwise
				// only the download button is shown.
				if(MyGames.downloadedGames.size() > 0 ){
					activity.isInCompletedList();
				}
				else {
					activity.downloadButton.setVisibility(View.VISIBLE);
					activity.startButton.setVisibility(View.GONE);
					activity.installButton.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
}
