/*
 * Starts a password-reset code request when the username field is non-empty; otherwise it toasts
 * that the name is required.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.Toast;

import com.velvovan.util.AppUtil;

import java.net.URLEncoder;

class SendCodeClickListener implements View.OnClickListener {
    final FindPassWord findPassWord;

    SendCodeClickListener(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    @Override
    public void onClick(View view) {
        if (!this.findPassWord.usernameInput.getText().toString().equals("")) {
            // The name is captured now in requestedAccount; FindPassSendTask copies it to account
            // only after the server accepts it.
            this.findPassWord.requestedAccount = this.findPassWord.usernameInput.getText().toString();
            // The username is URL-encoded so characters such as spaces or & cannot break the query
            // string.
            this.findPassWord.sendCodeUrl = "http://sdk.gameportal.example/wap/api/game.ashx?t=USER-FINDPWDCODE&mid=" + AppUtil.getMachineId(this.findPassWord) + "&uname=" + URLEncoder.encode(this.findPassWord.usernameInput.getText().toString());
            this.findPassWord.phoneTask = new FindPassSendTask(this.findPassWord);
            this.findPassWord.phoneTask.execute(new String[]{""});
        } else {
            Toast.makeText(this.findPassWord, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }

    }
}
