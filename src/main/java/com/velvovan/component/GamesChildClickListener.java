/*
 * Opens a confirm dialog for a tapped row of the MyGames download list. Rows in group 0 get action
 * 3, which cancels the download, and rows in any other group get action 4, which deletes it.
 */
package com.velvovan.component;

import android.view.View;
import android.widget.ExpandableListView;

class GamesChildClickListener implements ExpandableListView.OnChildClickListener {
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if(groupPosition==0)
			games.createConfirmDialog(3, null, childPosition, "").show();
		else
			games.createConfirmDialog(4, null, childPosition, "").show();
		return false;
	}
	
	final private MyGames games;
	
	GamesChildClickListener(MyGames g)
	{
		games = g;
	}
}
