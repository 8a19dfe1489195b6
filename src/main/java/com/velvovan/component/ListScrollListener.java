/*
 * Endless-scroll helper for the list in AppCateLoadTask's activity. It tracks whether the last row
 * is visible and calls loadMore when scrolling stops there.
 */
package com.velvovan.component;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener{
    final AppCateLoadTask  owner;
    ListScrollListener(AppCateLoadTask owner)
    {
        this.owner = owner;
        atBottom = true;
    }
    boolean atBottom;
    
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		atBottom = false;
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			atBottom = true;		
		}
		// Runs on every scroll callback until the listener is removed. An exact multiple such as
		// 20 keeps the footer and listener, so one more load is still tried.
		if(owner.activity.adapter.getCount()%10 >0 || owner.activity.adapter.getCount() == 0){
			owner.activity.listView.removeFooterView(owner.activity.footerView); // 条目数不是整页(10条)或为空,说明没有更多条目,删除页脚
			owner.activity.listView.setOnScrollListener(null);// 不再监听滚动
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(atBottom && scrollState == SCROLL_STATE_IDLE){  
           owner.activity.loadMore();  
        } 		
	}

}
