/*
 * Activity for the SMS-code step of a card payment. It reads the order id, card name, phone and a
 * load time from its intent, fills in the card label and a hint, and wires each control to a
 * listener class that takes this activity. Sending the code goes through PayShowSendCodeListener
 * and confirming through PayShowConfirmListener, with sendCodeTask, confirmTask and a
 * PayShowHandler built in onCreate kept as fields. The back key asks for confirmation through
 * showExitConfirm instead of closing.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.R;
import com.velvovan.view.CustomDialog;
import com.velvovan.view.UnionDialog;

public class PayShow extends Activity {
	
	String orderId;
	String cardNumber;
	String sign;
	String phone;
	String notifyUrl;
	private String cardName;
	String payUrl;
	
	PayShowSendCodeTask sendCodeTask;
	ConfirmPayTask confirmTask;

	
	int loadTime;
	int retryCount = 0;
	
	Dialog loadingDialog;
	Dialog checkDialog;
	Dialog unionDialog;
	
	private TextView cardCategory;
	
	private Button checkButton;

	LinearLayout line1;
	LinearLayout line2;
	TextView okText;
	private TextView backPayText;
	
	private ImageButton backButton;
	
	Button sendButton;
	//整个成功提示
	TextView message1;
	//错误提示
	TextView message2;
	//验证码框
	EditText checkCodeInput;
	/**
	 * Null until onCreate builds the PayShowHandler.
	 */
	Handler handler;
	
	public Dialog createUnionDialog(String message) {
        // UnionDialog with a text-only layout; unlike createMessageDialog, no button listener is
        // set here.
        final Dialog cd = new UnionDialog(PayShow.this);
        cd.setContentView(R.layout.ule_union_dialog);
        TextView msg = (TextView) cd.findViewById(R.id.ule_uniondialog_text);
        msg.setText(message);
        return cd;
    }
	
	  /**
     * 消息提示框
     */
    public Dialog createMessageDialog(String message) {
   	     final CustomDialog cd = new CustomDialog(this);
   	     cd.setContentView(R.layout.ule_mydialog);
   	     TextView msg = (TextView)cd.findViewById(R.id.ule_dialog_text);
   	     Button ok = (Button)cd.findViewById(R.id.ule_all_ok);
   	     msg.setText(message);
   	     // The single OK button goes to PayShowSuccessListener, which also receives the dialog.
   	     ok.setOnClickListener(new PayShowSuccessListener(this,cd));
   	     return cd;
   }
    
  //对确认是否退出的弹出框的响应内容
	public void showExitConfirm() {
		// Confirm uses PayShowExitConfirmListener and cancel uses PayShowDismissListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出支付？");
		builder.setPositiveButton("确定", new PayShowExitConfirmListener(this));
		builder.setNegativeButton("取消", new PayShowDismissListener(this));   

	    // The dialog is shown at once; nothing is returned to the caller.
	    builder.show();

		
	}  
	
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        
	        setContentView(R.layout.payshow);

	        orderId = getIntent().getStringExtra("orderid");
	        cardName = getIntent().getStringExtra("cardname");
	        phone = getIntent().getStringExtra("phone");
	        // The extras are read once here; missing strings stay null, and a missing loadtime
	        // gives -1.
	        loadTime = getIntent().getIntExtra("loadtime", -1);
	        this.line1 = (LinearLayout)this.findViewById(R.id.ule_show_line1);
	        this.line2 = (LinearLayout)this.findViewById(R.id.ule_show_line2);
	    	this.okText = (TextView)this.findViewById(R.id.ule_show_ok);
	    	this.backPayText = (TextView)this.findViewById(R.id.ule_show_backpay);
	    	this.backButton = (ImageButton)this.findViewById(R.id.ule_show_back_btn);
	    	this.checkButton = (Button)this.findViewById(R.id.ule_show_check);
	    	this.sendButton = (Button)this.findViewById(R.id.ule_show_send_btn);
	    	this.checkCodeInput = (EditText)this.findViewById(R.id.ule_show_check_num);
	    	this.message1 = (TextView)this.findViewById(R.id.ule_show_mes1);
	    	this.message2 = (TextView)this.findViewById(R.id.ule_show_mes2);
	    	cardCategory = (TextView)findViewById(R.id.ule_show_cardcate);
	    	cardCategory.setText(this.cardName);
		 	// The first hint tells the user to press the lower-right button to get the SMS code.
		 	this.message1.setText("点击右下方按钮获取支付短信验证码");
		 	this.handler = new PayShowHandler(this);
		 	this.okText.setClickable(true);
		 	this.okText.setOnClickListener(new PayShowExitListener(this));
		 	this.backPayText.setClickable(true);
		 	this.backPayText.setOnClickListener(new PayShowBackListener(this));
		 	this.sendButton.setOnClickListener(new PayShowSendCodeListener(this));
		 	this.checkButton.setOnClickListener(new PayShowConfirmListener(this));
		 	
		 	this.backButton.setOnClickListener(new PayShowExitPromptListener(this));
	    	
	 }

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	//返回键时提示是否退出支付
	        	showExitConfirm();
	        	// Skipping super.onKeyDown keeps the default back handling from closing the
	        	// activity, so leaving depends on the dialog.
	        	return false;
	        }  
	        return super.onKeyDown(keyCode, event);  
	    } 
	


	
	
	
}
