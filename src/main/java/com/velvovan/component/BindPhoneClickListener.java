/*
 * Checks the entered code before binding. A non-empty code accepted by matchesCode builds the bind
 * URL from the stored user id, tempPhone and expectedCode, then runs a BindPhoneTask; anything
 * else shows an error toast.
 */
package com.velvovan.component;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class BindPhoneClickListener implements OnClickListener {
	final BangPhone phone;
	BindPhoneClickListener(BangPhone bangPhone) {
		phone = bangPhone;
	}
	
	@Override
	public void onClick(View v) {
		if(!phone.codeInput.getText().toString().equals("")&&phone.matchesCode(phone.codeInput.getText().toString())){
			phone.bindUrl="http://sdk.wap.gamesdk.example/wap/api/game.ashx?t=USER-BINDHONE&uid="+phone.prefs.getString("id", "0")+"&mobile="+phone.tempPhone+"&code="+phone.expectedCode;
			phone.bindTask = new BindPhoneTask(phone);
			phone.bindTask.execute(new String[]{""});
		}else{
			Toast.makeText(phone, "验证码错误！", Toast.LENGTH_SHORT).show();
		}
	}
}
