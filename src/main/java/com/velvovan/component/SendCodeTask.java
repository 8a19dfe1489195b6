/*
 * Asks the server to send a phone-binding code for BangPhone using codeUrl and records the result.
 * A blocking loading dialog covers the request. A "pcheck" object with type "1" stores the mobile
 * in tempPhone and the code in expectedCode, toasts that the code was sent and sends message 2 to
 * BangPhone's handler. Other types toast the server's msg, and a null reply or a JSON error toasts
 * an error. Each branch cancels the dialog.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeTask extends AsyncTask {
    final BangPhone phone;
    /**
     * Holds the raw reply on the task; showCodeResult tests this field rather than its argument.
     */
    String result;

    SendCodeTask(BangPhone phone) {
        this.phone = phone;
    }

    protected String requestCode(String... strings) {
        Log.i("BangPhone", "获取验证码url=" + phone.codeUrl);
        this.result = HttpUtil.postRequest(phone.codeUrl);
        return this.result;
    }

    protected void showCodeResult(String string) {
        if (this.result != null) {
            // the response carries the verification code, so it is not logged
            Log.i("BangPhone", "yzback received");
            try {
                JSONObject jsonObject2 = new JSONObject(this.result).getJSONObject("pcheck");
                if (jsonObject2.getString("type").equals("1")) {
                    // Both values come from the same reply, so tempPhone and expectedCode describe
                    // the same issued code.
                    phone.tempPhone = jsonObject2.getString("mobile");
                    phone.expectedCode = jsonObject2.getString("num");
                    phone.progressDialog.cancel();
                    Toast.makeText(phone, "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();
                    phone.handler.sendEmptyMessage(2);
                } else {
                    phone.progressDialog.cancel();
                    Toast.makeText(phone, jsonObject2.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jsonException) {
                phone.progressDialog.cancel();
                Toast.makeText(phone, "服务器数据错误!", Toast.LENGTH_SHORT).show();
            }
        } else {
            phone.progressDialog.cancel();
            Toast.makeText(phone, "网络连接出错!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.requestCode((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showCodeResult((String) object);
    }

    @Override
    protected void onPreExecute() {
        phone.progressDialog = new AlertDialog.Builder(phone).create();
        phone.progressDialog.show();
        phone.progressDialog.setCancelable(false);
        phone.progressDialog.setCanceledOnTouchOutside(false);
        phone.progressDialog.setContentView(R.layout.loading_process_dialog_anim);
    }
}
