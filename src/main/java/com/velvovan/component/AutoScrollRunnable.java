/*
 * Posts message 1 to the main activity's handler every 2.5 seconds until the thread is
 * interrupted, which ends the loop; MainHandler turns each message into a gallery step.
 */
package com.velvovan.component;

class AutoScrollRunnable implements Runnable {
    final MainActivity activity;

    AutoScrollRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while(true) {
            this.activity.handler.sendEmptyMessage(1);

            try {
                Thread.sleep(2500L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
