/*
 * Validates the typed Alipay amount. If it passes, it swaps the entry panel line3 for the
 * confirmation panel line4 and copies the amount there.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.Toast;

class AmountConfirmListener implements View.OnClickListener {
	final UlePay pay;
	AmountConfirmListener(UlePay pay)
	{
		this.pay = pay;
	}
	public void onClick(View v) {
		if (pay.etCardMoney.getText().toString().equals("")) {
			Toast.makeText(pay, "金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (pay.etCardMoney.getText().toString().subSequence(0, 1)
				.equals("0")) {
			Toast.makeText(pay, "金额不能为0", Toast.LENGTH_SHORT).show();
		} else {
			pay.line3.setVisibility(View.GONE);
			pay.line4.setVisibility(View.VISIBLE);
			pay.scrollToTop();
			pay.tvReMoney1.setText(pay.etCardMoney.getText());

			pay.tvMessage.setText("");
		}
	}

}
