/*
 * Payment screen that loads the available pay channels and lets the user pay by card, by linked
 * bank card or through another channel. onCreate reads the signed-in user from shared preferences,
 * binds the views, gives each button its own listener object holding this activity, and finally
 * starts a PayInfoTask. Tasks and listeners then work on the package-visible fields, and UI
 * updates go through the PayResultHandler held in handler. The JSON parsers append channel maps to
 * the shared payList, and the two popup builders draw on payGridList and bankList.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.adapter.BankCardAdapter;
import com.velvovan.adapter.MyGirdView;
import com.velvovan.adapter.PayChannelAdapter;
import com.velvovan.util.ActivityStack;
import com.velvovan.view.CustomDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UlePay extends Activity{
	String merchantId;
	String orderNo;
	String notifyUrl;
	String signKey;
	String payUrl;
	String payerInfo;
	String returnUrl;
	String callbackUrl;
	String payMode;
	String payChannel;
	String cardType;
	String userName;
	String userId;
	private String userSign;
	String userAgent;
	String payFormUrl;
	String payFormResult;
	String selectedCardId;
	String userMobile;

	TextView tvPayInfo;
	TextView tvUnionCardNum;
	TextView tvUnionCardName;
	TextView tvUnionCardMore;
	TextView tvReCardNum;
	TextView tvReCardPwd;
	TextView tvReMoney;
	TextView tvReMoney1;
	TextView tvMessage;
	TextView tvCardMoneyCount;
	TextView tvPayWayTitle;
	TextView tvPayTextShow;
	EditText etCardNumber;
	EditText etCardPassword;
	EditText etCardMoney;
	EditText etUnionMoney;
	Button btnPay;
	Button btnHasCard;
	WebView webListView;
	WebView webWayView;
	Dialog bankDialog;
	private ImageButton btnTitleBack;
	ScrollView scrollView;
	HashMap<String, Object> extraParams;
	LinearLayout line1;
	LinearLayout line2;
	LinearLayout line3;
	LinearLayout line4;
	LinearLayout line5;
	LinearLayout btnLine;
	LinearLayout wayLine;
	RelativeLayout unionLine1;
	SubmitPayTask statusTask;
	int pageSize=20;

	/**
	 * Set to the newest screen in onCreate, so other classes can reach the current payment screen
	 * without holding a reference; each later screen replaces it.
	 */
	public static UlePay instance=null;
	/**
	 * Created by the field initializer before onCreate runs, so the handler exists as soon as the
	 * object does.
	 */
	public Handler handler = new PayResultHandler(this);
	int cardRowIndex=0;
	/**
	 * Shared result list for both parsers. Neither parser clears it, so every call appends more
	 * channel maps and returns this same list object.
	 */
	List payList=new ArrayList();
	public List parsePayList(String result){
		try {
			JSONObject json = new JSONObject(result);
			
			JSONObject listObject=json.getJSONObject("list");
			JSONArray payLists=listObject.getJSONArray("paylist");
			
			for(int i=0;i<payLists.length();i++){
				JSONObject jsonObject=payLists.getJSONObject(i);
				HashMap map=new HashMap();
				map.put("pay_name", jsonObject.getString("payName"));
				map.put("pay_id", jsonObject.getString("payid"));
				map.put("pay_has", jsonObject.getString("hasCard"));
				map.put("pay_type", jsonObject.getString("paytype"));
				map.put("pay_show", "1元="+jsonObject.getString("sale")+feeSuffix+",一般1-10分钟即可到账");
				map.put("pay_catehelp", URLDecoder.decode(jsonObject.getString("ChannelCaption")));
				JSONArray payLists2=jsonObject.getJSONArray("info");
				List cardList=new ArrayList();
				for(int k=0;k<payLists2.length();k++){
					JSONObject jsonObj=payLists2.getJSONObject(k);
					HashMap map3=new HashMap();
					map3.put("cnm", jsonObj.getString("Amount"));
					map3.put("denum", jsonObj.getString("IsDetail"));
					cardList.add(map3);
				}
				map.put("cardzoo", cardList);
				payList.add(map);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payList;
	}
	
	/**
	 * Rows for the amount grid popup; each row needs a cnm key, which is the only key the grid's
	 * SimpleAdapter reads.
	 */
	List<HashMap<String, String>> payGridList;
	private int screenWidth=0;
	private int screenHeight=0;
	/**
	 * Both popups are null until first built; the refresh methods rebuild them each time.
	 */
	PopupWindow payGridPopup=null;
	PopupWindow bankPopup=null;
	CardPayTask cardPayTask;
	/**
	 * Builds the same channel maps as parsePayList, but from list.paylist-other and with no
	 * cardzoo list. It scans each info array for the TypeID of the debit-card (储蓄卡) and
	 * credit-card (信用卡) entries. If several channels carry them, the last one read wins.
	 */
	public List parseOtherPayList(String result){
		try {
			JSONObject json = new JSONObject(result);
			JSONObject listObject=json.getJSONObject("list");
			JSONArray payLists=listObject.getJSONArray("paylist-other");
			
			for(int i=0;i<payLists.length();i++){
				HashMap map=new HashMap();
				JSONObject jsonObject=payLists.getJSONObject(i);
				map.put("pay_name", jsonObject.getString("payName"));
				map.put("pay_id", jsonObject.getString("payid"));
				map.put("pay_has", jsonObject.getString("hasCard"));
				map.put("pay_type", jsonObject.getString("paytype"));
				map.put("pay_show", "1元="+jsonObject.getString("sale")+feeSuffix+",一般1-10分钟即可到账");
				map.put("pay_catehelp", URLDecoder.decode(jsonObject.getString("ChannelCaption")));
				JSONArray payLists2=jsonObject.getJSONArray("info");
				
				for(int k=0;k<payLists2.length();k++){
					JSONObject jsonObj=payLists2.getJSONObject(k);
					if(jsonObj.getString("Amount").equals("储蓄卡")){
						storageTypeId=jsonObj.getString("TypeID");
						// The debit type id is stored under both names, so right after this line
						// the two fields hold the same value.
						storedValueTypeId=storageTypeId;
					}
					if(jsonObj.getString("Amount").equals("信用卡")){
						creditTypeId=jsonObj.getString("TypeID");
					}
				}
          
				// Appended to the same payList as parsePayList, so calling both parsers yields one
				// combined list in call order.
				payList.add(map);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payList;
	}
	
    /**
     * Builds a custom dialog showing the message, with an OK button wired to
     * FinishAfterJumpListener. It is returned without being shown, so the caller must call show().
     */
    public Dialog showMessageDialog(String msg){
    	CustomDialog myDialog = new CustomDialog(this);
    	myDialog.setContentView(R.layout.ule_mydialog);
    	TextView tvText=(TextView) myDialog.findViewById(R.id.ule_dialog_text);
    	Button btnOk=(Button) myDialog.findViewById(R.id.ule_all_ok);
    	tvText.setText(msg);
		btnOk.setOnClickListener(new FinishAfterJumpListener(this,myDialog));
    	return myDialog;
    }
    
	//提示退出对话框
    public void showExitConfirm(){
	    // The dialog is shown at once: confirming goes to FinishDialogListener and cancelling goes
	    // to DismissDialogListener.
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setMessage("确定退出支付？");  
	    builder.setPositiveButton("确定",new FinishDialogListener(this));  
	    builder.setNegativeButton("取消",new DismissDialogListener(this));  
	    builder.show();  
    }
    
    /**
     * Works like showMessageDialog but uses the login layout. Its cancel button is hidden and
     * given no listener, so this method adds no usable button. The dialog is also returned
     * unshown.
     */
    public Dialog showLoginDialog(String msg){
    	CustomDialog myDialog = new CustomDialog(this);
    	myDialog.setContentView(R.layout.ule_mylogindialog);
    	TextView tvText=(TextView) myDialog.findViewById(R.id.ule_logindialog_text);
    	Button btnOk=(Button) myDialog.findViewById(R.id.ule_all_cancel);
    	btnOk.setVisibility(View.GONE);
    	tvText.setText(msg);
    	return myDialog;
    }
	private PayInfoTask loadTask;
	QuickPayTask orderTask;
	BindCardListTask queryTask;
	/**
	 * Linked bank cards for the bank popup; the popup's adapter reads this list each time the
	 * popup is built.
	 */
	List<HashMap<String, Object>> bankList=new ArrayList<HashMap<String, Object>>();
	SharedPreferences prefs;
	/**
	 * The content view is set before any findViewById, and preferences are opened before the user
	 * fields are read. User id, name and sign are null when nothing has been saved.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed again in onDestroy.
		ActivityStack.addActivity(this);
		setContentView(R.layout.ulepay);
		prefs = getSharedPreferences("velvovan_user_info",MODE_PRIVATE);
		instance=this;
		userId=prefs.getString("id", null);
		userName=prefs.getString("name", null);
		userSign=prefs.getString("sign", null);
		btnTitleBack=(ImageButton) findViewById(R.id.ulepay_title_back);
		wayLine=(LinearLayout) findViewById(R.id.ule_way_line);
		btnLine=(LinearLayout) findViewById(R.id.ule_btn_line);
		scrollView=(ScrollView) findViewById(R.id.ule_scroll);
		gridPayWay=(MyGirdView) findViewById(R.id.ule_payway_list);
		tvPayTextShow=(TextView) findViewById(R.id.ule_paytext_show);
		line1=(LinearLayout) findViewById(R.id.ule_line1);
		line2=(LinearLayout) findViewById(R.id.ule_line2);
		line3=(LinearLayout) findViewById(R.id.ule_line3);
		line4=(LinearLayout) findViewById(R.id.ule_line4);
		line5=(LinearLayout) findViewById(R.id.ule_line5);
		unionLine1=(RelativeLayout) findViewById(R.id.ule_payunion_line1);
		tvCardFound=(TextView) findViewById(R.id.ule_ser_card);
		tvCardNotFound=(TextView) findViewById(R.id.ule_ser_nocard);
		etCardNumber=(EditText) findViewById(R.id.ule_paycard_num);
		etCardPassword=(EditText) findViewById(R.id.ule_paycard_pass);
		tvCardMoneyCount=(TextView) findViewById(R.id.ule_paycard_mcount);
		etCardMoney=(EditText) findViewById(R.id.ule_paycard_mcount1);
		etUnionMoney=(EditText) findViewById(R.id.ule_payunion_mcount1);
		tvMessage=(TextView) findViewById(R.id.ule_pay_mes);
		tvReCardNum=(TextView) findViewById(R.id.ule_re_cardnu);
		tvReCardPwd=(TextView) findViewById(R.id.ule_re_cardpa);
		tvReMoney=(TextView) findViewById(R.id.ule_re_money);
		tvReMoney1=(TextView) findViewById(R.id.ule_re_money1);
		btnSubmit=(Button) findViewById(R.id.ule_tijiao_btn);
		btnPay=(Button) findViewById(R.id.ule_pay_btn);
		tvUnionCardNum=(TextView) findViewById(R.id.ule_payunion_cardnum);
		tvUnionCardName=(TextView) findViewById(R.id.ule_payunion_cardname);
		tvUnionCardMore=(TextView) findViewById(R.id.ule_payunion_cardmore);
		webListView=(WebView) findViewById(R.id.ule_listweb);	
		webListView.getSettings().setDefaultTextEncodingName("UTF-8");
		webListView.setBackgroundColor(Color.TRANSPARENT);
		// Read from the list WebView's own settings, so that view has to be found first; the value
		// is then logged.
		userAgent=webListView.getSettings().getUserAgentString();
		Log.i("UlePay", "UA="+userAgent);
		tvPayWayTitle=(TextView) findViewById(R.id.ule_t_payway);
		webWayView=(WebView) findViewById(R.id.ule_wayweb);
		webWayView.getSettings().setDefaultTextEncodingName("UTF-8");
		webWayView.setBackgroundColor(Color.TRANSPARENT);
		
		// Each listener is given this activity and works on its fields.
		btnTitleBack.setOnClickListener(new ActionClickListener(this));
		btnSubmit.setOnClickListener(new CardInfoConfirmListener(this));
		btnSubmitSecond=(Button) findViewById(R.id.ule_tijiao_btn1);
		btnSubmitSecond.setOnClickListener(new AmountConfirmListener(this));
		btnCancel=(Button) findViewById(R.id.ule_cancle_btn);
		btnCancel.setOnClickListener(new ShowPanelBackListener(this));
		btnCancelCard=(Button) findViewById(R.id.ule_cancle_btn1);//取消按钮
		btnCancelCard.setOnClickListener(new HidePanelListener(this));
		btnBack=(Button) findViewById(R.id.ule_back_btn);
		btnBack.setOnClickListener(new BackButtonListener(this));
		btnHasCard=(Button) findViewById(R.id.ule_payunion_radiao_hascard);
		btnHasCard.setOnClickListener(new BindCardRadioListener(this));
		btnCardQuery=(Button) findViewById(R.id.ule_payunion_radiao_cxcard);
		btnCardQuery.setOnClickListener(new DebitCardRadioListener(this));
		btnXyCard=(Button) findViewById(R.id.ule_payunion_radiao_xycard);
		btnXyCard.setOnClickListener(new BankRadioClickListener(this));
		btnPay=(Button) findViewById(R.id.ule_pay_btn);
		btnPay.setOnClickListener(new CardPayClickListener(this));
		btnPaySecond=(Button) findViewById(R.id.ule_pay_btn1);
		btnPaySecond.setOnClickListener(new AlipayClickListener(this));
		btnBackSecond=(Button) findViewById(R.id.ule_back_btn1);
		btnBackSecond.setOnClickListener(new ShowCardPanelListener(this));
		btnUnionSubmit=(Button) findViewById(R.id.ule_union_tijiao_btn);
		btnUnionCancel=(Button) findViewById(R.id.ule_union_cancle_btn);
		btnUnionSubmit.setOnClickListener(new QuickPayClickListener(this));
		btnUnionCancel.setOnClickListener(new ShowPanelListener(this));
		tvUnionCardMore=(TextView) findViewById(R.id.ule_payunion_cardmore);
		tvUnionCardMore.setClickable(true);
		tvUnionCardMore.setOnClickListener(new ShowPopupListener(this));
		gridPayWay.setOnItemClickListener(new PayMethodItemClickListener(this));
		btnCheck=(Button) findViewById(R.id.ule_check_m);
		btnCheck.setOnClickListener(new ShowCardPopupListener(this));
		// Pay-channel request with a fixed gameid. It is assigned just before PayInfoTask is
		// created and started as the last step, once all views and listeners exist.
		payUrl=("http://box.wap.paybox.example/wap/api/getpst.ashx?t=PAYLIST&gameid="+String.valueOf(44));
		loadTask = new PayInfoTask(this);
		loadTask.execute(new String[]{""});
	}
	
	TextView tvCardHint;
	TextView tvCardNumHint;
	Button btnCardQuery;
	Button btnXyCard;
	/**
	 * Inflates the amount-grid layout into a new focusable PopupWindow sized from the screen, then
	 * fills its grid from payGridList by the cnm key. Example: on a 1080x1920 screen the popup is
	 * 1080-60 = 1020 wide and 1920/4-50 = 430 high.
	 */
	private void showPayWayPopup(){
		Log.i("UlePay", "===3====");
		View popupView = getLayoutInflater().inflate(R.layout.ule_pop_item, null,false);//在xml文件里面布局
		popupView.setBackgroundResource(R.drawable.xdw_rounded_corners_view);
		this.screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		this.screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
    	payGridPopup=new PopupWindow(popupView,(screenWidth-60),(screenHeight/4-50),true);//第一个参数可以是LayoutInparent的返回view。宽设置麻烦，第三个参数为高
    	
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT); //空白背景，否则不能完全点击不消失
		payGridPopup.setBackgroundDrawable(cd); 
		payGridPopup.setOutsideTouchable(true); //前提条件，这使得popwindow具备点击外部隐藏功能
		payGridPopup.setFocusable(true);//必须得到焦点，否则无法点击或滚动pop内容
		GridView gvCount=(GridView) popupView.findViewById(R.id.ule_grid_count);
		SimpleAdapter countAdapter=new SimpleAdapter(this,payGridList,R.layout.ule_gird_item,new String[]{"cnm"},new int[]{R.id.ule_cc});
		gvCount.setAdapter(countAdapter);
		gvCount.setOnItemClickListener(new CardTypeItemClickListener(this,gvCount));
	}
	
	// 延迟 100 毫秒后在滚动视图上执行
	final void scrollToTop() {
		// Posts ScrollToTopRunnable through the scroll view, so it runs on the UI thread. The
		// method is final, so subclasses cannot replace it.
		scrollView.postDelayed(new ScrollToTopRunnable(this), 100L);
	}
	
	/**
	 * Dismisses any existing grid popup; both branches then build a new one.
	 */
	protected void refreshPayWayPopup() {
		if(payGridPopup!=null){
			payGridPopup.dismiss();
			showPayWayPopup();
		}else{
			showPayWayPopup();
		}
	}
	
	private Button btnCancel;
	private Button btnSubmit;
	private Button btnBack;
	private Button btnPaySecond;
	private Button btnCancelCard;
	private Button btnSubmitSecond;
	private Button btnBackSecond;
	private Button btnUnionSubmit;
	private Button btnUnionCancel;
	private Button btnCheck;
	String storedValueTypeId;
	String payChannel_id;
	String cardType_id;
	String feeSuffix;
	/**
	 * Builds the bank-card popup, whose list is backed by bankList through BankCardAdapter.
	 * Example: on 1080x1920 it is 1080*9/10 = 972 wide and 1920/5 = 384 high, with integer
	 * division dropping any fraction.
	 */
	private void showPopup() {
		View popupView = getLayoutInflater().inflate(R.layout.ule_pop_item2, null,false);//在xml文件里面布局
		popupView.setBackgroundResource(R.drawable.xdw_rounded_corners_view);
		this.screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		this.screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();
    	bankPopup=new PopupWindow(popupView,(screenWidth*9/10),(screenHeight/5),true);//第一个参数可以是LayoutInparent的返回view。宽设置麻烦，第三个参数为高
    	ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT); //空白背景，否则不能完全点击不消失
    	bankPopup.setBackgroundDrawable(cd); 
    	bankPopup.setOutsideTouchable(true); //前提条件，这使得popwindow具备点击外部隐藏功能
    	bankPopup.setFocusable(true);//必须得到焦点，否则无法点击或滚动pop内容
		// This local ListView shadows the bankList field; this.bankList on the next line is the
		// data list.
		ListView bankList=(ListView) popupView.findViewById(R.id.ule_bang_poplist);
		bankList.setAdapter(new BankCardAdapter(this, this.bankList));
		bankList.setOnItemClickListener(new CardItemClickListener(this,bankList));
	}
	MyGirdView gridPayWay;
	String storageTypeId;
	String creditTypeId;
	PayChannelAdapter payWayAdapter;
	/**
	 * Same dismiss-then-rebuild pattern as refreshPayWayPopup, applied to the bank popup.
	 */
	protected void refreshBankPopup() {
		if(bankPopup!=null){
			bankPopup.dismiss();
			showPopup();
		}else{
			showPopup();
		}
	}
	
	TextView tvCardFound;
	TextView tvCardNotFound;
	Dialog payWayDialog;
	
	/**
	 * Undoes the ActivityStack registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}
}
