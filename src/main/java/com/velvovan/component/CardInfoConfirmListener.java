/*
 * Checks that card number, password and denomination are filled. It then moves from the entry
 * panel line1 to the confirmation panel line2 and copies the three values into labels for
 * CardPayClickListener to read.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.Toast;

class CardInfoConfirmListener implements View.OnClickListener {
	final UlePay pay;
	CardInfoConfirmListener(UlePay pay)
	{
		this.pay = pay;
	}
	
	public void onClick(View v) {
		// All three must be non-empty; any empty one shows the same single toast.
		if (!pay.etCardNumber.getText().toString().equals("") && !pay.etCardPassword.getText().toString().equals("")&& !pay.tvCardMoneyCount.getText().toString().equals("")) {
           
			pay.line1.setVisibility(View.GONE);
			pay.line2.setVisibility(View.VISIBLE);
			pay.scrollToTop();
			pay.btnPay.setVisibility(View.VISIBLE);
			pay.tvReCardNum.setText(pay.etCardNumber.getText());
			pay.tvReCardPwd.setText(pay.etCardPassword.getText());
			pay.tvReMoney.setText(pay.tvCardMoneyCount.getText());
			pay.tvMessage.setText("");
		} else {
			Toast.makeText(pay,"卡号，卡密或密码不能为空!", Toast.LENGTH_SHORT).show();
		}
		
	}

}
