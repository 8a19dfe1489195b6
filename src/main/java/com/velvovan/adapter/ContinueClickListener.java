/*
 * Click listener for a running download's continue button; it passes the row's child index and the
 * view to the adapter callback's onItemButtonClicked, so setCallback must run first.
 */
package com.velvovan.adapter;

import android.view.View;

/**
 * Listener for the continue button.
 */
class ContinueClickListener implements View.OnClickListener {
	final ExpandableDownloadAdapter adapter;
	private final int position;
	ContinueClickListener(ExpandableDownloadAdapter adapter, int position)  {
		this.adapter = adapter;
		this.position = position;
	}
    @Override
    public void onClick(View v) {
    	adapter.callback.onItemButtonClicked(position, v);  //事件传递

    } 
}
