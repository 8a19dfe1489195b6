/*
 * Activity with two swipeable pages, a grid of installed games and an expandable list of
 * unfinished and finished downloads, switched by a ViewPager and a pair of radio tabs. Taps and
 * long taps on either page open a CustomDialog from createConfirmDialog, whose OK button passes
 * the action type, intent and label to GameActionListener. The download lists live in static
 * fields filled by loadTaskLists. updateInstalledList adds or removes one entry of installedItems
 * when a package changes and signals the handler with message 100. A GamesLoadTask runs at
 * creation and on each refresh tap, and an intent extra "fro" equal to 2 opens the download page.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.download.task.DownloadInfo;
import com.velvovan.R;
import com.velvovan.adapter.ExpandableDownloadAdapter;
import com.velvovan.adapter.GameAdapter;
import com.velvovan.download2.DownloadModel;
import com.velvovan.download2.ItemActionListener;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.BackKeyHandler;
import com.velvovan.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyGames extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,ItemActionListener{

	/**
	 * Value of the "fro" extra from the latest intent; -1 when absent, and 2 makes the activity
	 * show the download page.
	 */
	private int from = -1;
	
	String apiUrl = "http://api.example/wap/api/getpst.ashx?t=ALLSDKNAME";
	/**
	 * Installed games as maps with keys pname, sname and icon; updateInstalledList adds and
	 * removes entries here.
	 */
	List installedItems = new ArrayList();
	List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	/**
	 * Receives message 100 after installedItems changes and message 1 after a download is paused.
	 */
	public Handler handler = new GamesHandler(this);
	
	/**
	 * Static task lists set only by loadTaskLists, read by position in the download callbacks
	 * below, and handed to the expandable adapter in onCreate.
	 */
	public static List<DownloadInfo> downloadingGames = null;
	public static List<DownloadInfo> downloadedGames = null;
	/**
	 * Points at the most recently created MyGames, set in onCreate.
	 */
	public static MyGames instance = null;
	
	GameAdapter gridAdapter;
	PackageManager packageManager;
	GridView gameGrid;
	DownloadInfo downloadInfo;
	private ViewGroup rootView;
	private ExpandableListView expandableList;
	ExpandableDownloadAdapter expandAdapter;
	private LinearLayout gamesPage;
	private LinearLayout downloadPage;
	ArrayList<View> pageViews;
	private RadioGroup tabGroup ;
	
	RadioButton tabButton1;
	RadioButton tabButton2;
	
	private ArrayList groupTitles;
	TextView downloadLine1;
	TextView downloadLine2;
	
	private ArrayList childLists;
	 ImageButton refreshButton;
 	 ProgressBar progressBar;
 	
	 private GamesPackageChangeReceiver packageReceiver;
	 ViewPager pager;
	 
	private GamesLoadTask reloadTask;
	
	/**
	 * Uses WelcomeActivity.instance as the Context, so that activity must exist first. Reassigning
	 * these static fields does not change childLists, which keeps the list references it took in
	 * onCreate.
	 */
	public static void loadTaskLists(){
		downloadingGames = DownloadModel.getUnfinishedTasks(WelcomeActivity.instance);
		downloadedGames = DownloadModel.getFinishedTasks(WelcomeActivity.instance);
	}
	
	 /**
  	 * 根据文件安装游戏
  	 * @param download 下载信息
  	 */
  	private void installApk(DownloadInfo download ){
  		// destination and fileName are joined with no separator, so destination must end in one:
  		// "/sdcard/dl/" and "a.apk" give "/sdcard/dl/a.apk".
  		File file = new File((new StringBuilder(String.valueOf(download.destination))).append(download.fileName).toString());
  		Intent intent = new Intent();
  		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		intent.setAction("android.intent.action.VIEW");
  		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
          
          // The intent is not started here; GameActionListener receives it when the user confirms
          // dialog type 5.
          Dialog confirm = createConfirmDialog(5,intent,0,"");
  		confirm.show();
          
  		return ;
  	}
  	 
	  /**
	 * 确认窗口
	 * @param intent 动作
	 * @param pos 参数
	 * @return 确认对话框
	 */
	protected Dialog createConfirmDialog(int type, Intent intent, int pos ,String label) {
	    	     final CustomDialog cd = new CustomDialog(this);
	    	     cd.setContentView(R.layout.mydialog);
	    	     TextView msg = (TextView)cd.findViewById(R.id.dialog_text);
	    	     // type selects the prompt: 1 launch, 2 uninstall, 3 delete an unfinished task, 4
	    	     // delete a finished task, 5 install; any other value leaves the layout's own
	    	     // text.
	    	     if(type==1){
	    		 msg.setText("进入游戏？");
	    	     }
	    	     if(type==2){
	    	     msg.setText("卸载游戏？");
	    	     }
	    	     if(type==3){
		         msg.setText("删除在下载任务？");
		         }
	    	     if(type==4){
			     msg.setText("删除已下载任务？");
			     }
	    	     if(type==5){
	    	     msg.setText("安装游戏？");
	    	     }
	    	     Button ok = (Button)cd.findViewById(R.id.all_ok);
	    	     Button cancel = (Button)cd.findViewById(R.id.all_cancel);
	    	     // OK hands the actual action to GameActionListener with the same type, label,
	    	     // intent and pos, and the dialog is passed along as well.
	    	     ok.setOnClickListener(new GameActionListener(MyGames.this,type, label, intent, pos, cd));
	    	     cancel.setOnClickListener(new DialogDismissListener(MyGames.this,cd));  
	    	     return cd;
	}
    
    /**
     * 单击下载完毕的条目
     * @param position 位置
     */
    @Override
    public void onItemClicked(int position, View v) {
    	// position indexes downloadedGames, so the adapter's finished group must list tasks in the
    	// same order.
    	installApk(downloadedGames.get(position));
    }   
	
	 /**
     * 本地安装包变动
     * @param flag 标志 1为安装 0 为卸载
     * @param pName 包名
     */
    public void updateInstalledList(int flag,String pName){
		String sName = "";
		Drawable iconImage = null;
    	// flag 1 scans the installed packages and records only the one matching pName; any other
    	// flag is treated as a removal.
    	if(flag ==1){
			Log.i("MyGames", "进入本地安装包检测==");
			packageManager = getPackageManager();
			List packs = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			Iterator iterator = packs.iterator();
			for (;iterator.hasNext();) {				
				 HashMap<String, Object> one = new HashMap<String, Object>();
				 PackageInfo p = (PackageInfo)iterator.next();
				 // System apps and updated system apps are skipped, so installing an update to a
				 // preinstalled app adds nothing.
				 if((p.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM)!=0||(p.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0){
					 continue;
				 }
				 ApplicationInfo info = p.applicationInfo;

				 sName = info.packageName;
				 if(!pName.equals(sName)){
					 continue;
				 }
				 // Label and icon are loaded only for the matching package, and the method returns
				 // after adding one entry; calling it twice for the same package appends a second
				 // map.
				 sName = (String)info.loadLabel(packageManager);
				 iconImage = info.loadIcon(packageManager);
				 one.put("pname", info.packageName);
				 one.put("sname", sName);
				 one.put("icon", iconImage);
				 Log.i("MyGames","检测到本地安装包==");
				 this.installedItems.add(one);               
				 Log.i("MyGames","发送信息更新==");
				 // Message 100 tells the handler that installedItems changed.
				 this.handler.sendEmptyMessage(100);
				 return;

			}
    	}
    	else{
    		Iterator iterator = this.installedItems.iterator();
    		for(;iterator.hasNext();){
    			HashMap<String, Object> one = (HashMap<String, Object>)iterator.next();
				if(one.get("pname").equals(pName)){
					// Removing through the list while iterating works only because the loop breaks
					// right after; only the first matching entry is removed.
					installedItems.remove(one);
					this.handler.sendEmptyMessage(100);
					break;
				}	
    		}
    	}

		
    	
    }
	
	/**
	 * 长击正在下载的任务
	 * @param position 任务位置
	 * @param v 按钮
	 */
	@Override
	public void onItemLongClicked(int position, View v){
		// Pause failures are only logged; message 1 is sent either way.
		try
		{
			DownloadModel.pauseTask(this, downloadingGames.get(position));
			} catch (Exception e1)
		{
			e1.printStackTrace();
		}
	    this.handler.sendEmptyMessage(1);
    }
	
	 /**
     * 重开下载任务
     * @param position 位置
     */
    @Override
    public void onItemButtonClicked(int position, View v) {
   		try
		{
			// Resume sends no handler message, unlike pause.
			DownloadModel.resumeTask(this, downloadingGames.get(position));
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
   	
    }   
 	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The progress bar also uses this listener, but only the refresh id is handled, so taps on
		// the bar do nothing.
		case R.id.mygame_re:
			progressBar.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			// Swaps the refresh button for the spinner and reloads through a new GamesLoadTask.
			reloadTask = new GamesLoadTask(this);
			reloadTask.execute("");
			break;
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ActivityStack.addActivity(this);
	    instance = this;
	    
	    // requestWindowFeature has to run before setContentView, which comes further down.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = this.getLayoutInflater();
         
        // Package add and remove broadcasts carry a package: URI, so without addDataScheme the
        // filter would not match them.
        this.packageReceiver = new GamesPackageChangeReceiver(this); 
    	IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED); 
        filter.addDataScheme("package");
        this.registerReceiver(this.packageReceiver, filter); 
	    
        // Page order fixes the ViewPager indexes: 0 is the games grid and 1 the download list,
        // which from == 2 selects.
        this.pageViews = new ArrayList();
        this.gamesPage = (LinearLayout) inflater.inflate(R.layout.mygames_page, null);
        this.downloadPage = (LinearLayout) inflater.inflate(R.layout.download_ma, null);
        this.pageViews.add(this.gamesPage);
        this.pageViews.add(this.downloadPage);
        this.rootView = (ViewGroup)inflater.inflate(R.layout.mygames, null);
        this.pager = (ViewPager) this.rootView.findViewById(R.id.mygames_guidePages);
        setContentView(this.rootView);
        
        pager.setAdapter(new GamesPagerAdapter(this));
        pager.setOnPageChangeListener(new GamesPageChangeListener(this));
        
        this.downloadLine1 = (TextView) this.findViewById(R.id.down_line1);
        this.downloadLine2 = (TextView) this.findViewById(R.id.down_line2);
        
        
		tabGroup = (RadioGroup) this.findViewById(R.id.rng);
        
		tabButton1 = (RadioButton) this.findViewById(R.id.rnb01);
		tabButton2 = (RadioButton) this.findViewById(R.id.rnb02);
		
		tabGroup.setOnCheckedChangeListener(new GamesTabListener(this));
        
        this.gameGrid = (GridView)this.gamesPage.findViewById(R.id.all_mygames);
        this.refreshButton = (ImageButton) this.gamesPage.findViewById(R.id.mygame_re);
        this.progressBar = (ProgressBar) this.gamesPage.findViewById(R.id.bar_mygame);

        this.gameGrid.setOnItemClickListener(this);
        this.gameGrid.setOnItemLongClickListener(this);
        this.progressBar.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
	    this.groupTitles = new ArrayList();
	    
	    // Group titles 0 and 1 line up with childLists: unfinished tasks first, finished second.
	    this.groupTitles.add("正下载任务");
	    this.groupTitles.add("已下载任务");
	    this.childLists = new ArrayList();
	    // These are the static lists as they stand now, still null if loadTaskLists has not run.
	    this.childLists.add(MyGames.downloadingGames);
	    this.childLists.add(MyGames.downloadedGames);
	    this.expandableList = (ExpandableListView)this.downloadPage.findViewById(R.id.expandablelist);
	    this.expandAdapter = new ExpandableDownloadAdapter(this, groupTitles, childLists);
	    this.expandAdapter.setCallback(MyGames.this);
	    this.expandableList.setAdapter(this.expandAdapter);
	    // Both groups start expanded.
	    this.expandableList.expandGroup(0);
	    this.expandableList.expandGroup(1);
	    registerForContextMenu(this.expandableList);
	    
        // Installed games are loaded in the background as soon as the screen is built.
        reloadTask = new GamesLoadTask(this);
        reloadTask.execute("");

	    from = getIntent().getIntExtra("fro",-1);
	    Log.i("MyGames", "oncreate from=" + String.valueOf(from));
	    // from == 2 opens on the download page, index 1.
	    if(from ==2){
	    	Log.i("MyGames", "进入界面" + String.valueOf(from));
	    this.pager.setCurrentItem(1);
	    }
	    
	    this.expandableList.setOnChildClickListener(new GamesChildClickListener(this));
	
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
        if(this.packageReceiver!=null){
        	this.unregisterReceiver(this.packageReceiver);
        }
		ActivityStack.removeActivity(this);
		
	}
	

	
	

	
