package com.velvovan;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.velvovan.component.HomeActivity;
import com.velvovan.component.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: run by the README, it leaves a picture of Home in target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void welcomeGoesHomeWithFiveTabsAndTheServersGames() throws Exception {
		Host host = new Host();
		host.launch();
		HomeActivity home = host.waitFor(HomeActivity.class);
		assertEquals(5, home.getTabHost().getTabWidget().getTabCount());
		MainActivity main = (MainActivity) home.getCurrentActivity();
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		host.runUntil("home grid", () -> grid.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_time)).getText().toString());
		}
		List<String> expected = new ArrayList<>();
		for (String id : host.server.homeMain) {
			expected.add(host.server.game(id).name);
		}
		assertEquals(expected, shown);
		Host.screenshot(home, new File("target/start.png"));
	}
}
