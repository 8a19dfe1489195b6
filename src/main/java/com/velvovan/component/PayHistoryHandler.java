/*
 * Updates the PayHistory list on the handler's thread. Code 1 refreshes the list, 2 hides the
 * footer and refreshes, and 3 shows the footer. Other codes are ignored.
 */
package com.velvovan.component;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PayHistoryHandler extends Handler {
	public void handleMessage(Message msg){
		switch(msg.what){
			case 1:history.historyAdapter.notifyDataSetChanged();break;
			case 2:
				history.footer.setVisibility(View.GONE);
				history.historyAdapter.notifyDataSetChanged();
				break;
			case 3:
				history.footer.setVisibility(View.VISIBLE);
				break;
		}
	}
	final private PayHistory history;
	
	PayHistoryHandler(PayHistory h)
	{
		history = h;
	}
}
