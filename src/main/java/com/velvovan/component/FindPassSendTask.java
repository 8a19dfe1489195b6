/*
 * Requests a password-reset code for the username captured in FindPassWord and, on success, stores
 * what the verify step needs. onPreExecute shows a blocking loading dialog, doInBackground posts
 * sendCodeUrl, and showFindResult reads the "find" object. A type of "1" sets account and
 * expectedCode, sends message 3 to FindPassWord's handler and toasts the mobile number after
 * InputValidator.maskString with 4. Other types toast the server's msg, and a null reply or a JSON
 * error shows an error toast. Each branch cancels the dialog.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;
import com.velvovan.util.InputValidator;

import org.json.JSONException;
import org.json.JSONObject;

class FindPassSendTask extends AsyncTask {
    final FindPassWord findPassWord;
    /**
     * Holds the raw reply, which showFindResult reads instead of its argument.
     */
    String result;

    FindPassSendTask(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    protected String requestFind(String... strings) {
        Log.i("FindPassWord", "fcUrl=" + this.findPassWord.sendCodeUrl);
        this.result = HttpUtil.postRequest(this.findPassWord.sendCodeUrl);
        return this.result;
    }

    protected void showFindResult(String string) {
        if (this.result != null) {
            // the response carries the verification code, so it is not logged
            Log.i("FindPassWord", "fcback received");

            try {
                JSONObject jsonObject = new JSONObject(this.result);
                JSONObject jsonObject2 = jsonObject.getJSONObject("find");
                String type = jsonObject2.getString("type");
                if (type.equals("1")) {
                    // requestedAccount was captured on click. Copying it to account only here ties
                    // account to a code the server actually issued.
                    this.findPassWord.account = this.findPassWord.requestedAccount;
                    // VerifyCodeClickListener checks input against this value through matchesCode
                    // before any verify request is sent.
                    this.findPassWord.expectedCode = jsonObject2.getString("code");
                    this.findPassWord.dialog.cancel();
                    this.findPassWord.handler.sendEmptyMessage(3);
                    Toast.makeText(this.findPassWord, "验证码已经发送至手机:" + InputValidator.maskString(jsonObject2.getString("mobile"), 4), Toast.LENGTH_SHORT).show();
                } else {
                    this.findPassWord.dialog.cancel();
                    Toast.makeText(this.findPassWord, jsonObject2.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jsonException) {
                this.findPassWord.dialog.cancel();
                Toast.makeText(this.findPassWord, "服务器数据错误!", Toast.LENGTH_SHORT).show();
            }
        } else {
            this.findPassWord.dialog.cancel();
            Toast.makeText(this.findPassWord, "网络连接出错!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.requestFind((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showFindResult((String) object);
    }

    @Override
    protected void onPreExecute() {
        this.findPassWord.dialog = (new AlertDialog.Builder(this.findPassWord)).create();
        this.findPassWord.dialog.show();
        this.findPassWord.dialog.setCancelable(false);
        this.findPassWord.dialog.setCanceledOnTouchOutside(false);
        this.findPassWord.dialog.setContentView(R.layout.loading_process_dialog_anim);
    }
}
