/*
 * Lets the user sign in. On create it fills the username and password boxes from the private
 * velvovan_user_info preferences when hasCount is set, and sends every control's clicks to this
 * one listener. The login click reads both boxes and rejects empty or invalid input with a toast.
 * Otherwise it builds the sign-in URL from the input, the channel ids stored in the same
 * preferences and the machine id, then starts a LoginTask given this activity. Other clicks open
 * registration and close this screen, open password recovery, flip the remember-me state, or close
 * the screen.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.InputValidator;

import java.net.URLEncoder;

public class LoginPageActivity extends Activity implements View.OnClickListener {
	
	/**登录进度对话框**/
	ProgressDialog progressDialog;
	
	/**登陆页面登陆一键登陆button对象*/
	private ImageButton loginButton;
	/**登陆页面一键注册button对象*/
	private ImageButton registerButton;
	/**登陆页面关闭button对象*/
	private ImageButton backButton;
	/**用于输入用户名*/
	private EditText usernameEdit;
	/**用于输入密码*/
	private EditText passwordEdit;
	/**sharedPreferences用于保持用户信息*/
	SharedPreferences preferences;
	/**登录任务**/
	private LoginTask loginTask;
	/**登陆页面记住密码Button*/
	private ImageButton autoLoginButton;
	/**登陆页面忘记密码*/
	private TextView findPasswordView;
	/**是否自动登陆*/
	private int autoLoginButtonState = 0;
	/**用户名*/
	String username = null;
	/**用户密码*/
	String password = null;
	/**提交页面的URL**/
	String requestUrl;
	String accountInfo;
	
	/**
	 * 读取保存的用户名和密码
	 */
	private void loadSavedAccount() {
		// Assigning preferences here is what the later login click relies on to read channelid and
		// pchannelid, so onCreate must call this before any click can arrive.
		preferences = this.getSharedPreferences("velvovan_user_info",Context.MODE_PRIVATE);
		boolean hasCount = preferences.getBoolean("hasCount", false);
		if (hasCount) {
			usernameEdit.setText(preferences.getString("name", null));
			passwordEdit.setText(preferences.getString("password", null));
		}
	}

	/**
	 * 所有button的响应事件
	 * 
	 * @param view
	 */
	public void onClick(View view) {

		switch (view.getId()) {
		/**一键注册button的响应事件*/
		case R.id.register_btn1:
			startActivity(new Intent(this, RegisterActivity.class));
			// Finishing means that pressing back from registration does not return to this screen.
			finish();
			break;
		/**登陆button的响应事件*/
		case R.id.login_btn:
			username = usernameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// If either box is empty, the error_null toast is shown and nothing is sent; the
			// format checks below run only when both boxes have text.
			if (username.equals("") || password.equals("")) {
				Toast.makeText(this, R.string.error_null, Toast.LENGTH_SHORT).show();
			}
			/**输入用户名和密码不为空*/
			else {
				/**输入用户名合法性验证**/
				if (!InputValidator.isValidInput(username,22)) {
					Toast.makeText(this, "用户名格式错误！", Toast.LENGTH_SHORT).show();
					// break leaves the whole switch here, so no URL is built and no task starts;
					// the same holds for the password check below.
					break;
				}
				/**输入用户密码合法性验证**/
				if (!InputValidator.isValidInput(password,23)) {
					Toast.makeText(this, "密码格式错误！", Toast.LENGTH_SHORT).show();
					break;
				}
				// Each user value is percent-encoded with the single-argument URLEncoder.encode,
				// which uses the platform default charset. A missing channel id becomes an empty
				// parameter rather than the text null.
				requestUrl = "http://api.example/wap/api/getpst.ashx?t=USER-SIGN&u=" + URLEncoder.encode(username)
						+ "&p=" + URLEncoder.encode(password) + "&gameid=" + String.valueOf(44) 
						+ "&channelid=" + preferences.getString("channelid", "") + "&pchannelid=" + preferences.getString("pchannelid", "") 
						+ "&mid=" + AppUtil.getMachineId(LoginPageActivity.this);
				/**开启登陆新任务**/
				loginTask = new LoginTask(LoginPageActivity.this);
				loginTask.execute(new String[]{""});
			}
			break;
		/**关闭按钮的响应事件**/
		case R.id.login_back:
			finish();
			break;
		/**本地登陆记住密码选项button*/
		case R.id.login_isauto:
			// The state starts at 0 and flips between 0 and 1 on each click.
			if (autoLoginButtonState == 0) {
				autoLoginButtonState = 1;
				autoLoginButton.setBackgroundResource(R.drawable.me_check_btn_normal);
			} else {
				autoLoginButtonState = 0;
				autoLoginButton.setBackgroundResource(R.drawable.me_check_btn_normal);
			}
			break;
		/**忘记密码button的响应事件**/
		case R.id.login_to_findps:
			// This screen stays open, so pressing back from recovery returns to the login form.
			startActivity(new Intent(this, FindPassWord.class));
			break;
		default:
			break;

		}
	}

	/**
	 * login screen
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Registered with ActivityStack here and removed in onDestroy, so the stack holds this
		// screen only while it exists.
		ActivityStack.addActivity(this);
		
		/**一键登陆*/
		loginButton = (ImageButton) findViewById(R.id.login_btn);
		/**一键注册*/
		registerButton = (ImageButton) findViewById(R.id.register_btn1);
		/**关闭登陆界面*/
		backButton = (ImageButton) findViewById(R.id.login_back);
		/**登陆输入用户名*/
		usernameEdit = (EditText) findViewById(R.id.user_name);
		/**登陆输入密码*/
		passwordEdit = (EditText) findViewById(R.id.user_password);
		/**记住用户id和密码*/
		autoLoginButton = (ImageButton) findViewById(R.id.login_isauto);
		/**忘记密码找回页面*/
		findPasswordView = (TextView) findViewById(R.id.login_to_findps);
		
		/**加载用户保存的id和密码*/
		loadSavedAccount();

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		autoLoginButton.setOnClickListener(this);
		findPasswordView.setClickable(true);
		findPasswordView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}
}
