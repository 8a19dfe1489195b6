/*
 * Updates the detail screen on the main thread in response to numbered messages, reading and
 * writing fields of the shared AppDetailActivity. Message 1 starts one BitmapLoadTask for each
 * pending entry in peckItems. Messages 42 to 46 switch the action area between the start, install
 * and download buttons and the progress line with pause or continue. Message 47 scales the loaded
 * cover bitmap for display.
 */
package com.velvovan.component;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.velvovan.util.AppUtil;

class AppDetailHandler2 extends Handler{
	final AppDetailActivity activity;
	AppDetailHandler2(AppDetailActivity activity){
		this.activity=activity;
	}
	
	public void handleMessage(Message msg) {
        switch(msg.what)
        { 
        // Each entry is cast to String and used as the single URL of its own task; the list is
        // cleared afterwards so a repeated message does not start the same loads again.
        case 1:
        	for(int k=0;k<activity.peckItems.size();k++){
        		BitmapLoadTask loadTask = new BitmapLoadTask(activity);
        		loadTask.execute(new String[] { (String)activity.peckItems.get(k) });
        	}
        	activity.peckItems.clear();
        	break;
        case 42:
        	activity.buttonFrame.setVisibility(View.VISIBLE);
        	activity.downloadLine.setVisibility(View.GONE);
        	activity.downloadButton.setVisibility(View.GONE);
        	activity.startButton.setVisibility(View.VISIBLE);
        	activity.installButton.setVisibility(View.GONE);
        	break;
        case 43:
        	activity.buttonFrame.setVisibility(View.GONE);
        	activity.downloadLine.setVisibility(View.VISIBLE);
        	activity.pauseButton.setVisibility(View.VISIBLE);
        	activity.continueButton.setVisibility(View.GONE);
        	activity.progressView.setText(AppUtil.formatPercent(activity.selectedGame.percentage));
            // The cast truncates, so a percentage of 0.375 sets the bar to 37.
            activity.loadingBar.setProgress((int) (activity.selectedGame.percentage * 100.0));
        	break;
        // Same progress display as the previous case, but with the continue button in place of
        // pause.
        case 44:
        	activity.buttonFrame.setVisibility(View.GONE);
        	activity.downloadLine.setVisibility(View.VISIBLE);
        	activity.pauseButton.setVisibility(View.GONE);
        	activity.continueButton.setVisibility(View.VISIBLE);
        	activity.progressView.setText(AppUtil.formatPercent(activity.selectedGame.percentage));
            activity.loadingBar.setProgress((int) (activity.selectedGame.percentage * 100.0));
        	break;
        case 45:
        	activity.buttonFrame.setVisibility(View.VISIBLE);
        	activity.downloadLine.setVisibility(View.GONE);
        	activity.downloadButton.setVisibility(View.GONE);
        	activity.startButton.setVisibility(View.GONE);
        	activity.installButton.setVisibility(View.VISIBLE);
        	break;
        case 46:
        	activity.buttonFrame.setVisibility(View.VISIBLE);
        	activity.downloadLine.setVisibility(View.GONE);
        	activity.downloadButton.setVisibility(View.VISIBLE);
        	activity.startButton.setVisibility(View.GONE);
        	activity.installButton.setVisibility(View.GONE);
        	break;
        case 47:
        	// Without a loaded bitmap this case only logs, so defaultBitmap and the image stay as
        	// they were.
        	if(activity.bitmap==null){
        		Log.i("AppDetailActivity", "null null");
        		break;
        	}
        	// The 80x80 copy replaces the placeholder set by DetailLoadTask and is later taken as
        	// the download record's imageData.
        	activity.defaultBitmap = Bitmap.createScaledBitmap(activity.bitmap, 80, 80, true);
        	Bitmap cutBitmap;
					// Display size steps with screen width: above 720 gives 155, 541 to 720 gives
					// 140, 481 to 540 gives 110, and anything else gives 100. A 720-wide screen
					// falls into the 140 branch.
					if (activity.screenWidth > 720) {
						cutBitmap = Bitmap.createScaledBitmap(activity.bitmap, 155, 155, true);
						activity.appImage.setImageBitmap(cutBitmap);
					} else if (540 < activity.screenWidth) {
						cutBitmap = Bitmap.createScaledBitmap(activity.bitmap, 140, 140, true);
						activity.appImage.setImageBitmap(cutBitmap);
					} else if (480 < activity.screenWidth) {
						cutBitmap = Bitmap.createScaledBitmap(activity.bitmap, 110, 110, true);
						activity.appImage.setImageBitmap(cutBitmap);
					} else {
						cutBitmap = Bitmap.createScaledBitmap(activity.bitmap, 100, 100, true);
						activity.appImage.setImageBitmap(cutBitmap);
					}
        	break;
        default:break;
       }
   }
}
