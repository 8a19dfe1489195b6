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
    final FindPassWord word;
    String result;

    FindPassSendTask(FindPassWord word) {
        this.word = word;
    }

    protected String requestFind(String... strings) {
        Log.i("FindPassWord", "fcUrl=" + this.word.phoneNum);
        this.result = HttpUtil.postRequest(this.word.phoneNum);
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
                    this.word.account = this.word.phoneValue;
                    this.word.password = jsonObject2.getString("code");
                    this.word.dialog.cancel();
                    this.word.handler.sendEmptyMessage(3);
                    Toast.makeText(this.word, "验证码已经发送至手机:" + InputValidator.maskString(jsonObject2.getString("mobile"), 4), Toast.LENGTH_SHORT).show();
                } else {
                    this.word.dialog.cancel();
                    Toast.makeText(this.word, jsonObject2.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jsonException) {
                this.word.dialog.cancel();
                Toast.makeText(this.word, "服务器数据错误!", Toast.LENGTH_SHORT).show();
            }
        } else {
            this.word.dialog.cancel();
            Toast.makeText(this.word, "网络连接出错!", Toast.LENGTH_SHORT).show();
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
        this.word.dialog = (new AlertDialog.Builder(this.word)).create();
        this.word.dialog.show();
        this.word.dialog.setCancelable(false);
        this.word.dialog.setCanceledOnTouchOutside(false);
        this.word.dialog.setContentView(R.layout.loading_process_dialog_anim);
    }
}
