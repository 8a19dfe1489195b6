/*
 * Tab-based home screen. Five tabs tagged "ONE" to "FIVE" host MainActivity, AppListActivity,
 * MyGames, PersonCenter and SearchGame. A radio group drives tab switching by mapping each button
 * id to a tag. A PackageChangeReceiver is registered for package added and removed broadcasts in
 * onCreate and unregistered in onDestroy. onNewIntent lets other screens jump to a tab through the
 * "from" extra, and a static instance field gives other code access to this activity.
 */
package com.velvovan.component;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.BackKeyHandler;

/**
 * Activity for home page with tab navigation
 */
public class HomeActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Set to this activity in onCreate, so it points at the most recently created home screen.
	 */
	public static HomeActivity instance = null;
	private RadioGroup tabGroup;
	private TabHost tabHost;
	private RadioButton gamesRadio;
	private PackageChangeReceiver packageReceiver;
	/**
	 * Created at field initialization, bound to this activity before onCreate runs.
	 */
	public Handler handler = new HomeHandler(this);
	private Intent homeTabIntent;
	private Intent listTabIntent;
	private Intent gamesTabIntent;
	private Intent centerTabIntent;
	private Intent searchTabIntent;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to one tab tag; unknown ids are ignored.
		switch (checkedId) {
		case R.id.radio_button0:
			tabHost.setCurrentTabByTag("ONE");
			break;
		case R.id.radio_button1:
			tabHost.setCurrentTabByTag("TWO");
			break;
		case R.id.radio_button2:
			tabHost.setCurrentTabByTag("THREE");
			break;
		case R.id.radio_button3:
			tabHost.setCurrentTabByTag("FOUR");
			break;
		case R.id.radio_button4:
			tabHost.setCurrentTabByTag("FIVE");
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化TAB，根据不同的RadioButton启动不同的activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 初始化TAB */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.addActivity(this);
		setContentView(R.layout.home);
		HomeActivity.instance = this;
		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so the filter needs this scheme to match
		// them.
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);
		tabGroup = (RadioGroup) findViewById(R.id.main_tab);
		gamesRadio = (RadioButton) findViewById(R.id.radio_button2);
		tabGroup.setOnCheckedChangeListener(this);
		tabHost = getTabHost();
		TabHost.TabSpec spec;
		homeTabIntent = new Intent(this, MainActivity.class);
		listTabIntent = new Intent(this, AppListActivity.class);
		gamesTabIntent = new Intent(this, MyGames.class);
		centerTabIntent = new Intent(this, PersonCenter.class);
		searchTabIntent = new Intent(this, SearchGame.class);
		
		// These tags must match the strings used in onCheckedChanged and onNewIntent; tabs are
		// added in order ONE to FIVE.
		spec = tabHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(homeTabIntent);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(listTabIntent);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(gamesTabIntent);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(centerTabIntent);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("FIVE").setIndicator("FIVE")
				.setContent(searchTabIntent);
		tabHost.addTab(spec);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver was created, pairing with registerReceiver in onCreate.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		ActivityStack.removeActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return BackKeyHandler.handleBackKey(keyCode, this);
	}

	/**
	 * 新Intent启动此Activity时触发，先获取启动源，from为1时切换到FOUR，为2时切换到THREE，
	 * 为3时切换到FIVE
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The default -2 matches none of the branches, so an intent without "from" leaves the
		// current tab unchanged.
		int from = intent.getIntExtra("from", -2);
		if (from == 1) {
			tabHost.setCurrentTabByTag("FOUR");
		}
		if (from == 2) {
			Log.i("HomeActivity", "onNewIntent from=" + String.valueOf(from));
			// Adds "fro" = 2 to the stored MyGames intent before switching to its tab.
			gamesTabIntent.putExtra("fro", 2);
			tabHost.setCurrentTabByTag("THREE");
			// Only this branch updates the radio row; the resulting onCheckedChanged call selects
			// "THREE" again.
			gamesRadio.setChecked(true);
		}
		if (from == 3) {
			tabHost.setCurrentTabByTag("FIVE");
		}
	}
}
