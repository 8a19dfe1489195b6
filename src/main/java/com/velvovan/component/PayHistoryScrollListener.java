/*
 * Loads PayHistory's next page when the list comes to rest with its last row visible. Paging stops
 * once the row count shows that the last page was partial.
 */
package com.velvovan.component;

import android.widget.AbsListView;

class PayHistoryScrollListener implements AbsListView.OnScrollListener {
	/**
	 * Starts true, then is recomputed on every scroll callback.
	 */
	private boolean atEnd;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		atEnd = false;
		if((firstVisibleItem+visibleItemCount)==totalItemCount)
			atEnd = true;
		// Pages hold 10 rows, so a count of 23 (remainder 3) or of 0 removes the footer and this
		// listener. A count of 20 keeps paging.
		if((task.history.historyAdapter.getCount()%10 > 0) || (task.history.historyAdapter.getCount()==0))
		{
			task.history.listView.removeFooterView(task.history.footer);
			task.history.listView.setOnScrollListener(null);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(atEnd && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			task.history.loadNextPage();
		}
	}
	final private PayHistoryLoadTask task;
	
	PayHistoryScrollListener(PayHistoryLoadTask t)
	{
		task = t;
		atEnd = true;
	}
}
