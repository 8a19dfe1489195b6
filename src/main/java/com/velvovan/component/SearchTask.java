/*
 * Runs a search off the main thread. onPreExecute shows a loading dialog and doInBackground posts
 * to searchUrl. onPostExecute parses the reply into results and shows them in a drop-down popup.
 */
package com.velvovan.component;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.AppJsonParser;
import com.velvovan.util.HttpUtil;

class SearchTask extends AsyncTask{
	String result;
	final SearchGame game;
	SearchTask(SearchGame game)
	{
		super();
		this.game = game;
	}
	protected String fetchSearchResult(String... params) {
		result = HttpUtil.postRequest(game.searchUrl);
		return result;
	}

	protected void showSearchResult(String result) {
		 
		if(result == null){
			game.dialog.dismiss();
			Toast.makeText(game, "连接出错,请重试！", Toast.LENGTH_SHORT).show();
		}else{
			// The image base from "httpimg" is parsed first and passed to parseSearchResults.
			game.lastSearchUrl = AppJsonParser.getSearchHttpImage(result, game, "httpimg");
			game.searchResults = AppJsonParser.parseSearchResults(result, game, game.lastSearchUrl);
			
			// Both the empty and non-empty paths dismiss the loading dialog; a null reply
			// dismisses it before its toast.
			if(game.searchResults.size()>0){
				game.resetPopup();
				game.popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
				game.popupWindow.showAsDropDown(game.resultLayout);
			}else{
				Toast.makeText(game, "没有找到相应的游戏！", Toast.LENGTH_SHORT).show();
			}
			game.dialog.dismiss();
		}
	}
	/**
	 * The raw AsyncTask passes Object[]; the cast assumes the caller passed a String[], as
	 * SearchClickListener does.
	 */
	protected Object doInBackground(Object... params) {
		return fetchSearchResult((String[])params);
	}
	protected void onPostExecute(Object result) {
		showSearchResult((String)result);
	}
	 
	protected void onPreExecute() {
		game.dialog = new AlertDialog.Builder(game).create();
		game.dialog.show();
		game.dialog.setCancelable(true);
		game.dialog.setCanceledOnTouchOutside(false);
		game.dialog.setContentView(R.layout.loading_process_dialog_anim);
	}
}
