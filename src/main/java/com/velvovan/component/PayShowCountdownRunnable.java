/*
 * Sends PayShow's handler 61 messages with what 1, one about every second, with "per" counting
 * down from 60 to 0.
 */
package com.velvovan.component;

import android.os.Bundle;
import android.os.Message;

class PayShowCountdownRunnable implements Runnable{
	@Override
	public void run() {
		for(int i=0;i<=60;i++){
			Message msg = new Message(); 
			msg.what = 1;
			Bundle bundle = new Bundle(); 
            bundle.putInt("per", 60-i); 
            msg.setData(bundle); 
			// The activity's handler is reached through the PayShowHandler passed in.
			handler.activity.handler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	final PayShowHandler handler;
	
	PayShowCountdownRunnable(PayShowHandler handler)
	{
		this.handler = handler;
	}
}
