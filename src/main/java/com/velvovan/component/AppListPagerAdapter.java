package com.velvovan.component;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages are read from activity.pageViews on every call, so that list fixes both the page count and
 * the page order.
 */
class AppListPagerAdapter extends android.support.v4.view.x
{

    final AppListActivity activity;

    AppListPagerAdapter(AppListActivity Activity)
    {
        super();
        activity = Activity;
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#a()
     */
    @Override
    public int a()
    {
        return activity.pageViews.size();
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#a(java.lang.Object)
     */
    @Override
    public int a(Object object)
    {
        return super.a(object);
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#a(android.view.View, int)
     */
    @Override
    public Object a(View container, int position)
    {
        ((ViewPager)container).addView(activity.pageViews.get(position),  0);
        // The view was inserted at child index 0. Returning that same view as the key lets a(View,
        // Object) match pages by identity.
        return activity.pageViews.get(position) ;
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#a(android.os.Parcelable, java.lang.ClassLoader)
     */
    @Override
    public void a(Parcelable state, ClassLoader loader)
    {

    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#a(android.view.View)
     */
    @Override
    public void a(View container)
    {

    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#a(android.view.View, int, java.lang.Object)
     */
    @Override
    public void a(View container, int position, Object object)
    {
        ((ViewPager)container).removeView(activity.pageViews.get(position));

    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#a(android.view.View, java.lang.Object)
     */
    @Override
    public boolean a(View view, Object object)
    {

        // Identity works because each key is the page view itself. Removal looks the view up by
        // position, not by this key.
        return view==(object);
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#b()
     */
    @Override
    public Parcelable b()
    {

        // No state is saved, and a(Parcelable, ClassLoader) ignores its input as well.
        return null;
    }

    
    /* (non-Javadoc)
     * @see android.support.v4.view.x#b(android.view.View)
     */
    @Override
    public void b(View container)
    {

    }

}
