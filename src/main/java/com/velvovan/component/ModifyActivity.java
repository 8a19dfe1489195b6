/*
 * Lets a signed-in user change the password. The submit click reads the old, new and confirm boxes
 * and, with a toast each, rejects empty fields, a new password equal to the old one or different
 * from the confirmation, and a new password that fails InputValidator. Valid input becomes a
 * USER-UPDATE request URL carrying the saved name from velvovan_user_info, the old password, the
 * new one and the machine id. It then starts a ModifySubmitTask given this activity. The man and
 * woman buttons only swap their two backgrounds, and the back button closes the screen.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.InputValidator;

import java.net.URLEncoder;

/**
 * modify screen work
 * 
 */
public class ModifyActivity extends Activity implements View.OnClickListener {

	/**新密码输入框*/
	private EditText newPasswordEdit;
	/**新密码确认输入框*/
	private EditText confirmPasswordEdit;
	/**旧密码输入框*/
	private EditText oldPasswordEdit;
	/**提交修改button*/
	private Button modifyButton;
	
	private ImageButton manButton;
	private ImageButton womanButton;
	
	/**返回键*/
	private ImageButton backButton;
	/**Modify process progressdialog**/
	ProgressDialog progressDialog;
	/**
	 * store old, new, conffirm password
	 */
	private String oldPassword;
	String newPassword;
	private String confirmPassword;
	/**保存用户登陆信息*/
	SharedPreferences preferences;
	/**
	 * Modify submit work
	 */
	private ModifySubmitTask modifyTask;

	/**
	 * 提交页面的URL
	 */
	String url;
	String statusText;

	/**
	 * Handle button click
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mo_man:
				// Selecting one gender button marks it with re_yes_bg and the other with re_no_bg;
				// the choice is not stored in any field.
				manButton.setBackgroundResource(R.drawable.re_yes_bg);
				womanButton.setBackgroundResource(R.drawable.re_no_bg);
				break;
			case R.id.mo_woman:
				womanButton.setBackgroundResource(R.drawable.re_yes_bg);
				manButton.setBackgroundResource(R.drawable.re_no_bg);
				break;
			// submit button
			case R.id.modify:
				oldPassword = oldPasswordEdit.getText().toString();
				newPassword = newPasswordEdit.getText().toString();
				confirmPassword = confirmPasswordEdit.getText().toString();
				if (oldPassword.equals("") || newPassword.equals("")
						|| confirmPassword.equals("")) {
					/**输入密码不能为空*/
					Toast.makeText(this, R.string.error_panull, Toast.LENGTH_SHORT).show();
				} else if (newPassword.equals(oldPassword)
						|| !newPassword.equals(confirmPassword)) {
					/**密码不一致或新旧密码一样*/
					Toast.makeText(this, R.string.error_old_new_null, Toast.LENGTH_SHORT).show();
				} else {
					/**判断新密码合法性*/
					if (!InputValidator.isValidInput(newPassword,23)) {
						Toast.makeText(this, "密码格式错误！", Toast.LENGTH_SHORT).show();
						// break exits the switch, so no URL is built and no task starts.
						break;
					}
					// The user name comes from preferences, not from a box, so this relies on a
					// name saved under name in velvovan_user_info, the same file the login screen
					// reads.
					url = "http://api.example/wap/api/getpst.ashx?t=USER-UPDATE&op=PWD&u="
							+ URLEncoder.encode(preferences.getString("name", null)) +
							"&p="+ URLEncoder.encode(oldPassword)+
							"&data="+URLEncoder.encode(newPassword)
							+ "&gameid=" + String.valueOf(44)
							+"&mid="+AppUtil.getMachineId(this);
					
					modifyTask = new ModifySubmitTask(ModifyActivity.this);
					modifyTask.execute("");
				}
				break;
			// back to prev screen
			case R.id.modify_back:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * request registry screen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify);
		ActivityStack.addActivity(this);
		
		/**旧密码输入*/
		oldPasswordEdit = (EditText) findViewById(R.id.old_password);
		/**新密码输入*/
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		/**新密码确认输入*/
		confirmPasswordEdit = (EditText) findViewById(R.id.res_new_password);
		// preferences is assigned before the submit listener is attached further down, which the
		// submit path needs in order to read the saved name.
		preferences = this.getSharedPreferences("velvovan_user_info",Context.MODE_PRIVATE);
		
		
		modifyButton = (Button) findViewById(R.id.modify);
		/**返回键*/
		backButton = (ImageButton) findViewById(R.id.modify_back);
		backButton.setOnClickListener(this);
		
		manButton = (ImageButton) findViewById(R.id.mo_man);
		womanButton = (ImageButton) findViewById(R.id.mo_woman);
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		
		modifyButton.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}
}
