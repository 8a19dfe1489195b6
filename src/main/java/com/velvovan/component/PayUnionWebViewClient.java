/*
 * Drives PayUnion's WebView. Each page start replaces the activity's loadingDialog with a new
 * spinner. Each page finish dismisses it and sets the back and forward nav buttons to match the
 * history. A load error shows the activity's notFoundPage instead, and every link is kept inside
 * the same WebView.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvovan.R;

class PayUnionWebViewClient extends WebViewClient {

	PayUnionWebViewClient(PayUnion activity) {
		super();
		this.activity = activity;
	}
	final PayUnion activity;

	@Override
	public void onPageFinished(WebView view, String url) {
		// 如果可以回退让导航界面上的后退按钮图片为可用
		if (activity.webView.canGoBack()) {
			// Enabled state is recomputed after each load, so a nav button disabled by its click
			// listener is turned back on here once history allows it.
			activity.backNavButton.setEnabled(true);

		} else {
			activity.backNavButton.setEnabled(false);

		}
		if (activity.webView.canGoForward()) {
			activity.forwardNavButton.setEnabled(true);

		} else {
			activity.forwardNavButton.setEnabled(false);
		}
		// Relies on onPageStarted having created loadingDialog for this load.
		activity.loadingDialog.dismiss();
		super.onPageFinished(view, url);

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// 开始转圈，先关掉上次未结束的
		if (activity.loadingDialog != null) {
			// The previous spinner is closed before the field is overwritten, so redirects do not
			// leave dialogs stacked on screen.
			activity.loadingDialog.dismiss();
		}
		activity.loadingDialog = new AlertDialog.Builder(activity)
				.create();
		activity.loadingDialog.show();
		activity.loadingDialog.setCancelable(true);
		activity.loadingDialog.setCanceledOnTouchOutside(false);
		// 注意此处要放在show之后 否则会报异常
		activity.loadingDialog.setContentView(R.layout.loading_process_dialog_anim);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// 装在错误页
		activity.loadingDialog.dismiss();
		// Renders notFoundPage as inline HTML in place of the failed page.
		view.loadData(activity.notFoundPage, "text/html", "UTF-8");
		super.onReceivedError(view, errorCode, description, failingUrl);

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps navigation in this view instead of
		// passing it to another app.
		view.loadUrl(url);
		return true;
	}
}
