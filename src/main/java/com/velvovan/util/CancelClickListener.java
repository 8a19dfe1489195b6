/*
 * Dialog button handler that cancels its dialog, whichever button index is passed.
 */
package com.velvovan.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
