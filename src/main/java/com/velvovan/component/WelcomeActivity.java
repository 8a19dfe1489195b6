/*
 * Start screen logic. On launch it registers itself, prepares the SD-card cache folders, adds a
 * desktop shortcut on first run and writes fixed channel ids to preferences. With a network it
 * sends an activation request while isAction is false and reads the version code. It then either
 * runs BoxInfoTask with a WelcomeHandler (card present) or starts the download service and
 * HomeActivity directly. Without a network a SplashTimerTask runs after one second.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.download2.NotificationHelper;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.BackKeyHandler;
import com.velvovan.util.NetworkUtil;
import com.velvovan.view.Loading;

import java.io.File;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParser;

public class WelcomeActivity extends Activity{
	CheckVersionTask initTask;
	int versionCode=0;
	String apkUrl=null;
	String apkFileName=null;
	ProgressDialog progressDialog;
	/**
	 * Static and set in onCreate from NotificationHelper.getInstance, so other classes can reach
	 * it without a reference to this screen.
	 */
	public static NotificationHelper dataManager=null;
	ApkDownloadTask apkDownloadTask;
	Intent downloadIntent=null;
	/**
	 * Points at the last created WelcomeActivity; it is also passed to the activation call and the
	 * splash timer task.
	 */
	public static WelcomeActivity instance;
	SharedPreferences prefs;
	private BoxInfoTask boxInfoTask;
	private Loading loadingView;
	private File cacheIconDir;
	private File cacheBigMapDir;
	Handler handler;
	
	/**添加快捷方式到桌面*/
	private void addDesktopShortcut() {
	    // Builds the launcher broadcast for a shortcut that shows the app name and icon and opens
	    // this activity as a MAIN/LAUNCHER entry.
	    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	    // 快捷方式名称
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
	    Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

	    Intent shortcutIntent = new Intent(getApplicationContext(), WelcomeActivity.class);
	    shortcutIntent.setAction(Intent.ACTION_MAIN);  
	    shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	    // The duplicate extra set to false asks the launcher not to add a second shortcut with the
	    // same name.
	    shortcut.putExtra("duplicate", false);
	    sendBroadcast(shortcut);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("WelcomeActivity", "=======onCreate()========");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		ActivityStack.addActivity(this);
		instance=this;
		dataManager=NotificationHelper.getInstance(instance);
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		downloadIntent=new Intent();
		downloadIntent.setAction("android.intent.action.DOWNLOAD_SERVICE");
		int screenWidth=dm.widthPixels;
		int screenHeight=dm.heightPixels;
		Log.i("WelcomeActivity", String.valueOf(screenHeight)+"==="+String.valueOf(screenWidth));
		loadingView=(Loading) findViewById(R.id.loading);
		// An attribute set is built from the welcome layout XML, and a new Loading is made with
		// the application context. That new object replaces the reference found just above.
		XmlPullParser parser = getResources().getXml(R.layout.welcome);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		loadingView=new Loading(getApplicationContext(),attrs);
		NotificationHelper.getInstance(this).getScreenWidth();
        
		// Cache folders are created only when external storage is mounted, and mkdirs also creates
		// the parent AppBoxCache folder. Without a card only a toast is shown and setup continues.
		if (AppUtil.isSdCardMounted()) {
		      cacheIconDir = new File(Environment.getExternalStorageDirectory(),"AppBoxCache/ICON");
		      cacheBigMapDir = new File(Environment.getExternalStorageDirectory(),"AppBoxCache/BIGMAP");
		      if (!cacheIconDir.exists()) {
		    	  cacheIconDir.mkdirs();
		      }
		      if (!cacheBigMapDir.exists()) {
		    	  cacheBigMapDir.mkdirs();
		      }
		    } else {
		      Toast.makeText(WelcomeActivity.this, "请检查sd卡是否安装", Toast.LENGTH_SHORT).show();
		}
		prefs=getSharedPreferences("velvovan_user_info", MODE_PRIVATE);
		// The key is spelled isFrist and defaults to true, so the shortcut is added when the key
		// is absent. The flag is written false below on every launch.
		boolean isFirstRun=prefs.getBoolean("isFrist", true);
		if(isFirstRun){
			addDesktopShortcut();
		}
		// Channel ids are overwritten with fixed values on every launch and committed
		// synchronously, before the activation URL reads them back.
		Editor editor=prefs.edit();
		editor.putString("channelid", String.valueOf(10));
		editor.putString("pchannelid", String.valueOf(0));
		editor.putBoolean("isFrist", false);
		editor.commit();
		if(NetworkUtil.isNetworkAvailable(this)){
			boolean isAction=prefs.getBoolean("isAction", false);
			if(!isAction){
			AppUtil.startActivation("http://box.wap.paybox.example/wap/api/getpst.ashx?t=USER-ACTIVATION&gameid="+String.valueOf(44)+"&channelid="+prefs.getString("channelid", "")+"&mid="+AppUtil.getMachineId(this)+"&pchannelid="+prefs.getString("pchannelid", ""),instance);
			}
			// If the package lookup fails, the stack trace is printed and versionCode stays 0.
			try {
				PackageInfo pack=getPackageManager().getPackageInfo(getPackageName(), 0);
				versionCode=pack.versionCode;
				Log.i("WelcomeActivity", "获得包信息");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
			// With a card, BoxInfoTask runs with a WelcomeHandler in place. Without one, the
			// screen starts the download service, opens HomeActivity and finishes right away.
			if (AppUtil.isSdCardMounted()) {
				handler=new WelcomeHandler(this);
				boxInfoTask=new BoxInfoTask(this);
				boxInfoTask.execute(new String[]{""});
			}else{
				loadingView.setVisibility(View.GONE);
				startService(downloadIntent);
				startActivity(new Intent(WelcomeActivity.this,HomeActivity.class));
				WelcomeActivity.this.finish();
			}
			
		}else{
			// Offline path: SplashTimerTask runs once after 1000 ms on the Timer's own thread, not
			// the UI thread.
			Timer timer = new Timer();
			timer.schedule(new SplashTimerTask(instance), 1000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("WelcomeActivity", "=======onDestroy()========");
		ActivityStack.removeActivity(this);
	}
	/**
	 * Every key press goes to BackKeyHandler, and its return value decides whether the event
	 * counts as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return BackKeyHandler.handleBackKey(keyCode, this);
	}

}
