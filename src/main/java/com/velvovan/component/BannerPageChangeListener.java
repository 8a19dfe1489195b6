/*
 * Keeps the activity's page index, its DotIndicator and the row of dot images in step whenever the
 * banner pager selects a page. Scroll callbacks are left empty.
 */
package com.velvovan.component;

import com.velvovan.R;

class BannerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final MainActivity activity;

    BannerPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.pageIndex = position;
        this.activity.loadingView.selectPage(position);

        // Each pass marks the selected dot and clears every other one. For example, with three
        // dots and position 1, dots 0 and 2 get the empty image.
        for(int i = 0; i < this.activity.circleDots.length; ++i) {
            this.activity.circleDots[position
                    ].setBackgroundResource(R.drawable.dot_selected);
            if (position != i) {
                this.activity.circleDots[i
                        ].setBackgroundResource(R.drawable.dot_none);
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
