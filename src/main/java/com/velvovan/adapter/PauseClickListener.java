/*
 * Click listener for a running download's pause button; it passes the row's child index and the
 * view to the adapter callback's onItemLongClicked, so setCallback must run first.
 */
package com.velvovan.adapter;

import android.view.View;

/**
 * Listener for the pause button.
 */
class PauseClickListener implements View.OnClickListener {
	final ExpandableDownloadAdapter adapter;
	private final int position;	
    PauseClickListener(ExpandableDownloadAdapter adapter, int position) {
    	this.adapter = adapter;
    	this.position = position;
	}
    @Override
    public void onClick(View v) {
    	adapter.callback.onItemLongClicked(position, v); 
    }
}
