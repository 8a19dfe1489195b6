/*
 * Shows one game's detail page: its info, screenshots, four item lists and download controls, for
 * the id passed in the "id" extra. onCreate binds every view and listener, builds the detail URL
 * from that id and the stored channel ids, then starts a DetailLoadTask, or shows a refresh button
 * when offline. checkDownloadState compares the game's packageName against installed packages and
 * the MyGames download lists, records the matching DownloadInfo in selectedGame and messages
 * handler so the buttons can be switched. The install, pause, resume and remove buttons all act on
 * selectedGame, so they depend on that check having found a match. Screenshots load on one thread
 * per URL, and showScreenshot reads the bitmaps back by position.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.download.task.DownloadInfo;
import com.velvovan.R;
import com.velvovan.adapter.CutMapGridAdapter;
import com.velvovan.adapter.ListItemAdapter;
import com.velvovan.adapter.PersonListView;
import com.velvovan.download2.DownloadModel;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.NetworkUtil;
import com.velvovan.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDetailActivity extends Activity implements OnClickListener {
	FrameLayout buttonFrame;

	Bitmap bitmap;

	TextView dialogCountView;

	int screenWidth;

	LinearLayout peckLine, gonglueLine, newsLine, actionLine;

	int screenHeight;

	ProgressBar loadingBar;

	Button downloadButton;

	Button startButton;

	Button installButton;

	ProgressBar detailProgressBar;

	private DetailLoadTask detailTask;

	TextView titleView;

	TextView sizeView;

	TextView versionView;

	TextView updateTimeView;

	TextView moreDetailView;

	RatingBar ratingBar;

	Button pauseButton;

	Button continueButton;

	private Button removeButton;

	TextView progressView;
	
	/**
	 * Download entry matched by isInDownloadList or isInCompletedList. The install, pause, resume
	 * and remove buttons read it and rely on one of those lookups having matched.
	 */
	DownloadInfo selectedGame;

	LinearLayout sdcardLine, underLine;

	ImageButton refreshButton;
	TextView descriptionView;

	ImageView appImage;

	ImageView dialogImage;

	private ImageButton backButton;

	PersonListView peckList;

	PersonListView newsList;

	PersonListView actionList;

	PersonListView gonglueList;

	CutMapGridAdapter screenshotAdapter;

	ListItemAdapter peckAdapter;

	ListItemAdapter newsAdapter;

	ListItemAdapter actionAdapter;

	ListItemAdapter gonglueAdapter;

	GridView screenshotGrid;

	private TextView morePeckView, moreNewsView, moreActionView,
			moreGonglueView;

	RelativeLayout downloadLine, espsonLine;

	String appId = null;

	/**
	 * Created in onCreate, so the download-state methods that message it must run after onCreate.
	 */
	Handler handler;

	List detailList;

	/**
	 * Screenshot bitmaps keyed by their index in the screenshot list; showScreenshot looks them up
	 * by grid position.
	 */
	HashMap<Integer, Bitmap> imageBitmaps = new HashMap<Integer, Bitmap>();

	List screenshots = new ArrayList();

	List peckItems = new ArrayList();

	List giftItems = new ArrayList();

	List newsItems = new ArrayList();

	List actionItems = new ArrayList();

	List strategyItems = new ArrayList();

	/**
	 * Static, so this map is shared by every instance of the screen and outlives each one.
	 */
	public static HashMap bitmapCache = new HashMap();

	public Handler eventHandler = new AppDetailHandler(this);

	HashMap detailMap = new HashMap();

	String detailUrl, coverUrl, giftUrl, newsUrl, actionUrl, strategyUrl,
			downloadUrl, packageName;

	String imagePrefix;
	
	String gameName;

	int currentIndex = 0;

	/**
	 * Starts true, so the first tap on the more control collapses the description to three lines.
	 */
	boolean expanded = true;
	
	Bitmap defaultBitmap = null;

	String gameSize, description, cateName;

	Dialog dialog;
	/**
	 * Set to the newest created instance in onCreate and not cleared in onDestroy.
	 */
	public static AppDetailActivity instance = null;
	private SharedPreferences userPrefs;
	
	long gameId = 0;

	/**
	 * Only when the package is not installed. Both lists empty sends 46 at once. Otherwise exactly
	 * one of the three branches below runs, since each tests a different mix of empty and
	 * non-empty lists, and 46 is sent only if the package is in no non-empty list. The lookup
	 * helpers send their own messages and set selectedGame as a side effect.
	 */
	final void checkDownloadState() {
		if(!isInstalledLocally()){
			if(MyGames.downloadingGames.size() <= 0 
				&& MyGames.downloadedGames.size() <= 0){
				handler.sendEmptyMessage(46);
			} else{
				if(MyGames.downloadingGames.size() > 0 
					&& MyGames.downloadedGames.size() <= 0){
					if(!isInDownloadList()){
						handler.sendEmptyMessage(46);
					}
				}
				if(MyGames.downloadingGames.size() <= 0 
					&& MyGames.downloadedGames.size() > 0){
					if(!isInCompletedList()){
						handler.sendEmptyMessage(46);
					}
				}
				// With both lists non-empty, a match in the completed list short-circuits the or,
				// so the download list is not searched and only 45 is sent.
				if(MyGames.downloadingGames.size() > 0 
					&& MyGames.downloadedGames.size() > 0){
					if(!(isInCompletedList() || isInDownloadList())){
						handler.sendEmptyMessage(46);
					}
				}
			}
		}
	}

	/**
	 * Opens a dialog for the screenshot at position and shows a counter; with position 2 of 5
	 * screenshots the text is "3/5". The touch listener receives the activity, so swipes can move
	 * through currentIndex.
	 */
	final void showScreenshot(int position) {
		currentIndex = position;
		dialog = new Dialog(this, R.style.Detail_dialog);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_view);
		dialogImage = (ImageView) dialog.findViewById(R.id.img_dialog);
		dialogCountView = (TextView) dialog.findViewById(R.id.dialog_text_cum);
		dialogImage.setImageBitmap(imageBitmaps.get(position));
		dialogCountView.setText((currentIndex + 1) + "/" + screenshots.size());
		dialogImage.setOnTouchListener(new GalleryTouchListener(this));
	}

	/**
	 * Stops at the first entry whose packageName equals this game's. It records the entry and
	 * sends 43 for states 5 or 6, and 44 for any other state; with no match it returns false and
	 * sends nothing.
	 */
	private boolean isInDownloadList(){
		boolean result = false;
		for(DownloadInfo item: MyGames.downloadingGames){
			if(item.packageName.equals(packageName)){
				selectedGame = item;
				if(item.state == 5 || item.state == 6){
					Log.i("AppDetailActivity", "======43");
					handler.sendEmptyMessage(43);
				} else {
					Log.i("AppDetailActivity", "======44");
					handler.sendEmptyMessage(44);
				}
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Stops at the first completed entry with this game's packageName, records it and sends 45;
	 * with no match it returns false and sends nothing.
	 */
	final boolean isInCompletedList(){
		boolean result = false;
		for(DownloadInfo item: MyGames.downloadedGames){
			if(item.packageName.equals(packageName)){
				selectedGame = item;
				Log.i("AppDetailActivity", "======45");
				handler.sendEmptyMessage(45);
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Scans every installed package and sends 42 when this game's package is found.
	 */
	private boolean isInstalledLocally(){
		boolean result = false;
		PackageManager manager = getPackageManager();
		List<PackageInfo> installedPackages = manager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for(PackageInfo item : installedPackages) {
			// Packages with the system or updated-system flag are skipped, so a package present
			// only as a system app counts as not installed here.
			if ((item.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) == 0
				&& (item.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
				&& item.applicationInfo.packageName.equals(packageName)) {
				handler.sendEmptyMessage(42);
				Log.i("AppDetailActivity", "======本地已安装");
				result = true;
				break;
			}
		}
		if(!result){
			Log.i("AppDetailActivity", "======本地无安装");
		}
		return result;
	}
	
	/**
	 * Type 1 shows the download prompt and every other type the open prompt; the type is also
	 * handed to the confirm listener, while cancel only dismisses. The download button uses 1 and
	 * the start button uses 0.
	 */
	protected Dialog createConfirmDialog(final int type) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setContentView(R.layout.mydialog);
		TextView content = (TextView)dialog.findViewById(R.id.dialog_text);
		if(type == 1){
			content.setText("是否下载:" + gameName + "?");
		} else {
			content.setText("是否打开:" + gameName + "?");
		}
		Button confirmButton = (Button)dialog.findViewById(R.id.all_ok);
		Button cancelButton = (Button)dialog.findViewById(R.id.all_cancel);
		confirmButton.setOnClickListener(new DownloadOrLaunchListener(this,
				type, dialog));
		cancelButton.setOnClickListener(new DetailDialogDismissListener(
				this, dialog));
		return dialog;
	}

	/**
	 * Each call starts its own thread, so screenshots load at the same time and finish in any
	 * order.
	 */
	public void downloadFile(String srcUrl, int position) {
		Runnable runnable = new BitmapLoadRunnable(this, srcUrl, position);
		Thread t = new Thread(runnable);
		t.start();
	}

	/**
	 * Starts one thread per entry and passes its index as the position, so five URLs give
	 * positions 0 to 4, matching the grid order. Each entry must be a String.
	 */
	public void downloadFiles(List itemList) {
		for (int i = 0; i < itemList.size(); i++) {
			downloadFile((String) itemList.get(i), i);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		TextView cView;
		switch (view.getId()) {
		case R.id.appdetail_back:
			finish();
			break;
		case R.id.detail_re:
			detailTask = new DetailLoadTask(this);
			detailTask.execute(new String[]{""});
			break;
		case R.id.more_peck:
			intent = new Intent();
			intent.setClass(this, MoreDetail.class);
			intent.putExtra("from", "礼包大全");
			intent.putExtra("url", giftUrl);
			startActivity(intent);
			break;
		case R.id.app_detail_more:
			cView = (TextView) view;
			// Toggles between a three-line description and the full text, swapping the arrow image
			// to match.
			if (expanded) {
				descriptionView.setMaxLines(3);
				cView.setBackgroundResource(R.drawable.more_jiantou);
				expanded = false;
			} else {
				descriptionView.setMaxLines(Integer.MAX_VALUE);
				cView.setBackgroundResource(R.drawable.less_jiantou);
				expanded = true;
			}
			break;
		case R.id.more_gonglue:
			intent = new Intent();
			intent.setClass(this, MoreDetail.class);
			intent.putExtra("from", "攻略大全");
			intent.putExtra("url", strategyUrl);
			startActivity(intent);
			break;
		case R.id.more_action:
			intent = new Intent();
			intent.setClass(this, MoreDetail.class);
			intent.putExtra("from", "活动");
			intent.putExtra("url", actionUrl);
			startActivity(intent);
			break;
		case R.id.more_news:
			intent = new Intent();
			intent.setClass(this, MoreDetail.class);
			intent.putExtra("from", "公告");
			intent.putExtra("url", newsUrl);
			startActivity(intent);
			break;
		case R.id.start_game_btn:
			createConfirmDialog(0).show();
			break;
		case R.id.detail_install_btn:
			// The path is the plain concatenation of destination and fileName, so destination must
			// end with a separator. The intent asks the system package installer to open the file,
			// and selectedGame must have been set by a lookup beforehand.
			File downloadFile = new File(selectedGame.destination + selectedGame.fileName);
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(android.content.Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(downloadFile),
					"application/vnd.android.package-archive");
			startActivity(installIntent);
			break;
		case R.id.download_btn:
			// Downloads require a mounted SD card; without one only a toast is shown.
			if (AppUtil.isSdCardMounted()) {
				createConfirmDialog(1).show();
			} else {
				Toast.makeText(this, "您的手机没有挂载SDcard，不能进行下载操作!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.deatail_continue_download:
			DownloadModel.resumeTask(this, selectedGame);
			break;
		case R.id.deatail_pause_download:
			DownloadModel.pauseTask(this, selectedGame);
			break;
		case R.id.detail_remove_download:
			// After the task is cancelled, the notification with id 1 under the game's resourceId
			// tag is removed.
			DownloadModel.cancelTask(this, selectedGame);
			NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notiManager.cancel(selectedGame.resourceId, 1);
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.appdetail);
		ActivityStack.addActivity(this);
		// Publishes this instance through the static field before any view is bound.
		instance = this;
		userPrefs = this.getSharedPreferences("velvovan_user_info", Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.i("AppDetailActivity", "屏幕宽：" + screenWidth);
		peckLine = (LinearLayout) findViewById(R.id.line_peck);
		gonglueLine = (LinearLayout) findViewById(R.id.line_gonglue);
		newsLine = (LinearLayout) findViewById(R.id.line_news);
		actionLine = (LinearLayout) findViewById(R.id.line_action);
		downloadButton = (Button) findViewById(R.id.download_btn);
		startButton = (Button) findViewById(R.id.start_game_btn);
		installButton = (Button) findViewById(R.id.detail_install_btn);
		buttonFrame = (FrameLayout) findViewById(R.id.deatail_btn_frame);
		appId = getIntent().getStringExtra("id");
		// Channel ids come from private preferences and default to empty strings when absent, so
		// the query parameters are always present, even with no value.
		detailUrl = "http://box.wap.uleapp.com/wap/api/getpst.ashx?t=GAMEDETAIL&id="
				+ appId + "&channelid=" + userPrefs.getString("channelid", "") + "&pchannelid=" + userPrefs.getString("pchannelid", "");
		Log.i("AppDetailActivity","url==" + detailUrl);
		detailProgressBar = (ProgressBar) findViewById(R.id.bar_detail);
		pauseButton = (Button) findViewById(R.id.deatail_pause_download);
		continueButton = (Button) findViewById(R.id.deatail_continue_download);
		removeButton = (Button) findViewById(R.id.detail_remove_download);
		loadingBar = (ProgressBar) findViewById(R.id.detail_loading_bar);
		progressView = (TextView) findViewById(R.id.detail_progress);
		downloadLine = (RelativeLayout) findViewById(R.id.app_dowaload_line);
		espsonLine = (RelativeLayout) findViewById(R.id.espson_line);
		titleView = (TextView) findViewById(R.id.app_title);
		sizeView = (TextView) findViewById(R.id.app_size);
		moreDetailView = (TextView) findViewById(R.id.app_detail_more);
		versionView = (TextView) findViewById(R.id.app_version);
		updateTimeView = (TextView) findViewById(R.id.app_updatetime);
		ratingBar = (RatingBar) findViewById(R.id.detail_rate_btn);
		descriptionView = (TextView) findViewById(R.id.app_detail);
		appImage = (ImageView) findViewById(R.id.app_image);
		backButton = (ImageButton) findViewById(R.id.appdetail_back);
		peckList = (PersonListView) findViewById(R.id.listview_peck);
		actionList = (PersonListView) findViewById(R.id.listview_action);
		newsList = (PersonListView) findViewById(R.id.listview_news);
		gonglueList = (PersonListView) findViewById(R.id.listview_gonglue);
		morePeckView = (TextView) findViewById(R.id.more_peck);
		moreNewsView = (TextView) findViewById(R.id.more_news);
		moreActionView = (TextView) findViewById(R.id.more_action);
		moreGonglueView = (TextView) findViewById(R.id.more_gonglue);
		morePeckView.setClickable(true);
		moreNewsView.setClickable(true);
		moreActionView.setClickable(true);
		moreGonglueView.setClickable(true);
		morePeckView.setOnClickListener(this);
		moreNewsView.setOnClickListener(this);
		moreActionView.setOnClickListener(this);
		moreGonglueView.setOnClickListener(this);
		peckList.setOnItemClickListener(new GiftItemClickListener(this));
		newsList.setOnItemClickListener(new NoticeItemClickListener(this));
		actionList.setOnItemClickListener(new EventItemClickListener(this));
		gonglueList.setOnItemClickListener(new GuideItemClickListener(this));
		screenshotGrid = (GridView) findViewById(R.id.mygrid_h);
		screenshotGrid.setOnItemClickListener(new GalleryItemClickListener(this));
		sdcardLine = (LinearLayout) findViewById(R.id.lin_sdw);
		underLine = (LinearLayout) findViewById(R.id.under_line_detail);
		refreshButton = (ImageButton) findViewById(R.id.detail_re);
		refreshButton.setOnClickListener(this);
		moreDetailView.setOnClickListener(this);
		startButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		installButton.setOnClickListener(this);
		// Assigned before the load task starts.
		handler = new AppDetailHandler2(this);
		// The SD card check runs after the load starts and only warns.
		if (NetworkUtil.isNetworkAvailable(this)) {
			detailTask = new DetailLoadTask(this);
			detailTask.execute(new String[]{""});
			if (!AppUtil.isSdCardMounted()) {
				Toast.makeText(this, "您的SDcard没有挂载，不能下载内容", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Offline, the download sections and progress bar are hidden and the refresh button
			// becomes the way to retry the load.
			sdcardLine.setVisibility(View.GONE);
			underLine.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			detailProgressBar.setVisibility(View.GONE);
			NetworkUtil.showNetworkErrorDialog(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	@Override
	protected void onStart(){
		super.onStart();
	}
}
