/*
 * Hosts three swipeable pages (new list, hot list, category grid) in a ViewPager, with a row of
 * tab radio buttons wired to it through separate page-change and checked-change listeners. Content
 * is fetched by a CategoryLoadTask that takes a page index as a one-element string array. On
 * start, page "0" is requested only when the network is reachable; otherwise failedPage is set to
 * 0 and the new-list refresh button is shown. Each page's refresh button hides itself, shows its
 * progress bar and starts a new task for failedPage. Row taps open a detail or category screen
 * using values read from the tapped row's map.
 */
package com.velvovan.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.adapter.CategoryAdapter;
import com.velvovan.adapter.HotListAdapter;
import com.velvovan.adapter.NewListAdapter;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.BackKeyHandler;
import com.velvovan.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for displaying all new games, popular games and popular categories
 */
public class AppListActivity extends Activity implements View.OnClickListener,
AdapterView.OnItemClickListener {
	/**
	 * Refresh buttons, one per page; each is shown when its page cannot load, and onClick uses it
	 * to start a reload.
	 */
	ImageButton newListButton, hotListButton, cateButton;
	ListView hotList, newList;
	TextView line1Text, line2Text, line3Text;
	ProgressBar newListBar, hotListBar, categoryBar;
	HotListAdapter hotListAdapter;
	NewListAdapter newListAdapter;
	CategoryAdapter cateAdapter;
	GridView cateGrid;
	String imagePrefix;
	ViewPager pager;
	private RadioGroup tabGroup;
	RadioButton tabRadio0, tabRadio1, tabRadio2;
	int  pageIndex=0;
	private ViewGroup container;
	private RelativeLayout newListPage, hotListPage, categoryPage;
	boolean hotListLoaded = false, newListLoaded = false, categoriesLoaded = false;
	/**
	 * Holds the most recently started load task; every load path replaces this reference with a
	 * new task.
	 */
	CategoryLoadTask loader;
	ArrayList<View> pageViews;
	/**
	 * Index of the page whose load failed, -1 until set; onCreate sets it to 0 when offline, so a
	 * later new-list refresh runs the task with "0".
	 */
	int failedPage = -1;

	/**
	 * 加载相关列表信息的事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// 根据被点击的按钮判断是哪个列表
		switch (v.getId()) {
		case R.id.newlist_re:
			newListButton.setVisibility(ImageButton.GONE);
			newListBar.setVisibility(ProgressBar.VISIBLE);
			loader = new CategoryLoadTask(this);
			// String concatenation turns the index into the task argument, for example -1 becomes
			// "-1" and 0 becomes "0".
			loader.execute(new String[]{failedPage + ""});
			break;
		case R.id.hotlist_re:
			hotListButton.setVisibility(ImageButton.GONE);
			hotListBar.setVisibility(ProgressBar.VISIBLE);
			// The hot-list and category cases also set their list or grid visible before
			// reloading.
			hotList.setVisibility(ListView.VISIBLE);
			loader = new CategoryLoadTask(this);
			loader.execute(new String[]{failedPage +""});
			break;
		case R.id.catelist_re:
			cateButton.setVisibility(ImageButton.GONE);
			categoryBar.setVisibility(ProgressBar.VISIBLE);
			cateGrid.setVisibility(ListView.VISIBLE);
			loader = new CategoryLoadTask(this);
			loader.execute(new String[]{failedPage+""});
			break;
		default:
			break;
		}
	}

	/**
	 * 创建activity时先将其入栈，然后进入应用列表页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		// Must come before setContentView, because Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = this.getLayoutInflater();
		// Adding pages in the order new, hot, category gives them indices 0, 1 and 2 in pageViews.
		pageViews = new ArrayList();
		newListPage = (RelativeLayout) inflater.inflate(R.layout.newlist, null);
		hotListPage = (RelativeLayout) inflater.inflate(R.layout.hotlist, null);
		categoryPage = (RelativeLayout) inflater.inflate(R.layout.categorylist, null);
		pageViews.add(newListPage);
		pageViews.add(hotListPage);
		pageViews.add(categoryPage);

		// The pager lives in the appslist layout, so it is looked up in the inflated container
		// rather than in a page.
		container = (ViewGroup) inflater.inflate(R.layout.appslist, null);
		pager = (ViewPager) container.findViewById(R.id.guidePages);
		setContentView(container);

		
		// 页面之间的切换事件
		AppListPagerAdapter pagerAdapter = new AppListPagerAdapter(
				AppListActivity.this);
		pager.setAdapter(pagerAdapter);
		TabPageChangeListener pageListener = new TabPageChangeListener(this);
		pager.setOnPageChangeListener(pageListener);

		// 上方切换的radiobutton初始化
		tabGroup = (RadioGroup) findViewById(R.id.rg);
		tabRadio0 = (RadioButton) findViewById(R.id.rb01);
		tabRadio1 = (RadioButton) findViewById(R.id.rb02);
		tabRadio2 = (RadioButton) findViewById(R.id.rb03);

		// 获取各个页面对应的ListView并加监听
	    hotList = (ListView) hotListPage.findViewById(R.id.hot_list);
	    if (hotList == null) {
	    	Log.i("AppListActivity", "hotlist is null");
	    }
		hotList.setOnItemClickListener(this);
		
		newList = (ListView) newListPage.findViewById(R.id.new_list);
		newList.setOnItemClickListener(this);
		cateGrid = (GridView) categoryPage.findViewById(R.id.cate_grid_view);
		cateGrid.setOnItemClickListener(this);
		
		// 获取各个页面对应的progressbar
		newListBar = (ProgressBar) newListPage.findViewById(R.id.bar_newlist);
		hotListBar = (ProgressBar) hotListPage.findViewById(R.id.bar_hotlist);
		categoryBar = (ProgressBar) categoryPage.findViewById(R.id.bar_catelist);
		
		// 设置各个页面的重新加载按钮的事件监听
		newListButton = (ImageButton) newListPage.findViewById(R.id.newlist_re);
		newListButton.setOnClickListener(this);
		hotListButton = (ImageButton) hotListPage.findViewById(R.id.hotlist_re);
		hotListButton.setOnClickListener(this);
		cateButton = (ImageButton) categoryPage.findViewById(R.id.catelist_re);
		cateButton.setOnClickListener(this);

		line1Text = (TextView) findViewById(R.id.line1);
		line2Text = (TextView) findViewById(R.id.line2);
		line3Text = (TextView) findViewById(R.id.line3);
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));

		// check if internet is available. if so, search for and load content
		// again. if not,
		// just make refresh button visible
		if (!NetworkUtil.isNetworkAvailable(AppListActivity.this)) {
			// Offline start: the new-list page is marked failed, its spinner and list are hidden,
			// and only its refresh button remains.
			failedPage = 0;
			newListBar.setVisibility(ProgressBar.GONE);// 隐藏进度条
			newListButton.setVisibility(ImageButton.VISIBLE);// 显示重新加载按钮
			newList.setVisibility(ListView.GONE);// 隐藏列表
		} else {
			// newListLoaded starts false, so a fresh activity always requests the new list here.
			if (!newListLoaded) {
				newListButton.setVisibility(ImageButton.GONE);
				newListBar.setVisibility(ProgressBar.VISIBLE);
				loader = new CategoryLoadTask(this);
				loader.execute(new String[]{"0"});
			}
			// The SD card check runs only when online and only warns with a toast; loading
			// continues either way.
			if (!AppUtil.isSdCardMounted()) {
				Toast.makeText(this, "您的SDcard没有挂载，不能下载内容", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 元素在activity释放后出栈
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	/**
	 * 利用点击事件将应用名和应用id传递给应用详情页面activity
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		HashMap map;
		Intent intent;
		// The three adapter views share this listener, so the parent's id selects how the row map
		// is read.
		switch (parent.getId()) {
		case R.id.new_list:
			String newAppId;
			// List rows are HashMaps whose "itemId" is a String; "from" = 2 is passed to
			// AppDetailActivity with that id.
			map = (HashMap) newList.getItemAtPosition(position);
			newAppId = (String) map.get("itemId");
			intent = new Intent();
			intent.setClass(this, AppDetailActivity.class);
			intent.putExtra("from", 2);
			intent.putExtra("id", newAppId);
			startActivity(intent);
			break;
		case R.id.hot_list:
			String hotAppId;
			map = (HashMap) hotList.getItemAtPosition(position);
			hotAppId = (String) map.get("itemId");
			Intent hotIntent = new Intent();
			hotIntent.setClass(this, AppDetailActivity.class);
			hotIntent.putExtra("from", 2);
			hotIntent.putExtra("id", hotAppId);
			startActivity(hotIntent);
			break;
		case R.id.cate_grid_view:
			// Category rows carry "cateID" and "cateName", forwarded as "cateid" and "titleName"
			// to AppCateActivity.
			map = (HashMap) cateGrid.getItemAtPosition(position);
			String cateid = (String) map.get("cateID");
			String titleName = (String) map.get("cateName");
			intent = new Intent();
			intent.setClass(this, AppCateActivity.class);
			intent.putExtra("titleName", titleName);
			intent.putExtra("cateid", cateid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 响应返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled by BackKeyHandler, and its result is returned as the handled
		// flag.
		return BackKeyHandler.handleBackKey(keyCode, this);
	}
}
