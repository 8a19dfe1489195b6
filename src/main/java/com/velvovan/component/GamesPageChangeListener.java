/*
 * Keeps the MyGames tab bar in step with swipes of the pager. Selecting page 0 or 1 shows that
 * tab's underline, colors its label blue and the other black, and checks its radio button. Other
 * positions and the two scroll callbacks do nothing.
 */
package com.velvovan.component;

import android.graphics.Color;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;

class GamesPageChangeListener implements OnPageChangeListener {
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Logs each selected position under the MyGames tag.
		Log.i("MyGames", String.valueOf(position));
		if(position == 0){
			games.downloadLine1.setVisibility(View.VISIBLE);
			games.downloadLine2.setVisibility(View.GONE);
			games.tabButton1.setTextColor(Color.BLUE);
			games.tabButton2.setTextColor(Color.BLACK);
			games.tabButton1.setChecked(true);
		}
		if(position == 1){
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