/**
	
     * 点击已安装的游戏
     * @param position 位置
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) { 
    	// Only taps on the installed-games grid are handled; other view ids fall through.
    	switch(parent.getId()){
    	case R.id.all_mygames:
    		HashMap<String, Object> map=(HashMap<String, Object>)gameGrid.getItemAtPosition(position);
    		PackageManager pm = MyGames.this.getPackageManager();
        	Intent intent = new Intent(); //构建一个新的Intent
            // Replaces the empty Intent above with the package's launch intent, which goes to a
            // type 1 confirmation labelled with the game name.
            intent = pm.getLaunchIntentForPackage((String) map.get("pname")); //获取此包名的启动Activity
            String label = (String)map.get("sname");
        	Log.i("MyGames", "xianxian");
        	Dialog confirm = createConfirmDialog(1,intent,0,label);
        	confirm.show();
        	return ;
    	}    

    }   
	
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {  
    	switch(parent.getId()){
    	case R.id.all_mygames:
    		HashMap<String, Object> map=(HashMap<String, Object>)gameGrid.getItemAtPosition(position);
    	    // Builds a package: URI for ACTION_DELETE, which asks the system to uninstall that
    	    // package once the user confirms type 2.
    	    Uri uri = Uri.parse("package:"+map.get("pname").toString());
    		Intent doIntent = new Intent(Intent.ACTION_DELETE, uri);
        	Dialog confirm = createConfirmDialog(2,doIntent,0,"");
        	confirm.show();
        	return true;
    	}    
        // Returning true in both branches consumes the long press, so no normal click follows it.
        return true;
    } 
	

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
	    	// Every key goes to BackKeyHandler, whose return value decides whether the event is
	    	// consumed.
	    	return BackKeyHandler.handleBackKey(keyCode, this);
	    }
	    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
        // A relaunch delivered to the running instance rereads "fro"; for 2 it switches to the
        // download page and reopens both groups.
        from = intent.getIntExtra("fro",-1);
        Log.i("MyGames", "newintent from=" + String.valueOf(from));
        if(from ==2){
	    Log.i("MyGames", "进入界面" + String.valueOf(from));
	    this.pager.setCurrentItem(1);
	    this.expandableList.expandGroup(0);
	    this.expandableList.expandGroup(1);
	    }
    }
}
