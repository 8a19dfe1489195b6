/*
 * Opens HTTP GET downloads with Apache HttpClient. openStream sets 60-second timeouts, installs a
 * redirect handler bound to the callback, and sends the request through execute. It then reports
 * missing range support and the content length to the callback and returns the body stream.
 * execute reroutes requests through the gateway on cmwap networks and returns null for any status
 * other than 200 or 206. Callers get null when the request fails, the status is rejected or the
 * body has no positive length.
 */
package com.download.core;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpDownloader
{
	private static HttpClient httpClient = null;
	/**
	 * 设置HttpGet请求的URL和头信息
	 * 获取返回的InputStream
	 * 
	 * @param httpClient
	 * @param httpGet
	 * @param entity
	 * @param downloadCallback
	 * @return
	 */
	public static InputStream openStream(DefaultHttpClient httpClient,
										 HttpGet httpGet, HttpEntity entity,
										 DownloadCallback downloadCallback)
	{
		InputStream inputStream = null;
		try
		{
			httpClient.getParams().setIntParameter("http.connection.timeout", 60000);
			httpClient.getParams().setIntParameter("http.socket.timeout", 60000);
			//自定义重定向处理器
			httpClient.setRedirectHandler(new DownloadRedirectHandler(downloadCallback));
			// A null response from execute makes the status check below throw, and the catch then
			// returns null.
			HttpResponse response = execute(httpClient, httpGet, null, true);
			//判断连接返回码，以及是否支持断点续传
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT
					&& (response.getFirstHeader("Accept-Ranges") == null
					|| response.getFirstHeader("Accept-Ranges").getValue() == null
					|| response.getFirstHeader("Accept-Ranges").getValue().equals("none")))
			{
				// Called when the status isn't 206 and Accept-Ranges is missing, valueless or
				// none; a 206 reply counts as range support by itself.
				downloadCallback.onNoRangeSupport();
			}
			//获取InputStream
			HttpEntity responseEntity = response.getEntity();
			// A length of 0 or -1 (unknown, as with chunked bodies) yields no stream and no length
			// callback.
			if (responseEntity != null && responseEntity.getContentLength() > 0)
			{
				inputStream = responseEntity.getContent();
				if (null != downloadCallback)
				{
					downloadCallback.onContentLength(responseEntity.getContentLength());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return inputStream;
	}

	/**
	 * 通过HttpClient执行HttpGet或者HttpPost获取HttpResponse
	 * 
	 * @param httpclient
	 * @param httpget
	 * @param httppost
	 * @param isGet
	 * @return
	 */
	private static HttpResponse execute(HttpClient
												httpclient, HttpGet httpget, HttpPost httppost, boolean isGet)
	{
		HttpResponse response = null;
		try
		{

			if (DownloadEngine.getInstance().listener.isCmwapNetwork())
			{
				String url = null;
				if (isGet)
				{
					url = httpget.getURI().toURL().toString();
				}
				else
				{
					url = httppost.getURI().toURL().toString();
				}
				String localUrl = DownloadUtils.toLocalUrl(url);
				String host = DownloadUtils.extractHost(url);
				if (isGet)
				{
					httpget.setURI(URI.create(localUrl));
					httpget.setHeader("X-Online-Host", host);
				}
				else
				{
					httppost.setURI(URI.create(localUrl));
					httppost.setHeader("X-Online-Host", host);
				}
			}
			if (isGet)
			{
				logHeaders(httpget, null, true);
			}
			if (isGet)
			{
				response = httpclient.execute(httpget);
			}
			else
			{
				response = httpclient.execute(httppost);
			}
			StatusLine statusLine = response.getStatusLine();
			// Any status other than 200 or 206 reads the body into a string and returns null.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT)
			{
				// 读取错误响应内容
				String resContent = "";
				try
				{
					resContent = new String(EntityUtils.toByteArray(response.getEntity()));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				return null;
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}

		// Also runs after a caught exception, when response may still be null; logHeaders catches
		// that.
		logHeaders(null, response, false);

		return response;
	}

	/**
	 * 系统申请的资源手动释放
	 * 
	 * @param entity
	 */
	public static void releaseEntity(HttpEntity entity)
	{
		try
		{
			if (entity != null)
			{
				// consumeContent reads the rest of the body and closes its stream, releasing the
				// connection.
				entity.consumeContent();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 遍历请求或返回的头信息
	 * 
	 * @param request
	 * @param response
	 * @param isrequest
	 */
	public static void logHeaders(HttpGet request, HttpResponse response, boolean isrequest)
	{
		try
		{
			Header[] headers = null;
			if (isrequest)
			{
				// The flag picks which source is read, so the other argument may be null.
				headers = request.getAllHeaders();
			}
			else
			{
				headers = response.getAllHeaders();
			}

			int len = headers.length;
			for (int i = 0; i < len; i++)
			{
				Header header = headers[i];
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
