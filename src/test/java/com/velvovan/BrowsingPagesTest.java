/*
 * Opens a game's detail page, the web pages and picture viewer it leads to, and two person-centre
 * pages, under Robolectric against the Host's store server. It compares what the screens show with
 * the server's own records. detail() opens the first home game and waits until its title is filled
 * in, and most tests start from there. Pictures are compared by the colour of their middle pixel
 * through the two middle helpers, which BrowsingTest uses as well. Two tests plant broken pictures
 * and check that the page keeps the error drawable and goes on running.
 */
package com.velvovan;

import static com.velvovan.BrowsingTest.opened;
import static com.velvovan.BrowsingTest.tap;
import static com.velvovan.BrowsingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvovan.component.AboutUs;
import com.velvovan.component.AppDetailActivity;
import com.velvovan.component.Customer;
import com.velvovan.component.MoreDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import store.StoreServer;

/** A game's detail page, the web pages it links to, and the person centre's customer and about pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingPagesTest {
	private final Host host = new Host();

	/** The detail page of the home grid's first game, loaded. */
	private AppDetailActivity detail() throws Exception {
		AdapterView<?> grid = (AdapterView<?>) BrowsingTest.home(host).findViewById(R.id.grid_view);
		tap(grid, 0);
		// The activity count is read before the tap, so only an activity started after the tap
		// counts.
		AppDetailActivity detail = opened(host, host.activities.size(), AppDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.app_title);
		// A filled-in title shows that the detail request has been answered.
		host.runUntil("detail", () -> title.getText().length() > 0);
		return detail;
	}

	@Test
	public void aCoverThatCannotBeReadLeavesTheWaitingPictureAndThePageGoesOn() throws Exception {
		StoreServer.Game game = host.server.game(host.server.homeMain.get(0));
		// the cached copy of its icon is empty, as a save that broke off leaves it (an earlier
		// test's loader may have saved it whole in the meantime)
		File cached = new File(Environment.getExternalStorageDirectory(), "AppBoxCache/ICON/" + game.icon);
		// Creates the cache directories if needed; opening and closing the stream leaves a file of
		// zero bytes.
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		AppDetailActivity detail = detail();
		// Nothing should change on screen, so there is no condition to wait for; the loader is
		// simply given time.
		host.runAWhile("the cover's turn");
		// The cover must still show the error drawable, judged by the colour of the middle pixel.
		assertEquals(middle(new BitmapDrawable(BitmapFactory.decodeResource(host.app.getResources(), R.drawable.error))),
				middle(((ImageView) detail.findViewById(R.id.app_image)).getDrawable()));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void picturesThatAreNoPicturesLeaveTheWaitingOnesAndTheAppGoesOn() throws Exception {
		// on a phone, an exception that leaves any of the app's threads ends the app
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread are collected here instead of ending the run, and the old
		// handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			StoreServer.Game game = host.server.game(host.server.homeMain.get(0));
			synchronized (host.server) {
				// no picture, sent with its length; nothing, sent without one
				host.server.toplist.get(0).image = "broken.png";
				game.icon = "broken.png";
				game.screenshots = new ArrayList<>(List.of("empty.png", "broken.png"));
			}
			AppDetailActivity detail = detail();
			host.runAWhile("the pictures' turn");
			// No thread may have thrown while the broken pictures were loading.
			assertEquals(List.of(), crashes);
			assertEquals(middle(new BitmapDrawable(BitmapFactory.decodeResource(host.app.getResources(), R.drawable.error))),
					middle(((ImageView) detail.findViewById(R.id.app_image)).getDrawable()));
			assertFalse(detail.isFinishing());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The colour in the middle of the picture. */
	static int middle(Drawable picture) {
		// Only a BitmapDrawable is accepted; any other drawable throws ClassCastException. For a
		// 48 by 48 bitmap, the pixel read is (24, 24).
		Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The colour in the middle of a picture of the server's. */
	static int middle(Host host, String image) {
		// Decodes the server's own file under dataDir/img, so the expected colour comes from the
		// same picture the server sends.
		return middle(new BitmapDrawable(BitmapFactory.decodeFile(new File(host.server.dataDir, "img/" + image).getPath())));
	}

	private MoreDetail page(String title, String url) throws Exception {
		MoreDetail page = opened(host, host.activities.size(), MoreDetail.class);
		assertEquals(title, text(page, R.id.moredetial_tilte));
		// The URL the web view last loaded, as its Robolectric shadow records it.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		return page;
	}

	@Test
	public void detailShowsTheGameItsPicturesAndNewsThatOpenTheirPages() throws Exception {
		StoreServer.Game game = host.server.game(host.server.homeMain.get(0));
		synchronized (host.server) {
			// Five lines, more than the three the collapsed description shows.
			game.description = "第一行\n第二行\n第三行\n第四行\n第五行";
		}
		AppDetailActivity detail = detail();
		assertEquals(game.name, text(detail, R.id.app_title));
		// The size line joins the category's name, " | ", the size and "M"; for example, size 12.5
		// gives "… | 12.5M".
		assertEquals(host.server.category(game.categoryId).name + " | " + game.size + "M", text(detail, R.id.app_size));
		assertEquals("版本号:" + game.version, text(detail, R.id.app_version));
		assertEquals("更新时间:" + game.date, text(detail, R.id.app_updatetime));
		assertEquals(Float.parseFloat(game.rating), ((RatingBar) detail.findViewById(R.id.detail_rate_btn)).getRating(), 0);
		ImageView cover = (ImageView) detail.findViewById(R.id.app_image);
		host.runUntil("cover", () -> cover.getDrawable() instanceof BitmapDrawable);
		assertEquals(middle(host, game.icon), middle(cover.getDrawable()));

		TextView description = (TextView) detail.findViewById(R.id.app_detail);
		assertEquals(game.description, description.getText().toString());
		// The more/less line is awaited because it becomes visible only some time after the text
		// is set.
		host.runUntil("more or less", () -> detail.findViewById(R.id.espson_line).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.app_detail_more).performClick();
		// The first click collapses the text to three lines, and the second opens it to at least
		// five, enough for every line.
		assertEquals(3, description.getMaxLines());
		detail.findViewById(R.id.app_detail_more).performClick();
		assertTrue(description.getMaxLines() >= 5);

		AdapterView<?> strip = (AdapterView<?>) detail.findViewById(R.id.mygrid_h);
		assertEquals(game.screenshots.size(), strip.getCount());
		// Both screenshot cells must be laid out, and the second must show its own picture, before
		// the rebound-row check.
		host.runUntil("screenshots", () -> strip.getChildCount() == 2
				&& middle(((ImageView) strip.getChildAt(1).findViewById(R.id.img_h)).getDrawable()) == middle(host, game.screenshots.get(1)));
		BrowsingTest.reboundRowKeepsTheIconItShows(host, strip, R.id.img_h);
		tap(strip, 0);
		Dialog viewer = ShadowDialog.getLatestDialog();
		ImageView shot = (ImageView) viewer.findViewById(R.id.img_dialog);
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.dialog_text_cum)).getText().toString());
		assertEquals(middle(host, game.screenshots.get(0)), middle(shot.getDrawable()));
		// A leftward drag from x 200 to x 20 moves the viewer to the next shot, and the counter
		// goes from 1/2 to 2/2.
		BrowsingTest.swipe(shot, 200, 50, 20, 50);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.dialog_text_cum)).getText().toString());
		assertEquals(middle(host, game.screenshots.get(1)), middle(shot.getDrawable()));
		// A one-pixel move counts as a tap, and a tap closes the viewer.
		BrowsingTest.swipe(shot, 100, 50, 101, 50);
		assertFalse(viewer.isShowing());

		// each news list: its rows, a row's page and the "more" page
		String[][] kinds = {{"packs", "[礼包]", "礼包详情", "礼包大全"}, {"raiders", "[攻略]", "攻略", "攻略大全"},
				{"announcement", "[公告]", "公告", "公告"}, {"activity", "[活动]", "活动详情", "活动"}};
		int[][] views = {{R.id.listview_peck, R.id.more_peck}, {R.id.listview_gonglue, R.id.more_gonglue},
				{R.id.listview_news, R.id.more_news}, {R.id.listview_action, R.id.more_action}};
		// For each kind, the expected titles are this game's news of that kind in the server's
		// order, each prefixed with the kind's tag. The first row opens that news item's page by
		// id, and the more button opens the list page for the game and kind.
		for (int k = 0; k < kinds.length; k++) {
			List<String> titles = new ArrayList<>();
			String first = null;
			for (StoreServer.News n : host.server.news) {
				if (n.gameId.equals(game.id) && n.kind.equals(kinds[k][0])) {
					titles.add(kinds[k][1] + n.title);
					// Keeps the id of the first matching item, which is the one row 0 must open.
					first = first == null ? n.id : first;
				}
			}
			AdapterView<?> list = (AdapterView<?>) detail.findViewById(views[k][0]);
			assertEquals(titles, texts(list, R.id.detail_item_title));
			tap(list, 0);
			page(kinds[k][2], host.server.baseUrl + "/news/show?id=" + first);
			detail.findViewById(views[k][1]).performClick();
			page(kinds[k][3], host.server.baseUrl + "/news/list?gid=" + game.id + "&kind=" + kinds[k][0]);
		}
	}

	@Test
	public void webPageLoadsItsUrlHandsDownloadsOnAndGoesBack() throws Exception {
		AppDetailActivity detail = detail();
		detail.findViewById(R.id.more_news).performClick();
		String url = host.server.baseUrl + "/news/list?gid=" + host.server.homeMain.get(0) + "&kind=announcement";
		MoreDetail page = page("公告", url);
		WebView web = (WebView) page.findViewById(R.id.web);

		// while the page loads a loading dialog shows; a page that fails gives way to a message
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		client.onPageFinished(web, url);
		assertFalse(loading.isShowing());
		client.onPageStarted(web, url, null);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The error must close the loading dialog.
		client.onReceivedError(web, -2, "host not found", url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The failed page is replaced by local HTML that carries the not-found message.
		assertTrue(shadowOf(web).getLastLoadData().data.contains("没找到相关网页"));

		String apk = host.server.baseUrl + "/apk/" + host.server.game(host.server.homeMain.get(0)).apk;
		// A download started in the page is passed on as an ACTION_VIEW intent for the same URL,
		// which the Host records in outside.
		shadowOf(web).getDownloadListener().onDownloadStart(apk, "Mozilla", "", "application/vnd.android.package-archive", 100);
		host.runUntil("browser", () -> !host.outside.isEmpty());
		assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
		assertEquals(apk, host.outside.get(0).getDataString());

		page.findViewById(R.id.moredetail_back).performClick();
		// The back button finishes the web page, which brings the detail page to the front again.
		host.runUntil("detail again", () -> host.front() == detail);
	}

	/** The person centre's menu, after logging in. */
	private AdapterView<?> menu() throws Exception {
		host.launch();
		Activity centre = BrowsingTest.tab(host, R.id.radio_button3);
		// Logs in as whichever user the server's map yields first.
		StoreServer.User user = host.server.users.values().iterator().next();
		((EditText) centre.findViewById(R.id.plogin_user_name)).setText(user.name);
		((EditText) centre.findViewById(R.id.plogin_user_password)).setText(user.password);
		centre.findViewById(R.id.plogin_login_btn).performClick();
		host.runUntil("person centre", () -> centre.findViewById(R.id.p_line).getVisibility() == View.VISIBLE);
		return (AdapterView<?>) centre.findViewById(R.id.per_list);
	}

	@Test
	public void customerCentreShowsTheContactsTheServerGave() throws Exception {
		AdapterView<?> menu = menu();
		// The entry is found by the title its row shows. If the title were missing, indexOf would
		// give -1 and the tap would fail.
		tap(menu, texts(menu, R.id.per_list_btitle).indexOf("客服中心"));
		Customer customer = opened(host, host.activities.size(), Customer.class);
		assertEquals(host.server.boxInfo.get("qq"), text(customer, R.id.customer_qq));
		assertEquals(host.server.boxInfo.get("tel"), text(customer, R.id.customer_phone));
		assertEquals(host.server.boxInfo.get("wechat"), text(customer, R.id.customer_wechat));
		customer.findViewById(R.id.customer_back).performClick();
		assertTrue(customer.isFinishing());
	}

	@Test
	public void aboutUsOpensFromThePersonCentreAndGoesBack() throws Exception {
		AdapterView<?> menu = menu();
		tap(menu, texts(menu, R.id.per_list_btitle).indexOf("关于我们"));
		AboutUs about = opened(host, host.activities.size(), AboutUs.class);
		about.findViewById(R.id.us_back).performClick();
		assertTrue(about.isFinishing());
	}
}
