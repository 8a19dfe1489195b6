package com.velvovan.component;

import android.graphics.Color;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;

class GamesPageChangeListener implements OnPageChangeListener {
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int arg0) {
		Log.i("MyGames", String.valueOf(arg0));
		if(arg0 == 0){
			games.downloadLine1.setVisibility(View.VISIBLE);
			games.downloadLine2.setVisibility(View.GONE);
			games.tabButton1.setTextColor(Color.BLUE);
			games.tabButton2.setTextColor(Color.BLACK);
			games.tabButton1.setChecked(true);
		}
		if(arg0 == 1){
			games.downloadLine1.setVisibility(View.GONE);
			games.downloadLine2.setVisibility(View.VISIBLE);
			games.tabButton1.setTextColor(Color.BLACK);
			games.tabButton2.setTextColor(Color.BLUE);
			games.tabButton2.setChecked(true);
		}
	}
	final private MyGames games;
	
	GamesPageChangeListener(MyGames g)
	{
		games = g;
	}
	
}
