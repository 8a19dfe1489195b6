package com.velvovan.component;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages are read from activity.pageViews on every call, so that list fixes both the page count and
 * the page order.
 */
class AppListPagerAdapter extends android.support.v4.view.PagerAdapter
{

    final AppListActivity activity;

    AppListPagerAdapter(AppListActivity activity)
    {
        super();
        this.activity = activity;
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount()
    {
        return activity.pageViews.size();
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
     */
    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.View, int)
     */
    @Override
    public Object instantiateItem(View container, int position)
    {
        ((ViewPager)container).addView(activity.pageViews.get(position),  0);
        // The view was inserted at child index 0. Returning that same view as the key lets
        // isViewFromObject(View, Object) match pages by identity.
        return activity.pageViews.get(position) ;
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable, java.lang.ClassLoader)
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {

    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.View)
     */
    @Override
    public void startUpdate(View container)
    {

    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView(activity.pageViews.get(position));

    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object)
    {

        // Identity works because each key is the page view itself. Removal looks the view up by
        // position, not by this key.
        return view==(object);
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#saveState()
     */
    @Override
    public Parcelable saveState()
    {

        // No state is saved, and restoreState ignores its input as well.
        return null;
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#finishUpdate(android.view.View)
     */
    @Override
    public void finishUpdate(View container)
    {

    }

}
