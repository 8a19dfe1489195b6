/*
 * Loads a game's detail JSON and fills the detail screen from it. onPreExecute shows the spinner
 * and hides the content lines. fetchDetail then posts to activity.detailUrl in the background and
 * keeps the reply in json, which applyDetail reads on the main thread. On success it builds the
 * four news lists, fills the header from the first detail record, starts loading the cover icon on
 * a new thread and sizes the screenshot grid. With no reply it shows the refresh button instead.
 */
package com.velvovan.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.velvovan.R;
import com.velvovan.adapter.CutMapGridAdapter;
import com.velvovan.adapter.ListItemAdapter;
import com.velvovan.util.AppJsonParser;
import com.velvovan.util.HttpUtil;

import java.util.HashMap;

class DetailLoadTask extends AsyncTask {
	final AppDetailActivity activity;
	DetailLoadTask(AppDetailActivity activity){
		super();
		this.activity=activity;
	}

  	String json;
  	protected String fetchDetail(String[] params) {
  	Log.i("detailUrl===",activity.detailUrl);
		json = HttpUtil.postRequest(activity.detailUrl);
		return json;
	}

  	protected void applyDetail(String result) {
  		super.onPostExecute(result);
  		if (json != null) {
  			activity.sdcardLine.setVisibility(View.VISIBLE);
			activity.underLine.setVisibility(View.VISIBLE);
			activity.refreshButton.setVisibility(View.GONE);
			activity.imagePrefix = AppJsonParser.getFirstHttpImage(json, activity, "httpimg");
			activity.detailList = AppJsonParser.parseGameDetails(json, activity, "appdetail", activity.imagePrefix);
			String newsDetail = AppJsonParser.getNewsDetail(json, activity, "newsdetail");
			activity.giftItems = AppJsonParser.parseNewsList(json, activity, "packs", "[礼包]",newsDetail);
			activity.strategyItems = AppJsonParser.parseNewsList(json, activity, "raiders", "[攻略]",newsDetail);
			activity.newsItems = AppJsonParser.parseNewsList(json, activity, "announcement", "[公告]",newsDetail);
			activity.actionItems = AppJsonParser.parseNewsList(json, activity, "activity", "[活动]",newsDetail);
			activity.actionUrl = AppJsonParser.getNewsMore(json, activity, "activity");
			activity.giftUrl = AppJsonParser.getNewsMore(json, activity, "packs");
			activity.strategyUrl = AppJsonParser.getNewsMore(json, activity, "raiders");
			activity.newsUrl = AppJsonParser.getNewsMore(json, activity, "announcement");
			
			// Each section whose list parsed empty is hidden, but its adapter is still set below.
			if (activity.giftItems.size() == 0) {
				activity.peckLine.setVisibility(View.GONE);
			}

			if (activity.newsItems.size() == 0) {
				activity.newsLine.setVisibility(View.GONE);
			}

			if (activity.actionItems.size() == 0) {
				activity.actionLine.setVisibility(View.GONE);
			}

			if (activity.strategyItems.size() == 0) {
				activity.gonglueLine.setVisibility(View.GONE);
			}
			activity.peckAdapter = new ListItemAdapter(activity, activity.giftItems);
			activity.peckList.setAdapter(activity.peckAdapter);
			
			activity.newsAdapter = new ListItemAdapter(activity, activity.newsItems);
			activity.newsList.setAdapter(activity.newsAdapter);
			activity.actionAdapter = new ListItemAdapter(activity, activity.actionItems);
			activity.actionList.setAdapter(activity.actionAdapter);
			activity.gonglueAdapter = new ListItemAdapter(activity, activity.strategyItems);
			activity.gonglueList.setAdapter(activity.gonglueAdapter);
			
			// Only the first record of detailList is used, so the list must hold at least one
			// entry.
			activity.detailMap = (HashMap<String, Object>) (activity.detailList.get(0));
			activity.updateTimeView.setText("更新时间:"
					+ (String) activity.detailMap.get("GameUpdate"));
			activity.versionView.setText("版本号:"
					+ (String) activity.detailMap.get("GameVersion"));
			activity.gameName = (String) activity.detailMap.get("title");
			activity.titleView.setText((String) activity.detailMap.get("title"));
			activity.packageName = (String) activity.detailMap.get("pName");
			// Rate must be a numeric string, since Float.parseFloat reads it.
			activity.ratingBar.setRating(Float.parseFloat((String) activity.detailMap.get("Rate")));
			Log.i("AppDetailActivity", "包名:"+activity.packageName);
			Log.i("AppDetailActivity", "开始检测游戏状态======");
			// packageName is assigned just above, so the download state check runs against this
			// game's package.
			activity.checkDownloadState();
			activity.gameSize = (String) activity.detailMap.get("size");
			activity.cateName = (String) activity.detailMap.get("cateName");
			activity.sizeView.setText(activity.cateName + " | " + activity.gameSize + "M");
			activity.downloadUrl = (String) activity.detailMap.get("downloadUrl");
			Log.i("AppDetailActivity","do="+activity.downloadUrl);
			activity.description = (String) activity.detailMap.get("gameDes");
			activity.descriptionView.setText(activity.description);
			// Posting defers the line count check until the text view has been laid out with the
			// new text.
			activity.descriptionView.post(new DescriptionLayoutRunnable(this));
			activity.coverUrl = (String) activity.detailMap.get("faceImageUrl");
			
			activity.screenshots = AppJsonParser.parseGameImages(json, activity, "appimg", activity.imagePrefix);
			
			// The error drawable, scaled to 80x80, serves as defaultBitmap until handler message
			// 47 replaces it with the scaled cover.
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.error);  
			activity.defaultBitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
			// FaceImageRunnable loads the cover on its own thread and then sends message 47.
			new Thread(new FaceImageRunnable(this)).start();
			
			activity.detailProgressBar.setVisibility(View.GONE);

			activity.screenshotAdapter = new CutMapGridAdapter(activity, activity.screenshots);
			activity.screenshotGrid.setAdapter(activity.screenshotAdapter);
			// Grid width grows with the screenshot count: screenWidth 720 with 3 screenshots gives
			// 720*3*16/30 = 1152. Height is screenHeight*4/9+20, so a height of 1280 gives 588.
			// The integer math multiplies before it divides.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(activity.screenWidth * activity.screenshots.size() * 16 / 30, activity.screenHeight * 4/9 +20);
			activity.screenshotGrid.setLayoutParams(para);
			// One column per screenshot keeps them in a single row, each 2/5 of the screen wide,
			// which is 288 on a 720-wide screen.
			activity.screenshotGrid.setNumColumns(activity.screenshots.size());
			activity.screenshotGrid.setColumnWidth(activity.screenWidth * 2/5);
			// Image downloads start only when the reply listed at least one screenshot.
			if (activity.screenshots.size() > 0) {

				Log.i("AppDetailActivity", "size==" + String.valueOf(activity.screenshots.size()));
				activity.downloadFiles(activity.screenshots);
			}
		} else {
			// With no reply, the spinner gives way to the refresh button, and the content lines
			// stay hidden from onPreExecute.
			activity.detailProgressBar.setVisibility(View.GONE);
			activity.refreshButton.setVisibility(View.VISIBLE);
		}
  	}
  	
	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

  	@Override
  	protected Object doInBackground(Object... params) {
  		return fetchDetail((String[])params);
  	}

  	@Override
  	protected void onPostExecute(Object result) {
  		applyDetail((String)result);
  		
  	}

  	@Override
  	protected void onPreExecute() {
  		// This runs before fetchDetail, so a reload hides stale content and the refresh button
  		// while it waits.
  		activity.detailProgressBar.setVisibility(View.VISIBLE);
  		activity.refreshButton.setVisibility(View.GONE);
  		activity.sdcardLine.setVisibility(View.GONE);
  		activity.underLine.setVisibility(View.GONE);
  	}

	@Override
	protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[])values);
	}
  	
  	
}
