/*
 * Retries loading the first pay-history page. It hides the refresh button, builds a page-1,
 * size-10 request for the stored user id ("0" when none is saved) and runs a new
 * PayHistoryLoadTask.
 */
package com.velvovan.component;

import android.view.View;

class PayHistoryLoadListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		history.refreshButton.setVisibility(View.GONE);
		history.requestUrl = "http://box.wap.gamehub.example/wap/api/getpst.ashx?t=USER-PAYLOG&uid="
				+ history.userPrefs.getString("id", "0") + "&page=1&size=10";
		history.loadTask = new PayHistoryLoadTask(history);
		history.loadTask.execute("");
	}
	final private PayHistory history;
	
	PayHistoryLoadListener(PayHistory h)
	{
		history = h;
	}
}
