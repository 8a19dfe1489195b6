/*
 * Sends the second payment confirmation for PayShow's order and reports the outcome in its views.
 * onPreExecute builds notifyUrl from orderId and cardNumber and opens a progress dialog the user
 * cannot dismiss. doInBackground posts to that URL, and showPayResult parses the "pay" object of
 * the reply. orderId and cardNumber must be set on the activity before execute.
 */
package com.velvovan.component;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmPayTask extends AsyncTask
{
	String result;
	ConfirmPayTask(PayShow activityInvoker)//构造函数
	{
		show = activityInvoker;
	}
	protected String fetchPayResult(String... cmds)
	{
		result = HttpUtil.postRequest(show.notifyUrl);
		return result;
	}
	protected void showPayResult(String response)
	{
		if(result!=null)
		{
			
			try {
				Log.i("PayShow", "确认支付back="+result);
				JSONObject JsonRoot = new JSONObject(result);
				JSONObject jsonObject = JsonRoot.getJSONObject("pay");
				JSONObject	jsonObject2 = jsonObject.getJSONObject("info");
				// A type of "1" counts as success and is forwarded to the activity's handler as
				// message 2; any other value is treated as a failure described by the info
				// object's error_code.
				String type = jsonObject.getString("type");
				if (type.equals("1"))
				{
               show.handler.sendEmptyMessage(2);
              
				}
					else {
						// Error code 600116 gets its own text in message1; any other code hides
						// line1, shows line2 and okText, and writes the code and error_msg into
						// message2. Both cases then cancel the dialog.
						if (jsonObject2.getString("error_code").equals(
								"600116")) {
							show.message1.setText("验证码错误 ");

						} else {

							show.line1.setVisibility(View.GONE);
							show.line2.setVisibility(View.VISIBLE);
							show.okText.setVisibility(View.VISIBLE);
							show.message2.setText("error_code:"
									+ jsonObject2.getString("error_code")
									+ "," + jsonObject2.getString("error_msg"));

						}
						show.unionDialog.cancel();
					}
			}
			catch (JSONException e) {
				// Bad JSON and missing keys both land here, cancelling the dialog and showing a
				// toast.
				show.unionDialog.cancel();
				Toast.makeText(show, "数据格式错误!", Toast.LENGTH_SHORT).show();
			}
			
		}else
		{
			show.unionDialog.cancel();
			Toast.makeText(show, "网络未连接!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onPreExecute()//UI启动
	{
		// Rebuilt on every run so it carries the cardNumber that PayShowConfirmListener copied in
		// just before execute.
		show.notifyUrl = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=PAYPOST-SECOND-CONFIRMPAY&orderid="
			+ show.orderId + "&code=" + show.cardNumber;
  Log.i("PayShow", "确认支付URL="+show.notifyUrl);
		show.unionDialog = show.createUnionDialog("支付正在进行中,请耐心等候");
		show.unionDialog.show();
		// Made non-cancelable so the user cannot close the dialog while the request is in flight;
		// showPayResult cancels it on failure.
		show.unionDialog.setCancelable(false);
		 show.unionDialog.setCanceledOnTouchOutside(false);
	}
	@Override
	protected void onPostExecute(Object result)//UI停止
	{
		showPayResult((String)result);
	}
	final PayShow show;//依赖Activity
	@Override
	protected Object doInBackground(Object... params) {
		return fetchPayResult((String[])params);
	}
}
