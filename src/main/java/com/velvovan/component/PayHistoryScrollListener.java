package com.velvovan.component;

import android.widget.AbsListView;

class PayHistoryScrollListener implements AbsListView.OnScrollListener {
	private boolean atEnd;
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3){
		atEnd = false;
		if((arg1+arg2)==arg3)
			atEnd = true;
		if((task.history.historyAdapter.getCount()%10 > 0) || (task.history.historyAdapter.getCount()==0))
		{
			task.history.listView.removeFooterView(task.history.footer);
			task.history.listView.setOnScrollListener(null);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		if(atEnd && arg1==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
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
