package com.velvovan.component;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

class BannerPagerAdapter extends android.support.v4.view.x {
    final MainActivity activity;

    BannerPagerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int a() {
        return this.activity.items.size();
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }

    @Override
    public Object a(View view, int position) {
        ((ViewPager) view).addView((View) this.activity.items.get(position));
        return this.activity.items.get(position);
    }

    @Override
    public void a(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void a(View view) {
    }

    @Override
    public void a(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) this.activity.items.get(position));
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable b() {
        return null;
    }

    @Override
    public void b(View view) {
    }
}
