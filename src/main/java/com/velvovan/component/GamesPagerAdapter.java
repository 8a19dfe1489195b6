/*
 * Serves the MyGames pages to a ViewPager straight from games.pageViews. Each page's key object is
 * its own View, added on instantiate and removed on destroy, so the count and positions follow
 * that list. Saving and restoring state do nothing.
 */
package com.velvovan.component;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

class GamesPagerAdapter extends PagerAdapter {
	@Override
	public void startUpdate(View container) {
	}
	
	@Override
	public void destroyItem(View container, int position, Object object){
		((ViewPager) container).removeView(games.pageViews.get(position));
	
	}
	@Override
	public Object instantiateItem(View container, int position){
		((ViewPager) container).addView(games.pageViews.get(position), 0);
		return games.pageViews.get(position);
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
	public void finishUpdate(View container) {
		
	}
	@Override
	public boolean isViewFromObject(View view, Object object){
		// This works because instantiateItem returns the page View itself as the key object.
		return view == object;
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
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
