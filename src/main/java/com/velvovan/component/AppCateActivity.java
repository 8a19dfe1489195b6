/*
 * Shows a paged list of items for one category, taken from the cateid extra, and opens the detail
 * screen for a tapped row. onCreate builds the page URL and, when the network is up, starts an
 * AppCateLoadTask; offline, it hides the list and shows a refresh button that reruns the same task
 * for page 1. Further pages go through loadMore, which starts an AppCateLoadThread and messages
 * the shared handler. The activity registers with ActivityStack on create and removes itself on
 * destroy.
 */
package com.velvovan.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.adapter.CateListAdapter;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCateActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	ListView listView;

	String listUrl;

	/**
	 * Starts as "no", so loadMore only removes the footer until this is set to some other value;
	 * any value other than "no" allows another page load.
	 */
	String hasMore = "no";

	CateListAdapter adapter;

	LinearLayout footerView;

	ProgressBar loadingBar;

	String imagePrefix;
	
	/**
	 * Page number put into the URL built in onCreate; it starts at 1.
	 */
	int page = 1;

	private ImageButton backButton;
	
	String cateId;
	
	ImageButton refreshButton;

	List items = new ArrayList();

	private Thread loadThread;

	public Handler handler = new AppCateHandler(this);

	private TextView titleView;

	private String titleText;

	/**
	 * With hasMore "no" the footer is removed and nothing loads. Otherwise message 3 goes to the
	 * handler and a new AppCateLoadThread starts, but only if no earlier thread exists or the last
	 * one has finished, so calls made while a load is running start no second thread.
	 */
	final void loadMore() {
		if (hasMore.equals("no")) {
			listView.removeFooterView(footerView);
		} else {
			if (loadThread == null || !loadThread.isAlive()) {
				handler.sendEmptyMessage(3);
				loadThread = new AppCateLoadThread(this);
				loadThread.start();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moredetail_back :
			finish();
			break;
		case R.id.appcatelist_re :
		// Refresh rebuilds the URL for page 1 of the same category and reruns the load task,
		// showing the list again and hiding itself, the reverse of the offline branch in onCreate.
		listUrl = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=CATELIST&cateid="
				+ cateId + "&size=10&page=" + 1;
		Log.i("AppCateActivity", "====1");
		refreshButton.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadTask = new AppCateLoadTask(AppCateActivity.this);
		loadTask.execute(new String[]{""});
		break;
		default:
			break;
		}
	}

	private AppCateLoadTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appcatelist);
		ActivityStack.addActivity(this);
		titleView = (TextView) findViewById(R.id.appcatelist_tilte);
		// Both values come from the starting intent; a missing cateid leaves the field null, which
		// string concatenation puts into the URL as the text "null".
		titleText = getIntent().getStringExtra("titleName");
		cateId = getIntent().getStringExtra("cateid");
		titleView.setText(titleText);
		footerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.catelist_footer, null);
		listView = (ListView) findViewById(R.id.appcatelist_list);
		backButton = (ImageButton)findViewById(R.id.moredetail_back);
		refreshButton = (ImageButton)findViewById(R.id.appcatelist_re);
		loadingBar = (ProgressBar)findViewById(R.id.bar_appcatelist);
		refreshButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		footerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.talk_footer, null);
		listView.setOnItemClickListener(this);
		// Added with isSelectable false, so a tap on the footer never reaches onItemClick; it
		// starts hidden. It is added before this method attaches any adapter, which older Android
		// versions require.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		listUrl = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=CATELIST&cateid="
			+ cateId + "&size=10&page=" + String.valueOf(page);
		// The SD card check only shows a warning; loading goes ahead either way.
		if (NetworkUtil.isNetworkAvailable(this)) {
			if (!AppUtil.isSdCardMounted()) {
				Toast.makeText(this, "您的SDcard没有挂载，不能下载内容", Toast.LENGTH_SHORT).show();
			}
			loadTask = new AppCateLoadTask(AppCateActivity.this);
			loadTask.execute(new String[]{""});
		} else {
			listView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			Toast.makeText(this, "网络未连接！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Map<String, Object> item;
		switch (adapterView.getId()) {
		case R.id.appcatelist_list:

			// Each row must be a map holding the item id as a String under "itemId"; the detail
			// screen reads the "id" extra to build its request URL, and "from" is set to 2.
			item = (HashMap<String, Object>) listView
					.getItemAtPosition(position);
			String itemId = (String) item.get("itemId");
			Intent intent = new Intent();
			intent.setClass(this, AppDetailActivity.class);
			intent.putExtra("from", 2);
			intent.putExtra("id", itemId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
