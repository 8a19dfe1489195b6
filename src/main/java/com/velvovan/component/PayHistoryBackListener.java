/*
 * Closes the PayHistory screen when its back control is clicked, by finishing the activity.
 */
package com.velvovan.component;

import android.view.View;

class PayHistoryBackListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		history.finish();
	}
	final private PayHistory history;
	
	PayHistoryBackListener(PayHistory h)
	{
		history = h;
	}
}
