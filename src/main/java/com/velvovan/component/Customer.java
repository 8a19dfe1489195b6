/*
 * Customer-service screen showing two fixed HTML paragraphs and the QQ, phone and WeChat contacts
 * read from the velvovan_user_info preferences. The back button is handled by
 * CustomerCloseListener, and the activity adds itself to ActivityStack on create and removes
 * itself on destroy.
 */
package com.velvovan.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;

/**
 * Activity for displaying customer service. The info for QQ, phone number and
 * wechat number is from variable "prefs"
 */
public class Customer extends Activity {
	private ImageButton backButton;
	private TextView phoneText;
	private TextView qqText;
	private TextView wechatText;
	private TextView businessText;
	private TextView rulesText;
	private SharedPreferences prefs;

	/**
	 * 显示客服说明和缓存中的客服联系方式，并设置返回按钮的事件监听
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer);
		ActivityStack.addActivity(this);
		prefs = this.getSharedPreferences("velvovan_user_info", Context.MODE_PRIVATE);
		qqText = (TextView) findViewById(R.id.customer_qq);
		phoneText = (TextView) findViewById(R.id.customer_phone);
		wechatText = (TextView) findViewById(R.id.customer_wechat);
		businessText = (TextView) findViewById(R.id.customer_detail1);
		rulesText = (TextView) findViewById(R.id.customer_detail2);
		// Four &nbsp; entities indent the first line, and the font tag sets the grey color when
		// Html.fromHtml renders it.
		businessText.setText(Html.fromHtml("<font color=#5d5d5d>&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "各位亲爱的游乐手游玩家,"
				+ "我们的客服中心向全球玩家提供7x24小时高效的专席服务,"
				+ "成立至今始终贯彻“用心聆听,用心服务”的服务宗旨,"
				+ "为客户提供优质高效的服务,"
				+ "坚持以“100%受理,100%处理,100%回复,100%满意”." + "</font>"));
		rulesText.setText(Html.fromHtml("<font color=#5d5d5d>&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "业务范围主要包含:业务咨询,投诉建议,游戏问题,账户问题等."
				+ "以电话,在线QQ等多种方式满足客户要求，我们期待为你服务!" + "</font>"));
		// Each contact falls back to an empty string when its preference key is missing, leaving
		// the field blank.
		qqText.setText(prefs.getString("qq", ""));
		phoneText.setText(prefs.getString("phone", ""));
		wechatText.setText(prefs.getString("wechat", ""));
		backButton = (ImageButton) findViewById(R.id.customer_back);
		backButton.setOnClickListener(new CustomerCloseListener(Customer.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal on destroy pairs with the addActivity call in onCreate.
		ActivityStack.removeActivity(this);
	}
}
