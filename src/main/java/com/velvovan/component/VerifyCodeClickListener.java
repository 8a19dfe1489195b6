/*
 * Checks the entered code locally with FindPassWord.matchesCode before asking the server to
 * confirm it. Empty or mismatching input is rejected with a toast and no request is made.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.Toast;

import com.velvovan.util.AppUtil;

import java.net.URLEncoder;

class VerifyCodeClickListener implements View.OnClickListener {
    final FindPassWord findPassWord;

    VerifyCodeClickListener(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    @Override
    public void onClick(View view) {
        if (!this.findPassWord.codeInput.getText().toString().equals("")) {
            if (this.findPassWord.matchesCode(this.findPassWord.codeInput.getText().toString())) {
                // The username comes from account, which was set when the code was issued, rather
                // than from the input field.
                this.findPassWord.verifyUrl = "http://sdk.gameportal.example/wap/api/game.ashx?t=USER-FINDPWD&mid=" + AppUtil.getMachineId(this.findPassWord) + "&uname=" + URLEncoder.encode(this.findPassWord.account) + "&code=" + this.findPassWord.codeInput.getText().toString();
                this.findPassWord.verifyTask = new FindPassVerifyTask(this.findPassWord);
                this.findPassWord.verifyTask.execute(new String[]{""});
            } else {
                Toast.makeText(this.findPassWord, "验证码错误！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.findPassWord, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }

    }
}
