/*
 * Serves the main activity's prebuilt banner views to a ViewPager and uses each view itself as the
 * page key. The count, add and remove steps all index into the activity's items list, so that list
 * and the pager must agree on positions.
 */
package com.velvovan.component;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

class BannerPagerAdapter extends android.support.v4.view.PagerAdapter {
    final MainActivity activity;

    BannerPagerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView((View) this.activity.items.get(position));
        // The view itself is returned as the key, which is why isViewFromObject can compare by
        // identity.
        return this.activity.items.get(position);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) this.activity.items.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read back.
        return null;
    }

    @Override
    public void finishUpdate(View view) {
    }
}
