/*
 * Shows the account screen: a login form when the stored login flag is not 1, otherwise an account
 * panel with a grid of account menu items. onCreate and onResume read the flag and account fields
 * from the "velvovan_user_info" preferences and build the user-info request URL. When logged in,
 * they start a PersonInfoTask. Clicks on the form collect and validate the user name and password,
 * build a USER-SIGN URL in loginUrl and start a PersonCenterLoginTask. Menu clicks open other
 * activities by matching the item's title text. The tasks receive this activity, so the URL fields
 * must be set before each task is started.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.adapter.MyGirdView;
import com.velvovan.adapter.PersonCenterAdapter;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;
import com.velvovan.util.BackKeyHandler;
import com.velvovan.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens both for button clicks (onClick) and for taps on menu grid items (onItemClick).
 */
public class PersonCenter extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private TextView findPasswordView;
	ImageButton refreshButton;
	/**
	 * Opened in onCreate and read again in onResume, so it must not be used before onCreate has
	 * run.
	 */
	SharedPreferences userPrefs;
	String userName;
	String password;
	PersonInfoTask userInfoTask;
	ProgressDialog progressDialog;
	Dialog dialog;
	String machineId;
	
	RelativeLayout  lineLayout;
	LinearLayout loginLayout;
	
	private ImageButton loginButton; //登录按钮
	private EditText userNameEdit;
	private EditText passwordEdit;
	private ImageButton autoLoginButton; //自动登录按钮
	private ImageButton registerButton; //去注册 
	ScrollView scrollView;
	
	private MyGirdView  menuGrid;
	LinearLayout outLayout;
	/**
	 * Replaced by the stored "isLogin" value in onCreate and onResume; only the value 1 is treated
	 * as logged in.
	 */
	private int loginState =-3;
	private PersonCenterAdapter menuAdapter;
	String loginUrl;
	private PersonCenterLoginTask loginTask;

	TextView uleAccountView;
	String userToken;
	TextView accountIdView;
	TextView pointsView;
	TextView titleView;
	
	String userInfoUrl;
	/**
	 * Starts at 0 and is reset to 0 by the account-switch menu item; onResume refreshes user info
	 * only while it is 0.
	 */
	int accountSwitching =0;
	private int autoLoginFlag = 0;
	/**
	 * Each entry is a HashMap with "title" and "info" strings; onCreate replaces it with the list
	 * from buildMenuItems.
	 */
	private List menuItems =new ArrayList();

	/**
	 * Static reference that onCreate sets to the activity being created.
	 */
	public static PersonCenter instance = null;      //此activity对象
	public PersonCenter(){
		
	}
	
	/**
	 * Posts PersonCenterScrollTask to the scroll view's message queue to run 100 ms later;
	 * onResume calls this each time the screen comes back.
	 */
	private void scrollToTop() {
		scrollView.postDelayed(new PersonCenterScrollTask(this), 100);
	}
	
	/**
	 * The "title" strings are also the keys that onItemClick compares against, so changing a title
	 * here without changing it there leaves that item with no action.
	 */
	private List buildMenuItems(){
		List  titles = new ArrayList();
		HashMap map1 = new HashMap();
		map1.put("title", "切换账号");
		map1.put("info", "切换其它账号登陆");
		titles.add(map1);
		
		HashMap map2 = new HashMap();
		map2.put("title", "乐币充值");
		map2.put("info", "乐币方便适用平台各游戏消费");
		titles.add(map2);
		
		HashMap map3 = new HashMap();
		map3.put("title", "修改密码");
		map3.put("info", "修改您当前的账号密码");
		titles.add(map3);
		
		HashMap map4 = new HashMap();
		map4.put("title", "绑定手机");
		map4.put("info", "绑定手机号，账户更安全");
		titles.add(map4);
		
		HashMap map5 = new HashMap();
		map5.put("title", "消费记录");
		map5.put("info", "记录平台游戏用户历史消费");
		titles.add(map5);
		
		HashMap map6 = new HashMap();
		map6.put("title", "客服中心");
		map6.put("info", "专人值守，解决玩家相关问题");
		titles.add(map6);
		
		HashMap map7 = new HashMap();
		map7.put("title", "关于我们");
		map7.put("info", "了解游戏平台");
		titles.add(map7);
		
		return titles;
	}
	
	/**
	 * Created with this activity, so any message it handles can reach the activity's fields.
	 */
	public Handler handler = new PersonCenterHandler(this);
	
	
	/**
	 * 在后台线程中执行加载
	 */
	final void loadInBackground(){
		// Runs PersonCenterInfoLoader on a new plain thread instead of the UI thread.
		Thread loadThread = new Thread(new PersonCenterInfoLoader(this));
		loadThread.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PersonCenter","===create()");
		// Registered here and removed again in onDestroy, so ActivityStack only holds activities
		// that have not been destroyed.
		ActivityStack.addActivity(this);
		setContentView(R.layout.personcenter);
		
		instance = this;
		lineLayout =(RelativeLayout)findViewById(R.id.p_line);
		loginLayout =(LinearLayout)findViewById(R.id.plogin_line);
		outLayout =(LinearLayout)findViewById(R.id.person_out);
		refreshButton =(ImageButton)findViewById(R.id.person_re);
		refreshButton.setOnClickListener(this);
		menuGrid=(MyGirdView)findViewById(R.id.per_list);
		titleView =(TextView)findViewById(R.id.per_title_text);
		accountIdView =(TextView)findViewById(R.id.account_id);
		pointsView =(TextView)findViewById(R.id.account_ponints);
		userNameEdit =(EditText)findViewById(R.id.plogin_user_name);
		passwordEdit =(EditText)findViewById(R.id.plogin_user_password);
		loginButton =(ImageButton)findViewById(R.id.plogin_login_btn);	
		registerButton =(ImageButton)findViewById(R.id.ploginregister_btn);
		uleAccountView =(TextView)findViewById(R.id.account_ule);
		autoLoginButton =(ImageButton)findViewById(R.id.plogin_isauto);
		scrollView =(ScrollView)findViewById(R.id.per_scroll);
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		autoLoginButton.setOnClickListener(this);
	
		
		findPasswordView=(TextView)findViewById(R.id.person_to_findps);
		findPasswordView.setClickable(true);
		findPasswordView.setOnClickListener(this);
		

		// The adapter gets the same list object that menuItems holds, so the grid shows exactly
		// these seven entries in this order.
		menuItems =buildMenuItems();
		menuAdapter=new PersonCenterAdapter(this,menuItems);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnItemClickListener(this);
		
		
		//获取用户信息
		userPrefs = this.getSharedPreferences("velvovan_user_info",Context.MODE_PRIVATE);		
		// A missing key gives 2, so a fresh install shows the login form.
		loginState =userPrefs.getInt("isLogin", 2);
		// Built before the logged-in check, so it exists even on the logged-out path; the stored
		// password is URL-encoded and defaults to "" here.
		userInfoUrl ="http://box.wap.example/wap/api/getpst.ashx?t=USER-INFO&u="+userPrefs.getString("id", null)+"&p="+URLEncoder.encode(userPrefs.getString("password", ""))+"&gameid="+String.valueOf(44)+"&channelid="+userPrefs.getString("channelid","")+"&pchannelid="+userPrefs.getString("pchannelid","")+"&mid="+AppUtil.getMachineId(this);
		if(loginState ==1){
			//已经登陆
			lineLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			titleView.setText("个人中心");
			// Without a network, no request is started; the refresh button is shown instead so the
			// user can retry through onClick.
			if(NetworkUtil.isNetworkAvailable(this)){
				Log.i("PersonCenter", "to if netcheck");
				userInfoTask =new PersonInfoTask(this);
				userInfoTask.execute(new String[]{""});
			}else{
				refreshButton.setVisibility(View.VISIBLE);
				outLayout.setVisibility(View.GONE);
				NetworkUtil.showNetworkErrorDialog(this);
			}
		}else{
			//未登陆
			titleView.setText("登录");
			// The logged-out layout hides the account panel, the refresh button and the out
			// layout, and shows only the login form.
			lineLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			outLayout.setVisibility(View.GONE);
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("PersonCenter","===ondestory()");
        // Matches the addActivity call in onCreate.
        ActivityStack.removeActivity(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_re:  //重新加载
			// Hides the refresh button, then starts a fresh PersonInfoTask that uses the
			// userInfoUrl already built.
			refreshButton.setVisibility(View.GONE);
			outLayout.setVisibility(View.GONE);
			outLayout.setVisibility(View.VISIBLE);
			userInfoTask =new PersonInfoTask(this);
			userInfoTask.execute(new String[]{""});
			break;
		case R.id.plogin_isauto:   //自动登录
			// Toggles autoLoginFlag between 0 and 1 on each press.
			if(autoLoginFlag ==0){
				autoLoginFlag =1;
				autoLoginButton.setBackgroundResource(R.drawable.me_check_btn_normal);
			}else{
				autoLoginFlag =0;
				autoLoginButton.setBackgroundResource(R.drawable.me_check_btn_normal);
			}
			break;
		case R.id.person_to_findps:	
			startActivity(new Intent(PersonCenter.this,FindPassWord.class));
			break;
		case R.id.ploginregister_btn:// 去注册		
			startActivity(new Intent(PersonCenter.this,RegisterActivity.class));
			break;
		case R.id.plogin_login_btn: // 登陆
			//隐藏输入法
			InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes the soft keyboard, using the password field's window token, before validating
			// the input.
			imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
			
			userName =userNameEdit.getText().toString();
			password =passwordEdit.getText().toString();
			// Empty fields are rejected first, so InputValidator only ever sees non-empty strings.
			if(userName.equals("") || password.equals("")){
				Toast.makeText(this, R.string.error_null, Toast.LENGTH_SHORT).show();
			}else{					
				// The user name is checked before the password, and each failure shows its own
				// toast; no request is sent unless both checks pass.
				if(com.velvovan.util.InputValidator.isValidInput(userName,22)){
					if(com.velvovan.util.InputValidator.isValidInput(password,23)){
						//是有效的
						loginUrl ="http://box.wap.example/wap/api/getpst.ashx?t=USER-SIGN&u="+URLEncoder.encode(userName)+"&p="+URLEncoder.encode(password)+"&gameid="+String.valueOf(44)+"&channelid="+userPrefs.getString("channelid","")+"&pchannelid="+userPrefs.getString("pchannelid","")+"&mid="+AppUtil.getMachineId(this);
						// loginUrl has just been built from the URL-encoded name and password, and
						// the task is created only after that.
						loginTask =new PersonCenterLoginTask(this);
						loginTask.execute(new String[]{""}); 						
					}else{
						Toast.makeText(this, "密码格式错误！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "用户名格式错误！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.per_list:
			// Each grid item is one of the HashMaps from buildMenuItems.
			HashMap item =(HashMap)menuGrid.getItemAtPosition(position);
			String title =(String)item.get("title");
			// Items are told apart by comparing title strings, not by position, so reordering
			// buildMenuItems does not change which screen opens.
			if(title.equals("修改密码")){
				startActivity(new Intent(PersonCenter.this,ModifyActivity.class));
			}
			if(title.equals("客服中心")){
				startActivity(new Intent(PersonCenter.this,Customer.class));
			}
			if(title.equals("关于我们")){
				startActivity(new Intent(PersonCenter.this,AboutUs.class));
			}
            if(title.equals("乐币充值")){
            	startActivity(new Intent(PersonCenter.this,UlePay.class));
            }
            if(title.equals("切换账号")){
            	// Resets the flag before opening the login page, which lets onResume refresh user
            	// info when the user comes back.
            	accountSwitching =0;
            	startActivity(new Intent(PersonCenter.this,LoginPageActivity.class));
            }
            if(title.equals("消费记录")){
				startActivity(new Intent(PersonCenter.this,PayHistory.class));
			}
            if(title.equals("绑定手机")){				
				// Adds "from" = 1 in the extras of the BangPhone intent.
				Intent bindPhoneIntent =new Intent();
				Bundle bundle =new Bundle();
				bundle.putInt("from", 1);
				//传递数据
				bindPhoneIntent.putExtras(bundle);
				bindPhoneIntent.setClass(this, BangPhone.class);
				startActivity(bindPhoneIntent);
            }
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press goes to BackKeyHandler, and its result becomes the return value.
		return BackKeyHandler.handleBackKey(keyCode, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("PersonCenter","===onpause()");
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		scrollToTop();
		// Reads the flag again on every resume, so a login done in another activity and saved to
		// the preferences is picked up here.
		loginState =userPrefs.getInt("isLogin", 2);
		if(loginState ==1 && accountSwitching ==0){
			// Rebuilds the URL from the current preferences before each refresh, so a changed
			// account id or password is used.
			userInfoUrl ="http://box.wap.example/wap/api/getpst.ashx?t=USER-INFO&u="+userPrefs.getString("id", null)+"&p="+URLEncoder.encode(userPrefs.getString("password", null))+"&gameid="+String.valueOf(44)+"&channelid="+userPrefs.getString("channelid","")+"&pchannelid="+userPrefs.getString("pchannelid","")+"&mid="+AppUtil.getMachineId(this);
			userInfoTask =new PersonInfoTask(this);
			userInfoTask.execute(new String[]{""});
		}
		Log.i("PersonCenter","===onreume()");
	}

}
