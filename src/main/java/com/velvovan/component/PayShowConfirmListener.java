/*
 * Click handler for PayShow's confirm button that starts a ConfirmPayTask once a code has been
 * requested and entered.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.Toast;

class PayShowConfirmListener implements View.OnClickListener{

	PayShowConfirmListener(PayShow activity) {
		super();
		this.activity = activity;
	}
    final PayShow activity;


	@Override
	public void onClick(View v) {
		// retryCount must equal 1; any other value shows a toast asking the user to get a code
		// first.
		if (activity.retryCount == 1) {
			// Only an empty string is rejected, so whitespace-only input passes.
			if (!activity.checkCodeInput.getText().toString().equals("")) {
				activity.cardNumber = activity.checkCodeInput.getText()
						.toString();
				 activity.confirmTask= new ConfirmPayTask(activity);
				 // A new task is created on each click because an AsyncTask instance can be
				 // executed only once.
				 activity.confirmTask.execute(new String[]{""});
			} else
			{
				Toast
						.makeText(//
								activity, "验证码不能为空!",
								Toast.LENGTH_SHORT)
						.show();
			}

		} else {

			Toast.makeText(//
					activity, "请先获取验证码!",
					Toast.LENGTH_SHORT).show();

		}
	}
}
