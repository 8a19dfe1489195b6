package com.velvovan.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds a position's reflected view when the loader thread reports it has finished, and has the
 * gallery show it. Only what
 * == 0 is handled.
 */
class MainImageHandler extends Handler {
	final MainImageAdapter owner;

	MainImageHandler(MainImageAdapter mainImageAdapter) {
		this.owner =mainImageAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int pos = msg.getData().getInt("pos");
			// A null entry means that load failed, so the current view is left as it is.
			if (owner.bitmapCache.get(pos) != null) {
				owner.createReflectedImage(pos, owner.bitmapCache.get(pos));
				owner.notifyDataSetChanged();
			}
			break;
		}
	}

}
