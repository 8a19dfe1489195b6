/*
 * Shows a web page in a WebView, taking the title text and the address from the from and url
 * intent extras, as MainActivity passes them for non-app banners. JavaScript is enabled, and page
 * events and downloads go to a DetailWebViewClient and a DetailDownloadListener, both given this
 * activity. The back key steps back through the page history before the screen closes.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;

/**
 * web view screen
 * 
 * 
 */
public class MoreDetail extends Activity implements View.OnClickListener {
	// webview
	private WebView webView;
	// back button
	private ImageButton backButton;
	/**More Detail title textview*/
	private TextView titleView;
	String errorHtml;
	// request url
	private String url = null;
	// web title
	private String title;
	Dialog dialog;
	/**
	 * handle button click
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		// back prev screen
		case R.id.moredetail_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * request webview screen
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moredetial);
		ActivityStack.addActivity(this);
		titleView = (TextView) findViewById(R.id.moredetial_tilte);
		backButton = (ImageButton) findViewById(R.id.moredetail_back);
		title = getIntent().getStringExtra("from");
		url = getIntent().getStringExtra("url");
		titleView.setText(title);
		// This page is built here but not loaded by this class; it is kept as a field on the
		// activity that the web client receives.
		errorHtml = "<html><body>" + "<h1>没找到相关网页，请检测网络连接或刷新网页！</h1>"
				+ "</body></html>";
		webView = (WebView) findViewById(R.id.web);
		/** 设置WebView属性，能够执行Javascript脚本**/
		webView.getSettings().setJavaScriptEnabled(true);
		/**加载需要显示的网页**/
		webView.loadUrl(url);
		/**设置Web视图**/
		webView.setWebViewClient(new DetailWebViewClient(this));
		/**设置编码**/
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		backButton.setOnClickListener(this);
		// 设置下载监听
		webView.setDownloadListener(new DetailDownloadListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}
	/**
	 * deal with back key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, back navigates within it and the event is consumed; otherwise
		// the default Activity handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
