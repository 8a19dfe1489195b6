/*
 * Calls refreshPayWayPopup, then shows payGridPopup centred; its denomination picks go to
 * CardTypeItemClickListener.
 */
package com.velvovan.component;

import android.view.Gravity;
import android.view.View;

class ShowCardPopupListener implements View.OnClickListener{
	final UlePay pay;
	ShowCardPopupListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.refreshPayWayPopup();
		// 显示窗口
		pay.payGridPopup.showAtLocation(v, Gravity.CENTER, 0, 0); // 居中显示

	}

}
