package com.download.core;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 当Http下载遇到301,302重定向时设置的处理器
 */
class DownloadRedirectHandler implements RedirectHandler {
	private final DownloadCallback callback;

	DownloadRedirectHandler(DownloadCallback callback) {
		this.callback = callback;
	}

	public URI getLocationURI(HttpResponse httpresponse, HttpContext httpcontext) {

		URI uri = null;
		try {
			// Returns null when there is no Location header (getFirstHeader gives null) or its
			// value is not a valid URI.
			uri = new URI(httpresponse.getFirstHeader("Location").getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	public boolean isRedirectRequested(HttpResponse httpresponse,
			HttpContext httpcontext) {
		boolean isRedirect = false;
		String redirectUrl = null;
		if (httpresponse.getFirstHeader("Location") != null) {
			redirectUrl = httpresponse.getFirstHeader("Location").getValue();
			// Any response with a Location header counts as a redirect. The target is sent to
			// onRedirect so the task can take its file name from it.
			callback.onRedirect(redirectUrl);
			isRedirect = true;
		}
		return isRedirect;
	}

}
