/*
 * Counts down on a background thread, posting message 1 with 60-i for i from 0 to 60. That gives
 * 61 messages, from 60 down to 0, one second apart.
 */
package com.velvovan.component;

import android.os.Message;

class CountdownRunnable implements Runnable {
	final BangPhoneHandler handler;
	CountdownRunnable(BangPhoneHandler bangPhoneHandler) {
		handler = bangPhoneHandler;
	}
	
	@Override
	public void run() {
		for(int i=0;i<=60;i++){
    		Message msg=new Message();
    		msg.what=1;
    		msg.obj=(60-i);
    		handler.phone.handler.sendMessage(msg);
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
