/*
 * Drives the loading dialog of a MoreDetail web page. Each page start replaces any open dialog
 * with a fresh loading dialog. A finished page dismisses that dialog, and a failed page also
 * dismisses it and swaps in the activity's errorHtml. Links are reloaded inside the same WebView
 * instead of being handed to another app.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvovan.R;

class DetailWebViewClient extends WebViewClient{
	@Override
	public boolean shouldOverrideUrlLoading(WebView view,String url)
	{
		// Returning true after loadUrl keeps navigation in this WebView, and the new load passes
		// through onPageStarted again.
		view.loadUrl(url);
		return true;
	}
	@Override
	public void onPageFinished(WebView view, String url) 
	{
		detail.dialog.dismiss();
		super.onPageFinished(view, url);
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
	{
		detail.dialog.dismiss();
		view.loadData(detail.errorHtml, "text/html", "UTF-8");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		if (detail.dialog != null) {
			detail.dialog.dismiss();
		}
		detail.dialog = new AlertDialog.Builder(detail).create();
		detail.dialog.show();
		detail.dialog.setCancelable(true);
		detail.dialog.setCanceledOnTouchOutside(false);
		detail.dialog.setContentView(R.layout.loading_process_dialog_anim);
		super.onPageStarted(view, url, favicon);
	}
	
	final private MoreDetail detail;
	
	DetailWebViewClient(MoreDetail d)
	{
		detail = d;
	}
}
