/*
 * Switches the list screen between its three tabs when a radio button is checked. Each branch
 * shows that tab's underline, colors its label blue and the others black, and hides its retry
 * button. It then either starts a CategoryLoadTask with the tab index or, when the tab's loaded
 * flag is set, shows the already loaded list. The pager is then moved to the same index.
 */
package com.velvovan.component;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import com.velvovan.R;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final AppListActivity activity;
	TabCheckedListener(AppListActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		// If checkId matches none of the three buttons, id stays -1 and only setCurrentItem runs.
		int id=-1;
		if(checkId == R.id.rb01){
			activity.line2Text.setVisibility(View.GONE);
			activity.line3Text.setVisibility(View.GONE);
			activity.line1Text.setVisibility(View.VISIBLE);
			activity.tabRadio0.setTextColor(Color.BLUE);
			activity.tabRadio1.setTextColor(Color.BLACK);
			activity.tabRadio2.setTextColor(Color.BLACK);
			activity.newListButton.setVisibility(View.GONE);
			id=0;
			// The loaded flag keeps a revisited tab from fetching again. The index 0, 1 or 2 is
			// passed as a string, so this tab sends 0.
			if (!activity.newListLoaded) {
				activity.newListBar.setVisibility(View.VISIBLE);
				activity.loader = new CategoryLoadTask(activity);
				// The new task replaces activity.loader, so only the latest tab load is held
				// there.
				activity.loader.execute(new String[] { String.valueOf(id) });
			} else {
				activity.newListBar.setVisibility(View.GONE);
				activity.newList.setVisibility(View.VISIBLE);
			}
		}else if(checkId == R.id.rb02){
			activity.line1Text.setVisibility(View.GONE);
			activity.line3Text.setVisibility(View.GONE);
			activity.line2Text.setVisibility(View.VISIBLE);
			activity.tabRadio0.setTextColor(Color.BLACK);
			activity.tabRadio1.setTextColor(Color.BLUE);
			activity.tabRadio2.setTextColor(Color.BLACK);
			activity.hotListButton.setVisibility(View.GONE);
			id=1;
			if (!activity.hotListLoaded) {
				activity.hotListBar.setVisibility(View.VISIBLE);
				activity.loader = new CategoryLoadTask(activity);
				activity.loader.execute(new String[] { String.valueOf(id) });
			} else {
				activity.hotListBar.setVisibility(View.GONE);
				activity.hotList.setVisibility(View.VISIBLE);
			}
		}else if(checkId == R.id.rb03){
			activity.line2Text.setVisibility(View.GONE);
			activity.line1Text.setVisibility(View.GONE);
			activity.line3Text.setVisibility(View.VISIBLE);
			activity.tabRadio0.setTextColor(Color.BLACK);
			activity.tabRadio1.setTextColor(Color.BLACK);
			activity.tabRadio2.setTextColor(Color.BLUE);
			activity.cateButton.setVisibility(View.GONE);
			id=2;
			if (!activity.categoriesLoaded) {
				activity.categoryBar.setVisibility(View.VISIBLE);
				activity.loader = new CategoryLoadTask(activity);
				activity.loader.execute(new String[] { String.valueOf(id) });
			} else {
				activity.categoryBar.setVisibility(View.GONE);
				activity.cateGrid.setVisibility(View.VISIBLE);
			}
		}
		activity.pager.setCurrentItem(id);
	}

}
