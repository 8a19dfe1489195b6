/*
 * Downloads an update APK and then either opens it in the system installer or continues to the
 * home screen. onPreExecute shows a non-cancelable progress dialog on the activity, doInBackground
 * runs downloadApk through fetchResponse, and handleResult dismisses that dialog on both outcomes.
 */
package com.velvovan.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.velvovan.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @description 下载新版本apk
 */
class ApkDownloadTask extends AsyncTask {
	/**
	 * Holds "yes" or "no" from downloadApk; handleResult tests this field rather than its
	 * argument.
	 */
	String response;
	File apkFile;
	final WelcomeActivity activity;
	ApkDownloadTask(WelcomeActivity activity){
		this.activity = activity;
	}

	private String downloadApk(String path) {
		// The APK goes to XDownloads under external storage, and any existing file at this path is
		// deleted first so the new download replaces a stale copy.
		apkFile = new File(Environment.getExternalStorageDirectory() + "/XDownloads/" + activity.apkFileName);
		if (!apkFile.getParentFile().exists()) {
			apkFile.getParentFile().mkdirs();
		}
		if(apkFile.exists()){
			apkFile.delete();
			Log.i("WelcomeActivity", "===删除已存在的apk文件=======");
		}
		// Stays "no" unless every step succeeds; all exceptions, including the one thrown below
		// for a null stream, are caught here.
		String back = "no";
		URL url;
		try {
			url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			//读取超时设置
			conn.setReadTimeout(5000);
			//方式请求设置
			conn.setRequestMethod("GET");
			//获取文件输入流
			InputStream in = conn.getInputStream();
			//读取apk数据
			if (in != null) {
				// The whole APK is read into memory before the file is created, so a read failure
				// leaves no new file on disk.
				byte[] apkBytes = StreamUtil.readStream(in);
				//取SD卡目录，存储
				apkFile.createNewFile();
				Log.i("WelcomeActivity", "=====file.createNewFile()=======");
				// 将apk文件写出到sd卡
				FileOutputStream outStream = new FileOutputStream(apkFile);
				outStream.write(apkBytes);
				Log.i("WelcomeActivity", "=====apk文件写入完毕=======");
				in.close();
				outStream.close();
				back = "yes";
			} else {
				Log.i("WelcomeActivity", "=====steam is null=======");
				throw new RuntimeException("stream is null");
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return back;
	}	

	protected String fetchResponse(String... params) {
		response = downloadApk(activity.apkUrl);
		return response;
	}

	protected void handleResult(String result) {
		if(response.equals("yes")){
			activity.progressDialog.dismiss();
			// A VIEW intent with the package-archive MIME type and a file URI makes the system
			// installer open the downloaded APK.
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//给定Action
			installIntent.setAction("android.intent.action.VIEW");
			//设置intent的data和type属性
			installIntent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
			activity.startActivity(installIntent);	
		}
		else {
			// On failure it carries on as if there were no update, taking the same steps as
			// SplashTimerTask.
			activity.progressDialog.dismiss();
			Toast.makeText(activity, "下载出错！", Toast.LENGTH_SHORT).show();
			activity.startService(activity.downloadIntent);
			activity.startActivity(new Intent(activity, HomeActivity.class));
			activity.finish();
		}
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = ProgressDialog.show(activity, null, "正在下载更新...", true);
		activity.progressDialog.setCancelable(false);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchResponse((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
}
