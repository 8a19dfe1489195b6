/*
 * Shows an about screen whose only handled control is the back button, which finishes the
 * activity; the screen registers itself with ActivityStack when created.
 */
package com.velvovan.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;

public class AboutUs extends Activity implements OnClickListener {
	ImageButton backButton;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.us_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.aboutus);
		ActivityStack.addActivity(this);
		backButton = (ImageButton) findViewById(R.id.us_back);
		backButton.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the stack holds this screen only while
		// it exists.
		ActivityStack.removeActivity(this);
	}
	

}
