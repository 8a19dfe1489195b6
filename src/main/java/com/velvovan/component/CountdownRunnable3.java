package com.velvovan.component;

import android.os.Bundle;
import android.os.Message;

class CountdownRunnable3 implements Runnable{
	@Override
	public void run() {
		for(int i=0;i<=60;i++){
			Message msg1 = new Message(); 
			msg1.what = 1;
			Bundle bundle1 = new Bundle(); 
            bundle1.putInt("per", 60-i); 
            msg1.setData(bundle1); 
			handler.activity.handler.sendMessage(msg1);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	final PayShowHandler handler;
	
	CountdownRunnable3(PayShowHandler ph)
	{
		handler = ph;
	}
}
