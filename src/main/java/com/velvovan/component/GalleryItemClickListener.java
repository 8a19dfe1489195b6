/*
 * Passes the tapped grid position to the activity's showScreenshot, the only action taken on a
 * screenshot tap.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final AppDetailActivity activity;
	GalleryItemClickListener(AppDetailActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 activity.showScreenshot(position);

	}

}
