package com.velvovan.component;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

class GamesPagerAdapter extends PagerAdapter {
	@Override
	public void startUpdate(View arg0) {
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2){
		((ViewPager) arg0).removeView(games.pageViews.get(arg1));
	
	}
	@Override
	public Object instantiateItem(View arg0, int arg1){
		((ViewPager) arg0).addView(games.pageViews.get(arg1), 0);
		return games.pageViews.get(arg1);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public int getCount(){
		return games.pageViews.size();
	}
	@Override
	public void finishUpdate(View arg0) {
		
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1){
		return arg0 == arg1;
	}
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
	final private MyGames games;
	
	GamesPagerAdapter(MyGames g)
	{
		games = g;
	}
}
