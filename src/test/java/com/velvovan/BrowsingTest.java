/*
 * Browses the store's tabs under Robolectric against the Host's store server. It covers home with
 * its self-moving gallery, banner pager and grid, the ranked lists of new, hot and category games,
 * a category's paged list, retries after failed loads, and the search tab's keyword cloud and
 * results popup. The static helpers here are shared with BrowsingPagesTest: they drive views with
 * synthetic touch events or performItemClick and read rows through their adapters. Loaded content
 * is awaited with host.runUntil, and screens are checked against the server's records by text and
 * by middle-pixel colour.
 */
package com.velvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;
import android.webkit.WebView;

import com.velvovan.application.MyApl;
import com.velvovan.component.AppCateActivity;
import com.velvovan.component.AppDetailActivity;
import com.velvovan.component.AppListActivity;
import com.velvovan.component.HomeActivity;
import com.velvovan.component.MainActivity;
import com.velvovan.component.MoreDetail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import store.StoreServer;

/** The store's pages as a user browses them: home, ranked lists, a category, search. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
	private final Host host = new Host();

	/** A finger moved across the view from (x1, y1) to (x2, y2) in 100 ms, in the view's coordinates. */
	static void swipe(View view, float x1, float y1, float x2, float y2) {
		// All seven events share the down time t. The down comes at t, five moves follow 20 ms
		// apart at evenly spaced points, and the up comes at t+100. For a swipe from (200, 50) to
		// (20, 50), the moves fall at x = 164, 128, 92, 56 and 20.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Taps row (or cell) position of the list. */
	static void tap(AdapterView<?> list, int position) {
		// A fresh row view from the adapter is passed instead of a laid-out child, so rows off
		// screen can be tapped too; the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** What the rows of the list show in the text view of that id. */
	static List<String> texts(AdapterView<?> list, int id) {
		// Each row is built anew from the adapter, so rows off screen count too. Rows without that
		// view, such as a loading footer, are skipped.
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	/** Runs until the app starts an activity of that class on top of the size activities it had. */
	static <T extends Activity> T opened(Host host, int size, Class<T> type) throws Exception {
		// The activity count must have grown past the size the caller read before acting, and the
		// activity in front must be of that type.
		host.runUntil(type.getSimpleName(), () -> host.activities.size() > size && type.isInstance(host.front()));
		return type.cast(host.front());
	}

	static AppDetailActivity openedDetail(Host host, int size, String id) throws Exception {
		AppDetailActivity detail = opened(host, size, AppDetailActivity.class);
		// The detail page must carry the game's id as its "id" extra.
		assertEquals(id, detail.getIntent().getStringExtra("id"));
		return detail;
	}

	private List<String> names(List<String> ids) {
		List<String> names = new ArrayList<>();
		for (String id : ids) {
			names.add(host.server.game(id).name);
		}
		return names;
	}

	/** Launches the app and waits for the home page's games. */
	static MainActivity home(Host host) throws Exception {
		host.launch();
		MainActivity main = (MainActivity) host.waitFor(HomeActivity.class).getCurrentActivity();
		// The grid gets its adapter once the home list has arrived.
		host.runUntil("home page", () -> ((AdapterView<?>) main.findViewById(R.id.grid_view)).getAdapter() != null);
		return main;
	}

	/** Switches Home to the tab of that radio button, and returns the tab's activity. */
	static Activity tab(Host host, int radio) throws Exception {
		HomeActivity home = host.waitFor(HomeActivity.class);
		home.findViewById(radio).performClick();
		return home.getCurrentActivity();
	}

	/** Runs until the list shows count rows. */
	static void shows(Host host, AdapterView<?> list, int count) throws Exception {
		host.runUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** Opens the ranked lists' tab and waits for its first page, the new games. */
	private AppListActivity lists() throws Exception {
		AppListActivity lists = (AppListActivity) tab(host, R.id.radio_button1);
		// new_list is checked for null before its adapter is read.
		host.runUntil("new games", () -> lists.findViewById(R.id.new_list) != null
				&& ((AdapterView<?>) lists.findViewById(R.id.new_list)).getAdapter() != null);
		return lists;
	}

	private static int color(Drawable shape) {
		// Reads the solid colour of a shape drawable; any other kind of drawable throws.
		return ((GradientDrawable) shape).getColor().getDefaultColor();
	}

	@Test
	public void homeGalleryAdvancesAndItsBannersGridAndGalleryOpenTheirPages() throws Exception {
		MainActivity main = home(host);
		Gallery gallery = (Gallery) main.findViewById(R.id.main_gallery);
		// it moves on by itself; an entry of type 1 opens its game, any other its link
		Set<Boolean> shown = new HashSet<>();
		// Loops until it has clicked one ad of type 1 and one of another type. Each pass clicks
		// the selected entry, checks the page it opens, goes back, and waits for the gallery to
		// move on by one.
		while (shown.size() < 2) {
			int at = gallery.getSelectedItemPosition();
			// The gallery's position wraps over the ad list by modulo; for example, position 5
			// with three ads is ad 2.
			StoreServer.Ad ad = host.server.toplist.get(at % host.server.toplist.size());
			gallery.performItemClick(gallery.getSelectedView(), at, at);
			if (ad.type.equals("1")) {
				openedDetail(host, host.activities.size(), ad.gameId).findViewById(R.id.appdetail_back).performClick();
			} else {
				MoreDetail page = opened(host, host.activities.size(), MoreDetail.class);
				// A link ad loads the server's base URL followed by the ad's relative link.
				assertEquals(host.server.baseUrl + ad.link, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
				page.findViewById(R.id.moredetail_back).performClick();
			}
			shown.add(ad.type.equals("1"));
			// The wait expects at + 1 without modulo, so the selected position keeps growing while
			// the gallery moves on.
			host.runUntil("gallery moves on", () -> gallery.getSelectedItemPosition() == at + 1);
		}

		ViewPager pager = (ViewPager) main.findViewById(R.id.main_guidePages);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.layout_circle_images);
		// There is one pager page and one dot for each banner.
		assertEquals(host.server.homeBanner.size(), pager.getAdapter().getCount());
		assertEquals(host.server.homeBanner.size(), dots.getChildCount());
		int selected = color(host.app.getDrawable(R.drawable.dot_selected));
		int none = color(host.app.getDrawable(R.drawable.dot_none));
		// A drag from 80% to 10% of the width turns the pager to its second page.
		swipe(pager, pager.getWidth() * 0.8f, 50, pager.getWidth() * 0.1f, 50);
		host.runUntil("banner page 2", () -> pager.getCurrentItem() == 1);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Only dot 1's inner view may have the selected colour; each other dot has the
			// unselected one.
			assertEquals(i == 1 ? selected : none, color(((ViewGroup) dots.getChildAt(i)).getChildAt(0).getBackground()));
		}
		// The pager's pages keep their own left edges while the pager scrolls, so page 1 sits at
		// left equal to the width and is the child clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
				pager.getChildAt(i).performClick();
			}
		}
		openedDetail(host, host.activities.size(), host.server.homeBanner.get(1));

		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grid_view);
		reboundRowKeepsTheIconItShows(host, grid, R.id.grid_image);
		tap(grid, 2);
		openedDetail(host, host.activities.size(), host.server.homeMain.get(2));

		// once Home's page is destroyed, its gallery stops moving on
		long scrolling = Host.threadsOf("AutoScrollRunnable");
		ReflectionHelpers.callInstanceMethod(main, "onDestroy");
		host.runUntil("gallery stopped", () -> Host.threadsOf("AutoScrollRunnable") == scrolling - 1);
	}

	@Test
	public void rankedListsShowNewHotAndCategoriesAndOpenADetailOrACategory() throws Exception {
		host.launch();
		AppListActivity lists = lists();
		List<StoreServer.Game> games = new ArrayList<>(host.server.games);
		// The expected order is newest date first, with ties broken by ascending id.
		games.sort(Comparator.comparing((StoreServer.Game g) -> g.date).reversed().thenComparing(g -> g.id));
		List<String> newest = new ArrayList<>();
		for (StoreServer.Game g : games) {
			newest.add(g.name);
		}
		assertEquals(newest, texts((AdapterView<?>) lists.findViewById(R.id.new_list), R.id.new_name));
		reboundRowKeepsTheIconItShows(host, (AdapterView<?>) lists.findViewById(R.id.new_list), R.id.new_image);

		ViewPager pager = (ViewPager) lists.findViewById(R.id.guidePages);
		// Swiping to the pager's second page brings up the hot list.
		swipe(pager, pager.getWidth() * 0.8f, 50, pager.getWidth() * 0.1f, 50);
		AdapterView<?> hot = (AdapterView<?>) lists.findViewById(R.id.hot_list);
		shows(host, hot, games.size());
		// The first hot row must be the game with the highest rating, with ties broken by the
		// lower id.
		games.sort(Comparator.comparing((StoreServer.Game g) -> Double.parseDouble(g.rating)).reversed().thenComparing(g -> g.id));
		assertEquals(games.get(0).name, texts(hot, R.id.hot_name).get(0));
		reboundRowKeepsTheIconItShows(host, hot, R.id.hot_image);
		tap(hot, 0);
		openedDetail(host, host.activities.size(), games.get(0).id);

		lists.findViewById(R.id.rb03).performClick();
		AdapterView<?> categories = (AdapterView<?>) lists.findViewById(R.id.cate_grid_view);
		shows(host, categories, host.server.categories.size());
		List<String> names = new ArrayList<>();
		for (StoreServer.Category c : host.server.categories) {
			names.add(c.name);
		}
		assertEquals(names, texts(categories, R.id.category_name));
		StoreServer.Category category = host.server.categories.get(1);
		tap(categories, 1);
		AppCateActivity cate = opened(host, host.activities.size(), AppCateActivity.class);
		assertEquals(category.name, ((TextView) cate.findViewById(R.id.appcatelist_tilte)).getText().toString());
		ListView list = (ListView) cate.findViewById(R.id.appcatelist_list);
		host.runUntil("the category's games", () -> list.getAdapter() != null);
		List<String> inCategory = new ArrayList<>();
		// The games of that category, in the server's order.
		for (StoreServer.Game g : host.server.games) {
			if (g.categoryId.equals(category.id)) {
				inCategory.add(g.name);
			}
		}
		assertEquals(inCategory, texts(list, R.id.cate_list_name));
		reboundRowKeepsTheIconItShows(host, list, R.id.cate_list_image);
	}

	@Test
	public void aCategoryAppendsItsNextPageWhenScrolledToTheEndAndBackClosesIt() throws Exception {
		// Adds seven games to category 2 under the server's lock. The test expects eleven rows in
		// all, so the second page of ten holds only one.
		synchronized (host.server) {
			for (int i = 0; i < 7; i++) {
				StoreServer.Game g = new StoreServer.Game();
				g.id = String.valueOf(201 + i);
				g.name = "益智" + i;
				g.categoryId = "2";
				g.size = "1.0";
				g.rating = "3.0";
				g.date = "2014-01-01";
				g.icon = "g105.png";
				host.server.games.add(g);
			}
		}
		host.launch();
		AppListActivity lists = lists();
		lists.findViewById(R.id.rb03).performClick();
		AdapterView<?> categories = (AdapterView<?>) lists.findViewById(R.id.cate_grid_view);
		shows(host, categories, host.server.categories.size());
		tap(categories, 1);
		AppCateActivity cate = opened(host, host.activities.size(), AppCateActivity.class);
		ListView list = (ListView) cate.findViewById(R.id.appcatelist_list);
		host.runUntil("page 1", () -> list.getAdapter() != null && list.getChildCount() > 0);
		// texts skips the footer, so only game rows are counted.
		assertEquals(10, texts(list, R.id.cate_list_name).size());
		// the "loading" footer is no row to tap
		assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
		// Dragging from near the bottom to near the top scrolls to the end, which requests page 2.
		swipe(list, 100, list.getHeight() - 10, 100, 10);
		host.runUntil("page 2", () -> texts(list, R.id.cate_list_name).size() == 11);
		assertEquals("益智6", texts(list, R.id.cate_list_name).get(10));
		// The exact request line the server recorded for page 2, with ten games per page.
		assertTrue(host.server.requests.contains("POST /wap/api/getpst.ashx?t=CATELIST&cateid=2&size=10&page=2"));
		// a page of less than ten is the last: the "loading" footer goes
		host.runUntil("no footer", () -> list.getFooterViewsCount() == 0);
		cate.findViewById(R.id.moredetail_back).performClick();
		assertTrue(cate.isFinishing());
	}

	@Test
	public void afterAFailedLoadEachPageShowsRetryWhichLoadsItAgain() throws Exception {
		// While HOMELIST is in the failing set the home load fails. The set is cleared before
		// retry, so the retried load succeeds.
		host.server.failing.add("HOMELIST");
		host.launch();
		MainActivity main = (MainActivity) host.waitFor(HomeActivity.class).getCurrentActivity();
		View retry = main.findViewById(R.id.main_re);
		host.runUntil("home retry", () -> retry.getVisibility() == View.VISIBLE);
		// While retry shows, the section holding the games is gone.
		assertEquals(View.GONE, main.findViewById(R.id.main_app_line).getVisibility());
		host.server.failing.clear();
		retry.performClick();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.grid_view);
		host.runUntil("home grid", () -> grid.getAdapter() != null);
		assertEquals(names(host.server.homeMain), texts(grid, R.id.grid_time));

		host.server.failing.add("SHOWLIST");
		AppListActivity lists = lists();
		lists.findViewById(R.id.rb03).performClick();
		View listRetry = lists.findViewById(R.id.catelist_re);
		host.runUntil("categories retry", () -> listRetry.getVisibility() == View.VISIBLE);
		host.server.failing.clear();
		listRetry.performClick();
		AdapterView<?> categories = (AdapterView<?>) lists.findViewById(R.id.cate_grid_view);
		shows(host, categories, host.server.categories.size());

		// Tapping a category while CATELIST fails brings up retry together with the network toast.
		host.server.failing.add("CATELIST");
		tap(categories, 0);
		AppCateActivity cate = opened(host, host.activities.size(), AppCateActivity.class);
		View cateRetry = cate.findViewById(R.id.appcatelist_re);
		host.runUntil("category retry", () -> cateRetry.getVisibility() == View.VISIBLE);
		assertEquals("请检测网络是否已连接!", ShadowToast.getTextOfLatestToast());
		host.server.failing.clear();
		cateRetry.performClick();
		ListView list = (ListView) cate.findViewById(R.id.appcatelist_list);
		host.runUntil("the category's games", () -> list.getAdapter() != null);

		host.server.failing.add("GAMEDETAIL");
		tap(list, 0);
		AppDetailActivity detail = opened(host, host.activities.size(), AppDetailActivity.class);
		View detailRetry = detail.findViewById(R.id.detail_re);
		host.runUntil("detail retry", () -> detailRetry.getVisibility() == View.VISIBLE);
		host.server.failing.clear();
		detailRetry.performClick();
		TextView title = (TextView) detail.findViewById(R.id.app_title);
		host.runUntil("detail", () -> title.getText().length() > 0);
		// The detail page loaded after retry belongs to the game of the row tapped.
		assertEquals(texts(list, R.id.cate_list_name).get(0), title.getText().toString());
	}

	/** The list of the results popup shown after the previous one. */
	private AdapterView<?> results(PopupWindow previous) throws Exception {
		// A new popup is told apart from the previous one by identity; passing null accepts the
		// first popup shown.
		host.runUntil("results", () -> shadowOf(host.app).getLatestPopupWindow() != previous
				&& shadowOf(host.app).getLatestPopupWindow().isShowing());
		return (AdapterView<?>) shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.ser_listview);
	}

	/** The colour in the middle of the icon that row of the list shows. */
	/**
	 * A row bound again, to a row whose icon has come, before its own icon came keeps the icon of the
	 * row it shows. The adapter is a new one of the screen's kind, over the screen's rows.
	 */
	static void reboundRowKeepsTheIconItShows(Host host, AdapterView<?> list, int image) throws Exception {
		// Unwraps a header or footer wrapper to reach the screen's own adapter class. That class's
		// (Context, List) constructor builds a second adapter over the same items.
		Adapter shown = list.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < shown.getCount(); i++) {
			items.add(shown.getItem(i));
		}
		Adapter rows = shown.getClass().getConstructor(Context.class, List.class).newInstance(list.getContext(), items);
		// Row 1's fresh view first shows the waiting picture. Its colour is kept, and the wait
		// ends when the loaded icon replaces it.
		View one = rows.getView(1, null, list);
		int waiting = BrowsingPagesTest.middle(((ImageView) one.findViewById(image)).getDrawable());
		host.runUntil("row 1's icon", () -> BrowsingPagesTest.middle(((ImageView) one.findViewById(image)).getDrawable()) != waiting);
		// Row 0 is built and then reused for row 1 before row 0's icon has come. When row 0's icon
		// arrives late, it must not land on the reused view.
		View row = rows.getView(0, null, list);
		rows.getView(1, row, list);
		// Nothing should change, so there is no condition to wait for; row 0's loader is given
		// time to finish.
		host.runAWhile("row 0's icon");
		assertEquals(BrowsingPagesTest.middle(((ImageView) one.findViewById(image)).getDrawable()),
				BrowsingPagesTest.middle(((ImageView) row.findViewById(image)).getDrawable()));
	}

	private static int icon(AdapterView<?> list, int row) {
		// Reads the icon of a laid-out child row, so the row must be on screen.
		return BrowsingPagesTest.middle(((ImageView) list.getChildAt(row).findViewById(R.id.seach_image)).getDrawable());
	}

	@Test
	public void searchShowsTheHomeGamesAsKeywordsAndFindsATappedOrTypedOne() throws Exception {
		// a new process: the keywords are only those this run loads
		MyApl.maps.clear();
		home(host);
		Activity search = tab(host, R.id.radio_button4);
		ViewGroup cloud = (ViewGroup) search.findViewById(R.id.frameLayout1);
		host.runUntil("keywords", () -> cloud.getChildCount() > 0);
		// The expected keywords are the home main games followed by the banner games, of which
		// only the first ten are shown.
		List<String> keywords = new ArrayList<>(names(host.server.homeMain));
		keywords.addAll(names(host.server.homeBanner));
		keywords = keywords.subList(0, 10);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < cloud.getChildCount(); i++) {
			shown.add(((TextView) cloud.getChildAt(i)).getText().toString());
		}
		assertEquals(keywords, shown);

		// a fling across the cloud, between two keywords, shows them anew
		View first = cloud.getChildAt(0);
		View root = search.findViewById(R.id.sc_line);
		// One pixel above the second keyword's top: the swipe crosses the cloud between two
		// keywords and touches neither.
		float y = cloud.getTop() + cloud.getChildAt(1).getTop() - 1;
		swipe(root, root.getWidth() * 0.9f, y, root.getWidth() * 0.1f, y);
		// A new first child shows that the keyword views were replaced, not just moved.
		host.runUntil("keywords anew", () -> cloud.getChildCount() == 10 && cloud.getChildAt(0) != first);
		assertEquals(keywords.get(0), ((TextView) cloud.getChildAt(0)).getText().toString());

		// Tapping a keyword searches for it: the popup lists that one game, and the search box
		// holds the keyword.
		cloud.getChildAt(0).performClick();
		AdapterView<?> found = results(null);
		assertEquals(keywords.subList(0, 1), texts(found, R.id.seach_name));
		EditText text = (EditText) search.findViewById(R.id.search_text);
		assertEquals(keywords.get(0), text.getText().toString());

		text.setText("海");
		search.findViewById(R.id.seach_games).performClick();
		AdapterView<?> matches = results(shadowOf(host.app).getLatestPopupWindow());
		// Games 101 and 111 are the server's matches for this text.
		assertEquals(names(List.of("101", "111")), texts(matches, R.id.seach_name));
		// each row shows its own game's icon once the icons have come
		List<Integer> icons = new ArrayList<>();
		for (String id : List.of("101", "111")) {
			icons.add(BrowsingPagesTest.middle(host, host.server.game(id).icon));
		}
		// Until its icon arrives, a row shows the error drawable, so its colour marks an icon
		// still missing.
		int waiting = BrowsingPagesTest.middle(new BitmapDrawable(BitmapFactory.decodeResource(host.app.getResources(), R.drawable.error)));
		host.runUntil("icons", () -> icon(matches, 0) != waiting && icon(matches, 1) != waiting);
		assertEquals(icons, List.of(icon(matches, 0), icon(matches, 1)));
		reboundRowKeepsTheIconItShows(host, matches, R.id.seach_image);
		// The typed key reaches the server percent-encoded as UTF-8.
		assertTrue(host.server.requests.contains("POST /wap/api/getpst.ashx?t=SEACHGAME&key=%E6%B5%B7"));
		tap(matches, 1);
		openedDetail(host, host.activities.size(), "111");
	}

	@Test
	public void searchWithoutHomeGamesTextMatchesOrServerSaysSo() throws Exception {
		MyApl.maps.clear();
		host.server.failing.add("HOMELIST");
		host.launch();
		Activity search = tab(host, R.id.radio_button4);
		ViewGroup cloud = (ViewGroup) search.findViewById(R.id.frameLayout1);
		host.runUntil("keywords", () -> cloud.getChildCount() > 0);
		// Without home games the cloud still shows ten keywords, beginning with this title.
		assertEquals("圣斗士", ((TextView) cloud.getChildAt(0)).getText().toString());
		assertEquals(10, cloud.getChildCount());

		View button = search.findViewById(R.id.seach_games);
		button.performClick();
		// An empty box is refused with a toast before any search.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) search.findViewById(R.id.search_text);
		text.setText("不存在的游戏");
		button.performClick();
		host.runUntil("no match", () -> "没有找到相应的游戏！".equals(ShadowToast.getTextOfLatestToast()));
		// With SEACHGAME failing, the app toasts a connection error.
		host.server.failing.add("SEACHGAME");
		button.performClick();
		host.runUntil("server down", () -> "连接出错,请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// No results popup was shown at any point in this test.
		assertEquals(null, shadowOf(host.app).getLatestPopupWindow());
	}
}
