/*
 * Handles the back button on the phone-binding screen. When source is 1 it just finishes;
 * otherwise it opens HomeActivity with from=1, clearing activities above an existing HomeActivity,
 * then finishes.
 */
package com.velvovan.component;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class BangPhoneBackClickListener implements OnClickListener {
	final BangPhone phone;
	BangPhoneBackClickListener(BangPhone bangPhone) {
		phone = bangPhone;
	}
	
	@Override
	public void onClick(View v) {
		if(phone.source==1){
			phone.finish();
		}else{
			Intent intent = new Intent();
			//如果Homeacitivity实例不为空，则将其带到前台
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("from", 1);//从其他页面跳转
			intent.setClass(phone, HomeActivity.class);
			phone.startActivity(intent);
			phone.finish();
		}		
	}
}
