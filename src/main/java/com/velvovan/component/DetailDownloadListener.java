package com.velvovan.component;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link met in MoreDetail's WebView is not fetched by the page: it is handed on to
 * whatever on the phone views that url (the browser, which downloads it).
 */
class DetailDownloadListener implements DownloadListener {
	final private MoreDetail detail;

	DetailDownloadListener(MoreDetail d)
	{
		detail = d;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength)
	{
		detail.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
