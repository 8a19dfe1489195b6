/*
 * Calls refreshBankPopup, then shows bankPopup centred, the bound-card popup that
 * CardItemClickListener dismisses on a pick.
 */
package com.velvovan.component;

import android.view.Gravity;
import android.view.View;

class ShowPopupListener implements View.OnClickListener{
	final UlePay pay;
	ShowPopupListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		pay.refreshBankPopup();
		// 显示窗口
		pay.bankPopup.showAtLocation(v, Gravity.CENTER, 0, 0); // 居中显示

	}

}
