/*
 * Search button handler: closes any open result popup and hides the keyboard. It starts a
 * SearchTask for the typed keyword when a network is available and shows a toast otherwise.
 */
package com.velvovan.component;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velvovan.util.NetworkUtil;

import java.net.URLEncoder;

class SearchClickListener implements View.OnClickListener{
	final SearchGame	owner;
	SearchClickListener(SearchGame owner)
	{
		this.owner = owner;
	}
	public void onClick(View v) {
		if (owner.popupWindow != null){
			owner.popupWindow.dismiss();
		}
		InputMethodManager imm = (InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(owner.searchEdit.getWindowToken(), 0);
		owner.keyword = owner.searchEdit.getText().toString();
		// Only an exactly empty string is refused; a keyword of spaces is still sent.
		if(owner.keyword.equals("")){
			Toast.makeText(owner, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}else{
			if(NetworkUtil.isNetworkAvailable(owner)){
				// The keyword is URL-encoded into the SEACHGAME query.
				owner.searchUrl = "http://api.games.example/wap/api/getpst.ashx?t=SEACHGAME&key=" + URLEncoder.encode(owner.keyword);
				Log.i("SearchGame","seachURl=="+owner.searchUrl);
				// Old results are cleared before the task runs; SearchTask then replaces the list
				// with parsed results.
				if(owner.searchResults.size()>0){
					owner.searchResults.clear();
				}
				owner.searchTask = new SearchTask(owner);
				owner.searchTask.execute(new String[]{""});// 任务执行具体方法
			}else{
            	Toast.makeText(owner, "请检测网络是否连接！", Toast.LENGTH_SHORT).show();
            }
		}
	}
	
}
