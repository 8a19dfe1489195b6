/*
 * Lets the user search games through a cloud of keyword views plus a search box. onCreate loads
 * saved keywords from the application object, falls back to ten defaults, or pads a short list to
 * at least ten entries, then shows them in a KeywordsFlow. Horizontal flings on the root layout
 * refill the flow and animate it with mode 1 for a left swipe or 2 for a right swipe. Tapping a
 * keyword puts it in the search box, builds a SEACHGAME URL, clears the old results and starts a
 * SearchTask. showPopup builds a full-screen popup whose list is backed by searchResults.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.adapter.SearchListAdapter;
import com.velvovan.application.MyApl;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.BackKeyHandler;
import com.velvovan.view.KeywordsFlow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchGame extends Activity implements View.OnClickListener,View.OnTouchListener, GestureDetector.OnGestureListener{
	private Button searchButton;
	EditText searchEdit;
	private KeywordsFlow keywordsFlow;
	PopupWindow popupWindow=null; 
	SearchTask searchTask;
	
	private int screenWidth ;
	private int screenHeight;
	GestureDetector gestureDetector;
	LinearLayout resultLayout;
	
	Dialog dialog;
	private LinearLayout rootLayout;
	String keyword =null;
	String searchUrl =null;
	String lastSearchUrl;
	List keywords = new ArrayList();
	List searchResults = new ArrayList();
	/**
	 * Minimum horizontal travel, in pixels, for a fling to count as a swipe.
	 */
	private int swipeThreshold = 35;
	/**
	 * With 0, any nonzero horizontal speed passes the speed test.
	 */
	private int velocityThreshold = 0; 
	
	// 刷新window
	final void resetPopup(){
		// Dismisses the existing popup before building a new one; when none exists yet, it just
		// builds one.
		if(popupWindow!=null){
			popupWindow.dismiss();
			showPopup();
		}else{
			showPopup();
		}
	}
	
	private static void fillKeywords(KeywordsFlow wordsFlow,List keywords) {
		// Always reads exactly the first ten entries, so the list must hold at least ten or get(i)
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < 10; i++) {
			wordsFlow.addKeyword((String)((HashMap)keywords.get(i)).get("itemText"));
		}
	}

	@Override
	public void onClick(View v) {
		// KeywordsFlow items report clicks to this listener; only TextView senders are handled,
		// and their text becomes the search keyword.
		if(v instanceof TextView){
			//隐藏输入法
			InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			
			String word =((TextView)v).getText().toString();
			searchEdit.setText(word);
			keyword =word;
			// The keyword is URL-encoded so spaces and non-ASCII characters survive in the query
			// string.
			searchUrl ="http://box.wap.example/wap/api/getpst.ashx?t=SEACHGAME&key="+URLEncoder.encode(keyword);
			
			// The popup's list adapter is built over this same list, so the old results are
			// cleared before a new search starts.
			if(searchResults.size()>0){
    			searchResults.clear();
    		}
			searchTask =new SearchTask(this);
			searchTask.execute(new String[]{""});
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this);
		setContentView(R.layout.searchgame);
		
		// The activity itself is the gesture listener, so the fling is handled by onFling below.
		gestureDetector = new GestureDetector(this);
		rootLayout = (LinearLayout)findViewById(R.id.sc_line);
		rootLayout.setOnTouchListener(this);
		// Being long-clickable lets the layout consume the down event, so later move and up events
		// still reach the detector even though onDown returns false.
		rootLayout.setLongClickable(true);
		resultLayout =(LinearLayout)findViewById(R.id.se_re_line);
		searchButton=(Button)findViewById(R.id.seach_games);
		searchEdit =(EditText)findViewById(R.id.search_text);
		
		MyApl myApl =(MyApl)getApplication();
		List savedKeywords =new ArrayList();
		// Each entry is expected to be a HashMap with an "itemText" string, the key that
		// fillKeywords reads.
		savedKeywords =myApl.getMaps(); //获取关键字表的hashMap
		
		keywordsFlow = (KeywordsFlow)findViewById(R.id.frameLayout1);
		keywordsFlow.setDuration(800l);
		// Keyword clicks are delivered to onClick.
		keywordsFlow.setOnItemClickListener(this);
		
		searchButton.setOnClickListener(new SearchClickListener(this));
		
		// With no saved keywords, ten default maps are used, which meets fillKeywords' need for
		// ten entries.
		if(savedKeywords.size() ==0){
			//空，添加默认keywords
			List tempList =new ArrayList();
			HashMap keyword1 =new HashMap();
			keyword1.put("itemText", "圣斗士");
			HashMap keyword2 =new HashMap();
			keyword2.put("itemText", "时空猎人");
			HashMap keyword3 =new HashMap();
			keyword3.put("itemText", "仙侠传奇");
			HashMap keyword4 =new HashMap();
			keyword4.put("itemText", "仙剑奇缘");
			HashMap keyword5 =new HashMap();
			keyword5.put("itemText", "武侠");
			HashMap keyword6 =new HashMap();
			keyword6.put("itemText", "神魔");
			HashMap keyword7 =new HashMap();
			keyword7.put("itemText", "格斗江湖");
			HashMap keyword8 =new HashMap();
			keyword8.put("itemText", "萌英雄");
			HashMap keyword9 =new HashMap();
			keyword9.put("itemText", "风云天下");
			HashMap keyword10 =new HashMap();
			keyword10.put("itemText", "格斗江湖");
			
			tempList.add(keyword1);
			tempList.add(keyword2);
			tempList.add(keyword3);
			tempList.add(keyword4);
			tempList.add(keyword5);
			tempList.add(keyword6);
			tempList.add(keyword7);
			tempList.add(keyword8);
			tempList.add(keyword9);
			tempList.add(keyword10);
			
			keywords =tempList;
		}else if(savedKeywords.size() <10){
			//显示旧的数据，不足的用已有关键字重复补足
			Log.i("SearchGame","get old keywords==="+"");
			keywords =savedKeywords;
			// Adds 11 - size entries copied from the front of the same list; for 4 saved keywords,
			// 7 are appended (indexes 0 to 6), which gives 11 entries. Because the list grows
			// while it is read, indexes past the original size are already present when they are
			// reached.
			int missingCount =11-savedKeywords.size();
			for(int i=0;i<missingCount;i++){
				keywords.add(savedKeywords.get(i));
			}
		}else{
			//关键字足够
			Log.i("SearchGame","get new keywords==="+"");
			// Ten or more keywords are used as they are; only the first ten are ever shown.
			keywords=savedKeywords;
		}
		
		// Fills the flow and shows it once with mode 1, the same mode a left swipe uses.
		fillKeywords(keywordsFlow,keywords);
		keywordsFlow.showKeywords(1);
		
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
		ActivityStack.removeActivity(this);      
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){        
        return BackKeyHandler.handleBackKey(keyCode, this);
    }
      
    private void showPopup()
    {
    	//实例化viewpopup
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the popup window is the only container of this view.
        View popupView = inflater.inflate(R.layout.seach_pop_view,null, false);
        
        //获取屏幕宽高
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	
        // Sized to the full display width and height, and focusable through the last argument.
        popupWindow =new PopupWindow(popupView,screenWidth,screenHeight,true);ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
				
	    // A transparent background drawable is set first, so the popup has a background while
	    // outside touches stay off.
	    popupWindow.setOutsideTouchable(false);
        ListView listView = (ListView)popupView.findViewById(R.id.ser_listview);
        listView.setAdapter(new SearchListAdapter(this,searchResults));
        listView.setOnItemClickListener(new SearchItemClickListener(this,listView));
        }
    
    @Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,		float velocityY) {
		// A left swipe needs the start x to exceed the end x by more than 35 and the horizontal
		// distance to exceed the vertical one. For example, from x = 300 to x = 200 with 20 pixels
		// of vertical drift gives mode 1.
		if(e1.getX() - e2.getX() > swipeThreshold 
				&& Math.abs(e1.getY() - e2.getY())< Math.abs(e1.getX() - e2.getX()) 
				&& Math.abs(velocityX) > velocityThreshold ){
			
			fillKeywords(keywordsFlow,keywords);
			keywordsFlow.showKeywords(1);
		
		}else if(e2.getX() - e1.getX() > swipeThreshold 
				&& Math.abs(e2.getY() - e1.getY())< Math.abs(e2.getX() - e1.getX())
				&& Math.abs(velocityX) > velocityThreshold){
			// The mirrored test for a rightward swipe refills the same keywords but animates with
			// mode 2.
			fillKeywords(keywordsFlow,keywords);
			keywordsFlow.showKeywords(2);
			
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the root layout goes to the gesture detector, and its result tells the
		// view whether the event was consumed.
		return gestureDetector.onTouchEvent(event);
	}

}
