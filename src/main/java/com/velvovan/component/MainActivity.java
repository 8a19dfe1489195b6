/*
 * Builds the home screen. It inflates main_app, wires the grid, the banner gallery and the refresh
 * button to this activity, and starts a background thread running AutoScrollRunnable alongside a
 * MainHandler, both given this activity. When a network is available it starts a HomeListTask to
 * fetch the page. Otherwise it shows an error dialog and the refresh button, and a refresh click
 * hides the button and starts a new task. Item clicks open AppDetailActivity or MoreDetail
 * depending on the clicked view and, for banners, on the type field. isResumed tracks whether the
 * screen is in the foreground.
 */
package com.velvovan.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.adapter.GridViewAdapter;
import com.velvovan.adapter.MainGallery;
import com.velvovan.adapter.MainImageAdapter;
import com.velvovan.adapter.MyGirdView;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.BackKeyHandler;
import com.velvovan.util.NetworkUtil;
import com.velvovan.view.DotIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main app activity
 * 
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**人气游戏*/
	GridViewAdapter guideAdapter;          
	/**主页所在的布局*/
	private ViewGroup rootView;     
	/**人气游戏Gridview控件对象*/
	MyGirdView gridView;
	/**主页评分推荐Gallary对象**/
	MainGallery gallery;
	/**主页数据刷新button*/
	ImageButton refreshButton;
	
	/**推荐评分页面画廊图片适配器*/
	MainImageAdapter circleAdapter;
	
	/**推荐游戏的游戏列表**/
	List galleryList;
	Handler handler;
	private Thread autoScrollThread;
	/**大图标列表**/
	List appList;
	/**banner列表**/
	List bannerList;
	String homeResponse=null;
	
	String imagePrefix;
	int screenWidth;
	int screenHeight;
	
	private final int appType = 1; 
	private final int gameType = 2;
	 
	/**
	 * Starts at 1, is set to 0 in onPause and back to 1 in onResume, so it reads 0 only while the
	 * activity is paused.
	 */
	int isResumed = 1;
	/**
	 * 人气游戏View控件对象
	 */
	ViewPager guidePager;          
	
	/**
	 * Store main page data
	 */
	@SuppressWarnings("rawtypes")
	ArrayList items = null;
	
	/**
	 * LinearLayout for layout
	 */
	LinearLayout appLine;
	LinearLayout circleLayout;

	int pageIndex = 0;
	/**
	 * 滚动Indicator引导容器对象
	 */
	ViewGroup circleContainer;
	/**
	 * progressbar
	 */
	ProgressBar progressBar;
	/**
	 * 主页内容获取任务
	 */
	private HomeListTask dataTask;
	/**
	 * 引导点
	 */
	ImageView[] circleDots = null;
	
	DotIndicator loadingView = null;

	private List viewList = new ArrayList<>();
	private List imageList = new ArrayList<>();

	/**
	 * handle button click
	 */
	public void onClick(View view) { 

		switch (view.getId()) {
		// handle refresh button
		case R.id.main_re:
			// Hiding the button first stops a second tap from starting another task while this one
			// runs, because a GONE view receives no clicks.
			refreshButton.setVisibility(View.GONE);
			/**开始任务指定连接*/
			dataTask = new HomeListTask(this);
			dataTask.execute(new String[]{""});
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		items = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();
		/**获取手机屏幕参数**/
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size is read through the window of WelcomeActivity.instance, not this activity's
		// own, so that static field must already be set when this activity is created.
		WelcomeActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		/**
		 * 加载xml推荐页面布局文件
		 */
		rootView = (ViewGroup) inflater.inflate(R.layout.main_app, null);
		/**
		 * 推荐游戏页面guidePages对象
		 */
		guidePager = (ViewPager) rootView.findViewById(R.id.main_guidePages);
		
		/**
		 * content progressbar
		 */
		progressBar = (ProgressBar) rootView.findViewById(R.id.bar_main);
		appLine = (LinearLayout)rootView.findViewById(R.id.main_app_line);
		// handle refresh button
		refreshButton = (ImageButton) rootView.findViewById(R.id.main_re);
		// get circle images linearlayout
		circleContainer = (ViewGroup) rootView.findViewById(R.id.layout_circle_images);
		// Both fields refer to the same layout_circle_images view, typed once as ViewGroup and
		// once as LinearLayout.
		circleLayout = (LinearLayout) rootView.findViewById(R.id.layout_circle_images);

		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(this);
		gridView = (MyGirdView) rootView.findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
		
		gallery = (MainGallery) rootView.findViewById(R.id.main_gallery);
		gallery.setOnItemClickListener(this);
		
		/**初始化图片轮播控件数据处理器*/
		handler = new MainHandler(this);
		/**开启图片轮播线程对象**/
		AutoScrollRunnable runnable = new AutoScrollRunnable(this);
		
		// The thread starts here and runs independently of the UI thread. Interrupting it in
		// onDestroy is the only stop signal this class gives it.
		autoScrollThread = new Thread(runnable);
		autoScrollThread.start();
		/**将组织好视图到控件的布局资源ID对应控件中加载**/
		setContentView(rootView);
		if (NetworkUtil.isNetworkAvailable(this)){
			// 获取首页内容
			dataTask = new HomeListTask(this);
			dataTask.execute(new String[]{""});
			// The SD card warning is shown only in the online branch, and loading continues either
			// way.
			if(!AppUtil.isSdCardMounted()){
				//判断Sdcard是否存在，若不存在，弹出提示
				Toast.makeText(this, "您的SDcard没有挂载，不能下载内容", Toast.LENGTH_SHORT).show();
			}
		} else {
			NetworkUtil.showNetworkErrorDialog(this);
			// Showing the refresh button is the retry path: its click hides the button again and
			// starts a fresh HomeListTask.
			refreshButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		autoScrollThread.interrupt();
		ActivityStack.removeActivity(this);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		switch(adapterview.getId()){
			case R.id.grid_view:
				// Grid items are string-keyed maps, and their itemId becomes the id extra for
				// AppDetailActivity.
				HashMap<String , String> hm = (HashMap<String, String>)gridView.getItemAtPosition(position);
				String itemId = hm.get("itemId");
				//启动应用详情页面
				Intent i =new Intent();
				i.setClass(this, AppDetailActivity.class);
				i.putExtra("id", itemId);
				this.startActivity(i);
				break;
			case R.id.main_gallery:
				HashMap<String, String> bannerItem = (HashMap<String, String>) gallery.getItemAtPosition(position);
				// Each banner map needs type, url and itemId, because toString is called on all
				// three values before type is checked.
				String bannerType = bannerItem.get("type").toString();
				String bannerUrl = bannerItem.get("url").toString();
				String bannerID = bannerItem.get("itemId").toString();
				// Type "1" opens the app detail by id. Any other type, for example "2", opens
				// MoreDetail, which loads url in a WebView under the title passed as from.
				if(bannerType.equals("1")){
					Intent i1 =new Intent();
					i1.setClass(this, AppDetailActivity.class);
					i1.putExtra("id", bannerID);
					this.startActivity(i1);
				}else{
					Intent i1 =new Intent();
					i1.setClass(this, MoreDetail.class);
					i1.putExtra("from", "详情");
					i1.putExtra("url", bannerUrl);
					this.startActivity(i1);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * deal with back key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, goes to BackKeyHandler, and its return value alone decides
		// whether the event is consumed.
		return BackKeyHandler.handleBackKey(keyCode, this);
	}
	@Override
    protected void onPause() {  
        super.onPause();  
        isResumed = 0; 
     
    }  
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = 1; 
		
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
}
