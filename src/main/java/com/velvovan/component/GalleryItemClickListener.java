package com.velvovan.component;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final AppDetailActivity activity;
	GalleryItemClickListener(AppDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		 activity.showScreenshot(arg2);

	}

}
