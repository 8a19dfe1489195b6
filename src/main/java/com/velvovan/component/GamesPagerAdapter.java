package com.velvovan.component;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.x;
import android.view.View;

class GamesPagerAdapter extends x {
	@Override
	public void a(View arg0) {
	}
	
	@Override
	public void a(View arg0, int arg1, Object arg2){
		((ViewPager) arg0).removeView(games.pageViews.get(arg1));
	
	}
	@Override
	public Object a(View arg0, int arg1){
		((ViewPager) arg0).addView(games.pageViews.get(arg1), 0);
		return games.pageViews.get(arg1);
	}
	
	@Override
	public int a(Object object) {
		return super.a(object);
	}
	
	@Override
	public int a(){
		return games.pageViews.size();
	}
	@Override
	public void b(View arg0) {
		
	}
	@Override
	public boolean a(View arg0, Object arg1){
		return arg0 == arg1;
	}
	@Override
	public void a(Parcelable arg0, ClassLoader arg1) {
		
	}
	@Override
	public Parcelable b() {
		return null;
	}
	final private MyGames games;
	
	GamesPagerAdapter(MyGames g)
	{
		games = g;
	}
}
