/*
 * On a background thread, sends 61 messages with what 2 to the find-password screen's handler, one
 * each second, with "per" counting down from 60 to 0.
 */
package com.velvovan.component;

import android.os.Bundle;
import android.os.Message;

class FindPassCountdownRunnable implements Runnable {
    final CountdownHandler handler;

    FindPassCountdownRunnable(CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The bound is inclusive, so i = 60 sends per = 0 after about 60 seconds.
        for(int i = 0; i <= 60; ++i) {
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("per", 60 - i);
            msg.setData(bundle);
            this.handler.findPassWord.handler.sendMessage(msg);

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt is only printed and the loop goes on.
                e.printStackTrace();
            }
        }

    }
}
