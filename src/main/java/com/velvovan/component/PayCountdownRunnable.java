/*
 * Drives the per-second countdown shown during a card payment.
 */
package com.velvovan.component;

import android.os.Message;

class PayCountdownRunnable implements Runnable{
	final CardPayTask task;
	PayCountdownRunnable(CardPayTask task){
		this.task = task;
	}

	@Override
	public void run() {
		// Sends pageSize + 5 ticks one second apart, counting down to 0; with pageSize 10 the
		// values run 14, 13, ... 0.
		for (int i = 0; i <= task.pay.pageSize + 4; i++) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = task.pay.pageSize + 4 - i;
			task.pay.handler.sendMessage(msg);
			try {
				Thread.sleep(1000); // 一秒钟一动
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
}
