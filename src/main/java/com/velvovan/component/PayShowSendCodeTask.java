/*
 * Asks the server for a new verification code for PayShow's order. onPreExecute writes the request
 * URL into show.sign and shows a loading dialog that cannot be cancelled. doInBackground posts to
 * that URL. onPostExecute parses the JSON reply, and each of its paths dismisses the dialog. A
 * "type" of "1" sets retryCount to 1 and sends message 0 to PayShow's handler. Any other outcome
 * sets retryCount to 0 and shows a toast.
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

class PayShowSendCodeTask extends AsyncTask
{
	String result;
	PayShowSendCodeTask(PayShow activityInvoker)//构造函数
	{
		show = activityInvoker;
	}
	protected String fetchSendCodeResult(String... cmds)
	{
		// The reply is also kept in the field, and showSendCodeResult reads that field; it holds
		// the same value as the parameter.
		result = HttpUtil.postRequest(show.sign);
		return result;
	}
	protected void showSendCodeResult(String response)
	{
		if(result!=null)
		{
			try {
				Log.i("PayShow", "短信back="+result);
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("type").equals("1")) 
				{
					show.loadingDialog.dismiss();
					show.retryCount = 1;
					show.handler.sendEmptyMessage(0);
				} else 
				{
					// If the "info" object or its "error_msg" key is missing, the JSONException
					// branch shows the data-format toast instead.
					JSONObject	jsonObject2 = jsonObject.getJSONObject("info");
					show.retryCount = 0;
					show.loadingDialog.dismiss();
					Toast.makeText(show, "获取验证码失败:"+ jsonObject2.getString("error_msg"),Toast.LENGTH_SHORT).show();
				}					
			
			}catch (JSONException e) 
			{
				show.retryCount = 0;
				show.loadingDialog.dismiss();
				Toast.makeText(show, "数据格式错误!", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			show.retryCount = 0;
			show.loadingDialog.dismiss();
			Toast.makeText(show, "网络连接出错!", Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	protected void onPreExecute()//UI启动
	{
		// The URL depends only on orderId, so show.orderId must be set before execute.
		show.sign = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=PAYPOST-SECOND-SENDCODE&orderid="
				+ show.orderId;
		show.loadingDialog = new AlertDialog.Builder(show).create();
		show.loadingDialog.show();
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		show.loadingDialog.setCancelable(false);
		show.loadingDialog.setCanceledOnTouchOutside(false);
		// 注意此处要放在show之后 否则会报异常
		show.loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
	}
	@Override
	protected void onPostExecute(Object result)//UI停止
	{
		showSendCodeResult((String)result);
	}
	final PayShow show;//依赖Activity
	@Override
	protected Object doInBackground(Object... params) {
		return fetchSendCodeResult((String[])params);
	}
}
