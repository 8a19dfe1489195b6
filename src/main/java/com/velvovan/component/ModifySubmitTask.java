/*
 * Submits a ModifyActivity change request to activity.url in the background and handles the JSON
 * reply on the main thread. The progress dialog shown in onPreExecute is dismissed on every
 * outcome. A modify.isStatus of 1 saves the new password, clears the login flag and moves to the
 * login screen. Any other status, a JSON error or a null response only shows a toast.
 */
package com.velvovan.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ModifySubmitTask extends AsyncTask<String, Integer, String>{
	
	String response;
	private final ModifyActivity activity;

	ModifySubmitTask(ModifyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) 
	{		
		response=HttpUtil.postRequest(activity.url);
		return response;
	}
	@Override
	protected void onPostExecute(String result)
	{
		if(response!=null)
		{    
			try 
			{
				JSONObject json = new JSONObject(response);
				JSONObject modifyResult = json.getJSONObject("modify");
				String status = modifyResult.getString("isStatus");
				// The info text is kept on the activity and shown as the toast in both the success
				// and the failure branch.
				activity.statusText = modifyResult.getString("info");
				if(Integer.parseInt(status)==1) //success
				{
					// The new password and isLogin 0 are committed before LoginPageActivity starts
					// and this activity finishes.
					SharedPreferences.Editor ed = activity.preferences.edit();
					ed.putString("password",activity.newPassword);
					ed.putInt("isLogin", 0);
					ed.commit();
					activity.progressDialog.dismiss();
					Intent intent= new Intent(activity,LoginPageActivity.class);
					activity.startActivity(intent);
					Toast.makeText(activity, activity.statusText, Toast.LENGTH_SHORT).show();
					activity.finish();
				}
				else //fail
				{
					activity.progressDialog.dismiss();
					Toast.makeText(activity, activity.statusText, Toast.LENGTH_SHORT).show();
				}	
			} 
			catch (JSONException ex) 
			{
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "服务器数据错误!", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			activity.progressDialog.dismiss();
			Toast.makeText(activity, R.string.net_slow, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onPreExecute()
	{
		activity.progressDialog = ProgressDialog.show(activity, null, "资料提交中...", true);
		activity.progressDialog.setCancelable(true);
	}
}
