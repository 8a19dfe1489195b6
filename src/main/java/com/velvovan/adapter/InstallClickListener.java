/*
 * Click listener for a finished download's install button; it passes the row's child index and the
 * view to the adapter callback's onItemClicked, so setCallback must run first.
 */
package com.velvovan.adapter;

import android.view.View;

    /**
     * Listener for the Install button.
     */
    class InstallClickListener implements View.OnClickListener {
    	final ExpandableDownloadAdapter adapter;
    	private final int position;
    	InstallClickListener(ExpandableDownloadAdapter adapter, int position) {
    		this.adapter = adapter;
			this.position = position;
		}
        @Override
        public void onClick(View v) {
        	adapter.callback.onItemClicked(position, v); //事件传递
        } 
    }
