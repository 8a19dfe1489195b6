/*
 * Activity that shows the user's payment history as a paged list, with a header line for the
 * stored total. onCreate reads total_money and id from the user preferences, builds requestUrl for
 * the current page, and starts a PayHistoryLoadTask when the network is up; otherwise it shows the
 * refresh button and a toast. parseHistory turns a response into record maps. loadNextPage fetches
 * further pages on a PayHistoryPageThread while hasMore is not "no".
 */
package com.velvovan.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.adapter.PayListAdapter;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHistory extends Activity{
    private ImageButton backButton;
    private TextView totalText;
    
    List records = new ArrayList();
    PayListAdapter historyAdapter;
	SharedPreferences userPrefs;
	String requestUrl;
	/**
	 * Page number put into requestUrl; starts at 1.
	 */
	int page = 1;
	/**
	 * String flag compared against "no" in loadNextPage; any other value means more pages remain.
	 */
	String hasMore = "no";
	
	LinearLayout footer;
	
	/**
	 * Holds the last page thread so loadNextPage can tell whether one is still running.
	 */
	private Thread loadThread;
	
	ImageButton refreshButton;
	ProgressBar progressBar;
	ListView listView;
	LinearLayout headerLine;
    PayHistoryLoadTask loadTask;
	
	/**
	 * Receives message 3 when a next-page load begins.
	 */
	public Handler handler = new PayHistoryHandler(this);
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        ActivityStack.addActivity(this);
        
        setContentView(R.layout.pay_history);
        userPrefs = getSharedPreferences("velvovan_user_info", Context.MODE_PRIVATE);			

        totalText = (TextView)this.findViewById(R.id.pay_total); 
        backButton = (ImageButton)this.findViewById(R.id.pay_back);
        refreshButton = (ImageButton)this.findViewById(R.id.pay_re);
        this.progressBar = (ProgressBar)this.findViewById(R.id.bar_pay);
        headerLine = (LinearLayout)this.findViewById(R.id.pay_line1);
        
        LayoutInflater inflater = this.getLayoutInflater();
        footer = (LinearLayout)inflater.inflate(R.layout.catelist_footer,null);
        
        this.listView = (ListView) this.findViewById(R.id.pay_list);
        // The footer is added before the first load and hidden until needed; loadNextPage removes
        // it on the last page.
        this.listView.addFooterView(footer);
        footer.setVisibility(View.GONE);
        
    	backButton.setOnClickListener(new PayHistoryBackListener(this));
    	
    	refreshButton.setOnClickListener(new PayHistoryLoadListener(this));
 		
 		
    	
		String total = userPrefs.getString("total_money", null);
		String totalRMB="0";
		if (total!=null && !total.equals("")){
			// The stored total is an integer string divided by 10 with integer division: "125"
			// shows 12, and null or empty shows 0.
			totalRMB = String.valueOf(Integer.parseInt(total) / 10);
		}
    	
		String totalStr = "<font color=#000000>总计:</font>"
				+ "<font color=#ff0000>"
				+ totalRMB
				+ "</font><font color=#000000>&nbsp;rmb</font>";
    	totalText.setText(Html.fromHtml(totalStr));
        
    	// Built once with the current page value; uid falls back to "0" when no id is stored.
    	requestUrl = "http://api.example/wap/api/getpst.ashx?t=USER-PAYLOG&uid="
				+ userPrefs.getString("id", "0") + "&page="
				+ String.valueOf(page);
    	
    	//如果网络状态良好时发送请求加载数据
 		if (NetworkUtil.isNetworkAvailable(this)) {			
 			
 			loadTask = new PayHistoryLoadTask(this);
 			loadTask.execute("");

 		} else {
 			// Without a network the list and spinner are hidden and only the refresh button
 			// remains.
 			listView.setVisibility(View.GONE);	
 			progressBar.setVisibility(View.GONE);
 			refreshButton.setVisibility(View.VISIBLE);
 			Toast.makeText(this, "网络未连接！", Toast.LENGTH_SHORT).show();
 		}
    		
     } 
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        ActivityStack.removeActivity(this);
	 }
    
    /**
	 * 载入更多记录
	 */
	final void loadNextPage() {
		
		//是否为最后一页
		if(this.hasMore.equals("no")){
			//移除更多footer
			this.listView.removeFooterView(this.footer);
		}
		else{
			//避免多线程
			if(this.loadThread==null||!this.loadThread.isAlive()){
				
				//开始下一页加载
		        this.handler.sendEmptyMessage(3);
			    // Reached only when no earlier page thread is alive, so overlapping calls start
			    // nothing; message 3 is sent before the thread starts.
			    loadThread = new PayHistoryPageThread(this);
			    loadThread.start();
			}
		}
	}
    
    /**
     * 解析支付记录列表
     * @return 支付记录列表
     */
    final List parseHistory(String json,List recordList){
  		try{
  		// Expects an object "talk" holding the array "talklist"; each element yields a map with
  		// keys game, money, time, id and way.
  		JSONObject reader = new JSONObject(json);
  		JSONObject talk = reader.getJSONObject("talk");

  		JSONArray list = talk.getJSONArray("talklist");
  	    for (int i=0;i<list.length();i++){   
  	        JSONObject one = list.getJSONObject(i);   
  	        HashMap<String, Object> map1 = new HashMap<String, Object>();
  	        map1.put("game", one.getString("GameName")); //游戏名 
  	        map1.put("money", one.getString("paymoney")); //支付金额
  	        map1.put("time", one.getString("updateTime")); //支付时间
  	        map1.put("id", one.getString("cid")); //单号
  	        map1.put("way", one.getString("payname")); //方式名称
  	        // Entries are appended to the caller's list, which is also the return value.
  	        recordList.add(map1); 
  	    }
  		}catch(JSONException e){  
  			// On a parse error the toast is shown, and the list is returned with whatever entries
  			// were added before the failure.
  			Toast.makeText(this, "List:服务器数据错误！", Toast.LENGTH_SHORT).show();
  			e.printStackTrace();
  	    }
  		return recordList;
  	}


}
