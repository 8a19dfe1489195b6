package com.velvovan.component;

import android.view.View;

import com.velvovan.R;

class DescriptionLayoutRunnable implements Runnable {
	final DetailLoadTask task;
	DescriptionLayoutRunnable(DetailLoadTask task){
		this.task=task;
	}
	@Override
	public void run() {
		// the expand control is only shown for descriptions longer than three lines
		if(task.activity.descriptionView.getLineCount() <= 3){
			task.activity.espsonLine.setVisibility(View.GONE);
		}else{
			task.activity.espsonLine.setVisibility(View.VISIBLE);
			task.activity.moreDetailView.setBackgroundResource(R.drawable.more_jiantou);
		}
		
	}
}
