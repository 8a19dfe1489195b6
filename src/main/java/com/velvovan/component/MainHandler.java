/*
 * Advances the main gallery on each message 1, but only while the activity's isResumed flag equals
 * 1, so auto-scrolling pauses at any other value. Other message codes do nothing.
 */
package com.velvovan.component;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // simulate a D-pad right press to advance the gallery
                if (this.activity.isResumed == 1) {
                    this.activity.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
        }
    }
}
