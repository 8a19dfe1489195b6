/*
 * Submits the entered verification code via FindPassWord's verifyUrl and reports the result. It
 * follows the same dialog, post and parse flow as the send step and reads the "find" object. A
 * type of "1" sends message 1, so the handler swaps in the code-entry layout. Any other type
 * toasts the server's msg, and a null reply or unparseable JSON shows an error toast. The loading
 * dialog is cancelled in every branch.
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

class FindPassVerifyTask extends AsyncTask {
    final FindPassWord findPassWord;
    String result;

    FindPassVerifyTask(FindPassWord findPassWord) {
        this.findPassWord = findPassWord;
    }

    /**
     * The URL is read from FindPassWord, so VerifyCodeClickListener sets verifyUrl before it calls
     * execute.
     */
    protected String requestVerify(String... strings) {
        // the URL carries the verification code, so it is not logged
        Log.i("FindPassWord", "findUrl requested");
        this.result = HttpUtil.postRequest(this.findPassWord.verifyUrl);
        return this.result;
    }

    protected void showVerifyResult(String string) {
        if (this.result != null) {
            Log.i("FindPassWord", "findback=" + this.result);

            try {
                JSONObject jsonObject = new JSONObject(this.result);
                JSONObject jsonObject2 = jsonObject.getJSONObject("find");
                String type = jsonObject2.getString("type");
                if (type.equals("1")) {
                    this.findPassWord.dialog.cancel();
                    this.findPassWord.handler.sendEmptyMessage(1);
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
            Toast.makeText(this.findPassWord, "网络连接出错！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.requestVerify((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showVerifyResult((String) object);
    }

    @Override
    protected void onPreExecute() {
        // A new dialog is built on each run and made non-cancelable, so the user waits for the
        // reply. The content layout is set after show().
        this.findPassWord.dialog = (new AlertDialog.Builder(this.findPassWord)).create();
        this.findPassWord.dialog.show();
        this.findPassWord.dialog.setCancelable(false);
        this.findPassWord.dialog.setCanceledOnTouchOutside(false);
        this.findPassWord.dialog.setContentView(R.layout.loading_process_dialog_anim);
    }
}
