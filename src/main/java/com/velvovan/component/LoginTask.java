/*
 * Posts the login request held in LoginPageActivity's requestUrl and acts on the "login" object of
 * the reply. onPreExecute shows a cancelable progress dialog. On success, when isLogin parses to
 * 1, the username, password, uid, hasPhone flag and login state go to preferences. HomeActivity is
 * then started with from set to 1 and this activity finishes. Other values only toast the server's
 * info text, and null or unparseable replies toast an error. The dialog is dismissed on each path.
 */
package com.velvovan.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask {
    final LoginPageActivity activity;
    String result;

    LoginTask(LoginPageActivity activity) {
        this.activity = activity;
    }

    protected String requestLogin(String... strings) {
        this.result = HttpUtil.postRequest(this.activity.requestUrl);
        // The value of the p parameter is masked in the log. For example, ...&p=abc&x=1 is logged
        // as ...&p=***&x=1.
        Log.i("LoginPageActivity", this.activity.requestUrl.replaceAll("&p=[^&]*", "&p=***"));
        return this.result;
    }

    protected void showLoginResult(String string) {
        if (this.result != null) {
            try {
                Log.i("LoginPageActivity", "login==" + this.result);
                JSONObject jsonObject = new JSONObject(this.result)
                        .getJSONObject("login");
                String isLogin = jsonObject.getString("isLogin");
                // info is read before the branch because both outcomes toast it.
                this.activity.accountInfo = jsonObject.getString("info");
                // isLogin arrives as a string and is compared as a number, so "1" and "01" both
                // count as logged in.
                if (Integer.parseInt(isLogin) == 1) {
                    SharedPreferences.Editor editor = this.activity.preferences
                            .edit();
                    editor.putString("name", this.activity.username);
                    editor.putString("password", this.activity.password);
                    editor.putString("id", jsonObject.getString("uid"));
                    editor.putString("hasphone", jsonObject.getString("hasPhone"));
                    editor.putBoolean("hasCount", true);
                    editor.putInt("isLogin", 1);
                    editor.commit();
                    Intent homeIntent = new Intent();
                    // CLEAR_TOP brings an existing HomeActivity in the task forward and closes the
                    // activities above it, instead of stacking a second one.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    homeIntent.putExtra("from", 1);
                    homeIntent.setClass(this.activity, HomeActivity.class);
                    this.activity.progressDialog.dismiss();
                    Toast.makeText(this.activity, this.activity.accountInfo, Toast.LENGTH_SHORT).show();
                    this.activity.startActivity(homeIntent);
                    this.activity.finish();
                } else {
                    this.activity.progressDialog.dismiss();
                    Toast.makeText(this.activity, this.activity.accountInfo, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jsonException) {
                this.activity.progressDialog.dismiss();
                Toast.makeText(this.activity, "服务器数据错误!", Toast.LENGTH_SHORT).show();
            }
        } else {
            this.activity.progressDialog.dismiss();
            Toast.makeText(this.activity, R.string.net_slow, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.requestLogin((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showLoginResult((String) object);
    }

    @Override
    protected void onPreExecute() {
        this.activity.progressDialog = ProgressDialog.show(this.activity, null, "登陆中...",
                true);
        this.activity.progressDialog.setCancelable(true);
    }
}
