/*
 * Sends the phone-binding request held in BangPhone's bindUrl and reports the outcome.
 * onPreExecute shows a non-cancelable loading dialog, doInBackground posts the URL, and
 * onPostExecute parses the "bind" object of the reply. A type of "1" stores hasphone as "1" in
 * preferences and sends message 3 to BangPhone's handler. Any other type shows the server's msg,
 * and a null reply or bad JSON shows an error toast. The dialog is cancelled on each of these
 * paths.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneTask extends AsyncTask {
    final BangPhone phone;
    /**
     * Holds the raw reply; showBindResult tests this field rather than its argument, which carries
     * the same value.
     */
    String result;

    BindPhoneTask(BangPhone phone) {
        this.phone = phone;
    }

    protected String requestBind(String... strings) {
        Log.i("BangPhone", "bUrl=" + phone.bindUrl);
        this.result = HttpUtil.postRequest(phone.bindUrl);
        return this.result;
    }

    protected void showBindResult(String string) {
        if (this.result != null) {
            Log.i("BangPhone", "bdback=" + this.result);
            try {
                JSONObject jsonObject = new JSONObject(this.result).getJSONObject("bind");
                if (jsonObject.getString("type").equals("1")) {
                    SharedPreferences.Editor editor = phone.prefs.edit();
                    editor.putString("hasphone", "1");
                    // commit() writes synchronously before message 3 is sent, so whatever handles
                    // that message already sees hasphone stored.
                    editor.commit();
                    phone.progressDialog.cancel();
                    phone.handler.sendEmptyMessage(3);
                } else {
                    phone.progressDialog.cancel();
                    Toast.makeText(phone, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jsonException) {
                phone.progressDialog.cancel();
                Toast.makeText(phone, "服务器数据错误!", Toast.LENGTH_SHORT).show();
            }
        } else {
            phone.progressDialog.cancel();
            Toast.makeText(phone, "网络连接出错！!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.requestBind((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showBindResult((String) object);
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
