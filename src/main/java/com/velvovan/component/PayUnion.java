/*
 * Activity that shows a payment web page in a WebView, taking the page address and title from its
 * intent extras "url" and "title". JavaScript is enabled, a PayUnionWebViewClient is attached, and
 * two buttons drive back and forward navigation through their listener classes. The back key calls
 * showExitConfirm, and the top back button uses PayUnionExitPromptListener.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.R;

public class PayUnion extends Activity {
	  private ImageButton backButton;
	  private String url;
	  private TextView titleText;
	  WebView webView;
	  // 未找到网页时的页面内容
	  String notFoundPage;
	  
	  Dialog loadingDialog;
	  //导航
	  Button backNavButton;
	  Button forwardNavButton;
	  
	  //对确认是否退出的弹出框的响应内容
		public void showExitConfirm() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定退出？");
			// Confirm goes to PayUnionExitListener and cancel to PayUnionDismissListener.
			builder.setPositiveButton("确定", new PayUnionExitListener(this));
			builder.setNegativeButton("取消", new PayUnionDismissListener(this));   

		    builder.show();

			
		}

	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pay_union);
	    
		  webView = (WebView) this.findViewById(R.id.ule_union_web);
		  backButton = (ImageButton) this.findViewById(R.id.ule_union_back_btn);
	    // 获取打开网页的地址
	    url = getIntent().getStringExtra("url");
	    // 获取网页标题
	    String title = getIntent().getStringExtra("title").toString();
	    
	    backNavButton = (Button)this.findViewById(R.id.ule_web_back);
	    forwardNavButton = (Button)this.findViewById(R.id.ule_web_forward);
	    
	    titleText = (TextView) this.findViewById(R.id.ule_union_title);
	    
	    // Precondition: the intent carries a "title" extra, since toString() is called on it
	    // above.
	    titleText.setText(title);
	    
	    //设置web视图属性
	    webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is turned on for the loaded page, and text without a declared charset is read
        // as UTF-8.
        webView.getSettings().setJavaScriptEnabled(true);
	    
        // Inline HTML for a not-found message; onCreate itself does not load it.
        notFoundPage = "<html><body><h1>没找到相关网页！</h1></body></html>";
        
        
	    // 加载网页
        webView.loadUrl(url);
        //加载webviewclient
        webView.setWebViewClient(new PayUnionWebViewClient(this));
	    
	    backButton.setOnClickListener(new PayUnionExitPromptListener(this));
	    backNavButton.setOnClickListener(new PayUnionBackListener(this));
	    forwardNavButton.setOnClickListener(new PayUnionForwardListener(this));
	    
	  }

	 @Override
	 protected void onDestroy() {
	    	super.onDestroy();
	    	 
	 } 
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	showExitConfirm();
	        	// The back key shows the confirmation instead of the default finish, and returns
	        	// without calling super.
	        	return false;
	        }  
	        return super.onKeyDown(keyCode, event);  
	    } 
}
