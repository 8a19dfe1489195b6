/*
 * Mirrors tab radio button checks onto the MyGames pager: rnb01 selects page 0 and rnb02 page 1.
 * The same underline and color changes are applied as on a swipe.
 */
package com.velvovan.component;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import com.velvovan.R;

class GamesTabListener implements RadioGroup.OnCheckedChangeListener{
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Stays -1 when the checked id is neither tab button, and is still passed to
		// setCurrentItem.
		int page = -1;
		
		if(checkedId == R.id.rnb01)
		{
			games.downloadLine1.setVisibility(View.VISIBLE);
			games.downloadLine2.setVisibility(View.GONE);
			games.tabButton1.setTextColor(Color.BLUE);
			games.tabButton2.setTextColor(Color.BLACK);
			page = 0;
		}
		if(checkedId == R.id.rnb02)
		{
			games.downloadLine1.setVisibility(View.GONE);
			games.downloadLine2.setVisibility(View.VISIBLE);
			games.tabButton1.setTextColor(Color.BLACK);
			games.tabButton2.setTextColor(Color.BLUE);
			page = 1;
		}
		
		games.pager.setCurrentItem(page);
	}
	
	final private MyGames games;
	
	GamesTabListener(MyGames g)
	{
		games = g;
	}
}
