/*
 * Updates the category list screen of AppCateActivity on the handler's thread. Message 1 refreshes
 * the adapter, 2 appends a loaded page of items and hides the footer, and 3 shows the footer.
 */
package com.velvovan.component;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class AppCateHandler extends Handler {
	final AppCateActivity activity;
	AppCateHandler(AppCateActivity appCateActivity) {
		activity = appCateActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.adapter.notifyDataSetChanged();
			break;
		case 2:
			activity.items.addAll((List) msg.obj);
			activity.footerView.setVisibility(View.GONE);
			activity.adapter.notifyDataSetChanged();
			break;
		case 3:
			activity.footerView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
