/*
 * Drives the code-entry steps of FindPassWord on the UI thread. Message 3 locks the get-code
 * button and the username field, then starts a thread running FindPassCountdownRunnable with this
 * handler. Message 2 carries a number under "per" and shows it in the button label, unlocking both
 * controls when it reaches 0. Message 1 hides the phone step and shows the code step.
 */
package com.velvovan.component;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class CountdownHandler extends Handler {
    final FindPassWord findPassWord;

    CountdownHandler(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Bundle data;
        switch(message.what) {
            case 1:
                this.findPassWord.getCodeButton.setVisibility(View.GONE);
                this.findPassWord.phoneLayout.setVisibility(View.GONE);
                this.findPassWord.codeLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                data = message.getData();
                String per = String.valueOf(data.getInt("per"));
                this.findPassWord.getCodeButton.setText("可重取(" + per + ")");
                // The number is compared as text after conversion, so only exactly 0 unlocks. For
                // example, a per of 5 shows the countdown label and leaves the button disabled.
                if (per.equals("0")) {
                    this.findPassWord.getCodeButton.setEnabled(true);
                    this.findPassWord.usernameInput.setEnabled(true);
                    this.findPassWord.getCodeButton.setText("获取验证码");
                    return;
                }
                break;
            case 3:
                this.findPassWord.getCodeButton.setEnabled(false);
                this.findPassWord.usernameInput.setEnabled(false);
                Thread passThread = new Thread(new FindPassCountdownRunnable(this));
                passThread.start();
                return;
            default:
                return;
        }

    }
}
