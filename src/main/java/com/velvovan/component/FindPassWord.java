/*
 * Password recovery screen that opens on a two-row choice list built in code. Tapping a row hides
 * the choice panel and shows either the phone panel or the manual panel, chosen by matching the
 * row's title text. The phone path runs through separate listener classes that receive this
 * activity and use its package-visible inputs, URLs, tasks, expectedCode and handler. The manual
 * panel shows the customer-service contacts from the velvovan_user_info preferences. A
 * CountdownHandler is created in onCreate before any button can be clicked.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.adapter.FindPassAdapter;
import com.velvovan.util.ActivityStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for finding password
 * There are two options: by phone number and by contacting the customer service
 */
public class FindPassWord extends Activity implements AdapterView.OnItemClickListener {
	private LinearLayout chooseLayout;
	LinearLayout phoneLayout;
	LinearLayout codeLayout;
	private LinearLayout manualLayout;
	private ImageButton backButton;
	EditText usernameInput;
	EditText codeInput;
	String verifyUrl;
	Button getCodeButton;
	private Button submitButton;
	private Button cancelButton;
	private Button successCloseButton;
	String sendCodeUrl;
	private SharedPreferences prefs;
	FindPassSendTask phoneTask;
	FindPassVerifyTask verifyTask;
	private FindPassAdapter resultAdapter;
	private ListView resultList;
	Handler handler;
	String expectedCode;
	String requestedAccount, account;
	Dialog dialog;
	private TextView cusPhoneText;
	private TextView cusQqText;
	private TextView cusWechatText;
	
	/**
	 * Replaced in onCreate by the list from buildResultItems before the adapter is built.
	 */
	private List items = new ArrayList();

	/**
	 * Builds two maps with "title" and "info", phone recovery first and manual second; onItemClick
	 * matches these exact title strings, so changing one here means changing it there too.
	 */
	private List buildResultItems() {
		List items = new ArrayList();
		HashMap map = new HashMap();
		map.put("title", "手机找回");
		map.put("info", "已绑定手机账号，可以通过手机找回密码");
		items.add(map);

		HashMap map2 = new HashMap<String, Object>();
		map2.put("title", "人工找回");
		map2.put("info", "未绑定手机账号，可以联系客服找回密码");
		items.add(map2);
		return items;
	}
	
	/**
	 * Calls equals on the input, so input must not be null; it returns false while expectedCode is
	 * still null.
	 */
	final boolean matchesCode(String input) {
		return input.equals(expectedCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		setContentView(R.layout.find_password);
		prefs = this.getSharedPreferences("velvovan_user_info",
				Context.MODE_PRIVATE);
		chooseLayout = (LinearLayout) findViewById(R.id.find_line1);
		phoneLayout = (LinearLayout) findViewById(R.id.find_line2);
		codeLayout = (LinearLayout) findViewById(R.id.find_line3);
		manualLayout = (LinearLayout) findViewById(R.id.find_line4);
		backButton = (ImageButton) findViewById(R.id.find_back);
		usernameInput = (EditText) findViewById(R.id.find_username);
		codeInput = (EditText) findViewById(R.id.find_code_num);
		getCodeButton = (Button) findViewById(R.id.find_get_code);
		submitButton = (Button) findViewById(R.id.find_submit);
		cancelButton = (Button) findViewById(R.id.find_cancel_submit);
		successCloseButton = (Button) findViewById(R.id.find_success_close);
		cusPhoneText = (TextView) findViewById(R.id.find_cus_phone);
		cusQqText = (TextView) findViewById(R.id.find_cus_qq);
		cusWechatText = (TextView) findViewById(R.id.find_cus_wechat);
		resultList = (ListView) findViewById(R.id.find_list);
		// The adapter receives the same list instance that buildResultItems returned.
		items = buildResultItems();
		resultAdapter = new FindPassAdapter(this,items);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		
		cusQqText.setText(prefs.getString("qq", ""));
		cusPhoneText.setText(prefs.getString("phone",""));
		cusWechatText.setText(prefs.getString("wechat",""));
		
		getCodeButton.setOnClickListener(new SendCodeClickListener(this));
		submitButton.setOnClickListener(new VerifyCodeClickListener(this));
		cancelButton.setOnClickListener(new FindPassWordCancelListener(FindPassWord.this));
		successCloseButton.setOnClickListener(new FindPassWordCloseListener(FindPassWord.this));
		backButton.setOnClickListener(new FindPassWordBackListener(FindPassWord.this));
		// Created up front so the send-code listener has a handler ready.
		handler = new CountdownHandler(this);
		// Only the choice panel is made visible here; the other panels are shown later by
		// onItemClick and the listeners.
		chooseLayout.setVisibility(LinearLayout.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	/**
	 * 点击找回后，判断点击的是那种找回方式，并显示相应的页面
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		HashMap map;
		switch (parent.getId()) {
		// The title is read from the tapped row's map rather than from the position, so row order
		// does not affect which panel opens.
		case R.id.find_list:
			map = (HashMap) resultList.getItemAtPosition(position);
			String title = (String) map.get("title");
			// Each branch hides the choice panel and shows one panel; a title matching neither
			// string changes nothing.
			if (title.equals("手机找回")) {
				chooseLayout.setVisibility(LinearLayout.GONE);
				phoneLayout.setVisibility(LinearLayout.VISIBLE);
			}
			if (title.equals("人工找回")) {
				chooseLayout.setVisibility(LinearLayout.GONE);
				manualLayout.setVisibility(LinearLayout.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
