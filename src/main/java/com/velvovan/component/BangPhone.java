/*
 * Phone-binding screen that picks one of two panels from the "hasphone" value in the
 * velvovan_user_info preferences. A value of "1" shows the already-bound panel with the stored
 * name; any other value, including the default "-1", shows the bind form and creates a
 * BangPhoneHandler. Each button is handed to its own listener class that receives this activity
 * and works through its package-visible fields such as the inputs, tasks, URLs and expectedCode.
 * The "from" extra decides whether the back button is kept.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;

/**
 * 手机绑定页面
 */
public class BangPhone extends Activity{
	private LinearLayout hasPhoneLayout;
	LinearLayout bindLayout;
	LinearLayout successLayout;
	private TextView hasPhoneText;
	TextView successText;
	private ImageButton backButton;
	private Button hasCloseButton;
	private Button submitButton;
	private Button cancelButton;
	private Button successCloseButton;
	Button getCodeButton;
	String successHtml;
	String codeUrl;
	String bindUrl;
	BindPhoneTask bindTask;
	SendCodeTask sendCodeTask;
	EditText phoneInput;
	EditText codeInput;
	SharedPreferences prefs;
	int source = 0;
	String tempPhone;
	Dialog progressDialog;
	private String statusHtml;
	String expectedCode;
	Handler handler;
	
	/**
	 * Calls equals on the input, so code must not be null; it returns false while expectedCode is
	 * still null.
	 */
	final boolean matchesCode(String code) {
		return code.equals(expectedCode);
	}

	/**
	 * 根据缓存中的绑定状态显示不同的页面, hasphone为1则显示手机已绑定的页面,
	 * 否则显示发送验证码页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		setContentView(R.layout.bang_phone);
		prefs = getSharedPreferences("velvovan_user_info", Context.MODE_PRIVATE);
		// The launching intent must carry extras; a missing "from" key reads as 0, which hides the
		// back button below.
		source = getIntent().getExtras().getInt("from");
		hasPhoneLayout = (LinearLayout) findViewById(R.id.bang_line1);
		bindLayout = (LinearLayout) findViewById(R.id.bang_line2);
		successLayout = (LinearLayout) findViewById(R.id.bang_line3);
		hasPhoneText = (TextView) findViewById(R.id.bang_hasbang_show);
		successText = (TextView) findViewById(R.id.bang_succes_show);

		// 各种按钮初始化
		getCodeButton = (Button) findViewById(R.id.bang_get_code);
		submitButton = (Button) findViewById(R.id.bang_submit);
		cancelButton = (Button) findViewById(R.id.bang_cancel_submit);
		hasCloseButton = (Button) findViewById(R.id.bang_has_close);
		successCloseButton = (Button) findViewById(R.id.bang_sucess_close);
		phoneInput = (EditText) findViewById(R.id.bang_phone_num);
		codeInput = (EditText) findViewById(R.id.bang_code_num);
		backButton = (ImageButton) findViewById(R.id.bang_back);
		backButton.setOnClickListener(new BangPhoneBackListener(BangPhone.this));
		hasCloseButton
				.setOnClickListener(new BangPhoneCloseListener(BangPhone.this));
		getCodeButton.setOnClickListener(new BangPhoneSendCodeClickListener(
				BangPhone.this));
		submitButton.setOnClickListener(new BindPhoneClickListener(
				BangPhone.this));
		successCloseButton
				.setOnClickListener(new BangPhoneBackClickListener(BangPhone.this));
		cancelButton.setOnClickListener(new BangPhoneCloseClickListener(BangPhone.this));

		// 来源不为1时不显示后退按钮
		if (source != 1) {
			backButton.setVisibility(ImageButton.GONE);
		}
//		若已经绑定手机，显示绑定信息
		if (prefs.getString("hasphone", "-1")
				.equals("1")) {
			hasPhoneLayout.setVisibility(LinearLayout.VISIBLE);
			// Html.fromHtml renders the name in red followed by black text.
			statusHtml = "<font color=#ff0000>"
					+ prefs.getString("name", "")
					+ "</font><font color=#000000>,该账号已绑定手机</font>";
			hasPhoneText.setText(Html.fromHtml(statusHtml));
		} else {
			// The handler is created only on the bind path, so it stays null when the phone is
			// already bound.
			handler = new BangPhoneHandler(this);
			bindLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}
}
