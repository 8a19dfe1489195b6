/*
 * Turns touches on the full-size screenshot viewer into close, next and previous actions. downX is
 * recorded on press and compared with the release position. activity.currentIndex wraps around at
 * both ends of screenshots.
 */
package com.velvovan.component;

import android.view.MotionEvent;
import android.view.View;

class GalleryTouchListener implements View.OnTouchListener {
	float downX;
	final AppDetailActivity activity;
	GalleryTouchListener(AppDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
		downX = event.getX();
		}
		 if(event.getAction() == MotionEvent.ACTION_UP){
		float upX = event.getX();
		// a tap without a swipe closes the viewer
		if(Math.abs(downX-upX)<6){
			activity.dialog.cancel();
			return false;
		}
		 // A move of 6 to 30 pixels changes nothing. Pressing at 200 and releasing at 150 gives
		 // 50, a left swipe, so the next image shows; past the last image the index wraps to 0.
		 if(downX - upX > 30){
			 activity.currentIndex ++;
			 if(activity.currentIndex > activity.screenshots.size()-1)
				 activity.currentIndex = 0;
			if(activity.dialogImage != null){
				activity.dialogImage.setImageBitmap(activity.imageBitmaps.get(activity.currentIndex));
				activity.dialogCountView.setText(String.valueOf(activity.currentIndex + 1) + "/" + String.valueOf(activity.screenshots.size()));
			}
			 }
		 if(upX - downX > 30){
			 activity.currentIndex --;
			 if(activity.currentIndex < 0)
				 activity.currentIndex = activity.screenshots.size()-1;
			 if(activity.dialogImage != null){
				 activity.dialogImage.setImageBitmap(activity.imageBitmaps.get(activity.currentIndex));
				 activity.dialogCountView.setText(String.valueOf(activity.currentIndex + 1) + "/" + String.valueOf(activity.screenshots.size()));
			 }
			 }
		}
		return true;
	}

}
