/*
 * Loads the home screen's data and builds its widgets from it. onPreExecute hides the content and
 * the refresh button behind a progress bar. doInBackground posts a fixed home-list request and
 * keeps the body in the activity's homeResponse. showHomeList then parses the image prefix and
 * three lists from that body and wires them into the ad gallery, the grid view and the banner
 * pager with its dots. A null body shows the refresh button instead.
 */
package com.velvovan.component;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velvovan.adapter.GridViewAdapter;
import com.velvovan.adapter.MainImageAdapter;
import com.velvovan.application.MyApl;
import com.velvovan.util.AppJsonParser;
import com.velvovan.util.HttpUtil;
import com.velvovan.view.DotIndicator;

class HomeListTask extends AsyncTask {
    final MainActivity activity;

    HomeListTask(MainActivity activity) {
        this.activity = activity;
    }

    protected String requestHomeList(String... strings) {
        this.activity.homeResponse = HttpUtil.postRequest("http://box.appportal.example/wap/api/getpst.ashx?t=HOMELIST&cate=3");
        Log.i("MainActivity", "body==" + this.activity.homeResponse);
        return this.activity.homeResponse;
    }

    protected void showHomeList(String response) {
        // This tests the activity field, not the argument; both hold the same body.
        if (this.activity.homeResponse != null) {
            this.activity.refreshButton.setVisibility(View.GONE);
            // The prefix is parsed first because the three list parsers take it as their last
            // argument.
            this.activity.imagePrefix = AppJsonParser.getFirstHttpImage(this.activity.homeResponse, this.activity, "httpimg");
            this.activity.appList = AppJsonParser.parseAdList(this.activity.homeResponse, this.activity, "toplist", this.activity.imagePrefix);
            this.activity.bannerList = AppJsonParser.parseGameList((MyApl) this.activity.getApplication(), this.activity.homeResponse, this.activity, "mainlist", this.activity.imagePrefix);
            this.activity.galleryList = AppJsonParser.parseGameList((MyApl) this.activity.getApplication(), this.activity.homeResponse, this.activity, "banner", this.activity.imagePrefix);
            // There is one dot slot per banner page. The loop below fills each slot, and
            // BannerPageChangeListener indexes this array by page position.
            this.activity.circleDots = new ImageView[this.activity.galleryList.size()];
            this.activity.loadingView = new DotIndicator(this.activity, this.activity.galleryList);
            this.activity.loadingView.setPageCount(this.activity.galleryList.size());
            // With a single banner page the dot row is hidden, since there is no other page to
            // mark.
            if (this.activity.galleryList.size() == 1) {
                this.activity.circleLayout.setVisibility(View.GONE);
            }

            for(int i = 0; i < this.activity.galleryList.size(); ++i) {
                this.activity.circleDots[i] = this.activity.loadingView.createDot(i);
                this.activity.circleContainer.addView(this.activity.loadingView.wrapDot(this.activity.circleDots[i], 10, 10));
                // items feeds BannerPagerAdapter, so it is filled before that adapter is set
                // below.
                this.activity.items.add(this.activity.loadingView.getPageView(i));
            }

            this.activity.guidePager.setAdapter(new BannerPagerAdapter(activity));
            this.activity.guidePager.setOnPageChangeListener(new BannerPageChangeListener(activity));
            // An empty ad list hides the gallery instead of showing an empty strip.
            if (this.activity.appList.size() > 0) {
                this.activity.gallery.setBackgroundResource(0);
                this.activity.circleAdapter = new MainImageAdapter(this.activity, this.activity.appList, this.activity.screenWidth, this.activity.screenHeight);
                this.activity.gallery.setFadingEdgeLength(0);
                this.activity.gallery.setAdapter(this.activity.circleAdapter);
                this.activity.gallery.setSelection(2);
            } else {
                this.activity.gallery.setVisibility(View.GONE);
            }

            this.activity.guideAdapter = new GridViewAdapter(this.activity, this.activity.bannerList);
            this.activity.gridView.setAdapter(this.activity.guideAdapter);
            this.activity.appLine.setVisibility(View.VISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);
        } else {
            // On failure the content stays hidden and the refresh button takes its place.
            this.activity.appLine.setVisibility(View.GONE);
            this.activity.refreshButton.setVisibility(View.VISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return this.requestHomeList((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.showHomeList((String) object);
    }

    @Override
    protected void onPreExecute() {
        this.activity.appLine.setVisibility(View.GONE);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.refreshButton.setVisibility(View.GONE);
    }
}
