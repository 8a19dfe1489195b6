/*
 * Drives the store app in Robolectric against a local test server, from Home's game grid to a
 * game's detail page and My Games' task lists, and checks the downloaded files, the stored task
 * rows, notifications, toasts and the intents the app sends out. The helpers navigate the screens,
 * press buttons and confirm dialogs. They also wait through the host's runUntil until a condition
 * on the screen, the database or the server comes true. Each test shapes a download through the
 * server's switches: apkHoldAt stops the answer after that many bytes, release ends or frees held
 * answers, and apkFails makes the APK request fail. Before each test, the static instances and
 * task lists are cleared so the app starts as a new process.
 */
package com.velvovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.download.core.DownloadEngine;
import com.velvovan.component.AppDetailActivity;
import com.velvovan.component.DownloadService;
import com.velvovan.component.HomeActivity;
import com.velvovan.component.MainActivity;
import com.velvovan.component.MyGames;
import com.velvovan.database.DownloadProvider;
import com.velvovan.download2.NotificationHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import store.StoreServer;

/** Downloading games from the detail page and managing them in My Games, against the server's APK files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	private final Host host = new Host();
	/**
	 * Looked up once per test from the host's application, so every notification check reads the
	 * same shadowed manager.
	 */
	private final NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * The app's process starts anew, as on a phone (the app kills it on leaving): Robolectric keeps the
	 * app's classes loaded, with the static state of the download screens, from one start to the next.
	 */
	@Before
	public void newProcess() {
		// Clearing these singletons makes the next start build a new engine and notifier instead
		// of reusing those of an earlier test; the restart test calls this method directly for the
		// same reason.
		ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadEngine.class, "instance", null);
		MyGames.instance = null;
		MyGames.downloadingGames = null;
		MyGames.downloadedGames = null;
		AppDetailActivity.instance = null;
	}

	/** Starts the app, until Home shows and the download service has loaded the stored tasks. */
	private HomeActivity start() throws Exception {
		host.launch();
		HomeActivity home = host.waitFor(HomeActivity.class);
		// Both lists stay null until the download service has loaded the stored tasks, so no
		// helper may read them before this wait has passed.
		host.runUntil("task lists", () -> MyGames.downloadingGames != null && MyGames.downloadedGames != null);
		return home;
	}

	/** Back to Home from the detail pages, with their back button. */
	private void back(HomeActivity home) throws Exception {
		// Detail pages can stack when one is opened from another screen, so this clicks back one
		// page at a time until none is in front.
		while (host.front() instanceof AppDetailActivity) {
			host.front().findViewById(R.id.appdetail_back).performClick();
			host.follow();
		}
		assertEquals(home, host.front());
	}

	/** A game's detail page, from the home tab's grid. */
	private AppDetailActivity detail(HomeActivity home, String id) throws Exception {
		back(home);
		home.findViewById(R.id.radio_button0).performClick();
		// The tab content is a separate activity held by Home, so the grid is found through
		// getCurrentActivity and not through Home itself.
		GridView grid = (GridView) ((MainActivity) home.getCurrentActivity()).findViewById(R.id.grid_view);
		host.runUntil("home grid", () -> grid.getAdapter() != null);
		// The grid shows the server's homeMain list in order, so a game's index there is its
		// position in the grid.
		int position = host.server.homeMain.indexOf(id);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		AppDetailActivity detail = host.waitFor(AppDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.app_title);
		// Waiting for the title to match the server's name for this game makes sure the page has
		// loaded its data before buttons are used.
		host.runUntil("detail", () -> title.getText().toString().equals(host.server.game(id).name));
		return detail;
	}

	/** Clicks the detail page's download button and confirms. */
	private void download(AppDetailActivity detail) throws Exception {
		host.runUntil("download button", () -> detail.findViewById(R.id.download_btn).isShown());
		detail.findViewById(R.id.download_btn).performClick();
		confirm();
	}

	private String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	private void confirm() throws Exception {
		// Only the most recent dialog is clicked, so a dialog must already be showing; the wait
		// for it to close lets the confirmed action begin before the caller goes on.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.all_ok).performClick();
		host.runUntil("dialog closed", () -> !dialog.isShowing());
	}

	/** My Games' page of download tasks, from the tab bar. */
	private MyGames myGames(HomeActivity home) throws Exception {
		back(home);
		home.findViewById(R.id.radio_button2).performClick();
		MyGames games = (MyGames) home.getCurrentActivity();
		// rnb02 selects the download tasks page; the finished notification in the first test leads
		// to the same page.
		games.findViewById(R.id.rnb02).performClick();
		return games;
	}

	private ExpandableListView tasks(MyGames games) {
		return (ExpandableListView) games.findViewById(R.id.expandablelist);
	}

	/** The row of a task: group 0 downloading, 1 downloaded. */
	private View row(MyGames games, int group, int child) {
		ExpandableListView list = tasks(games);
		// No view is passed for reuse, so the adapter builds the row from its current data on each
		// call and an earlier row is not read again.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Taps the first task of a group (0 downloading, 1 downloaded), once the screen has settled. */
	private void click(ExpandableListView list, int group) throws Exception {
		long settled = SystemClock.uptimeMillis() + 100;
		host.runUntil("a moment", () -> SystemClock.uptimeMillis() > settled);
		// performItemClick takes a flat position, which counts group headers as well as children;
		// for example, with both groups expanded and group 0 empty, group 1's first child is at
		// flat position 2.
		long position = ExpandableListView.getPackedPositionForChild(group, 0);
		list.performItemClick(row((MyGames) list.getContext(), group, 0), list.getFlatListPosition(position), 0);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private File apk(String id) {
		// The app saves a download under XDownloads on external storage with the same file name
		// the server uses.
		return new File(Environment.getExternalStorageDirectory(), "XDownloads/" + host.server.game(id).apk);
	}

	private byte[] served(String id) throws Exception {
		return Files.readAllBytes(new File(host.server.dataDir, "apk/" + host.server.game(id).apk).toPath());
	}

	private void waitWhole(String id) throws Exception {
		byte[] served = served(id);
		// The length check alone could pass with wrong bytes, so the content is compared in full
		// once the downloading list has emptied.
		host.runUntil("download of " + id, () -> MyGames.downloadingGames.isEmpty() && apk(id).length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(apk(id).toPath()));
	}

	/** The stored row's state of the game's task, or null without a row. */
	private Integer stored(String id) {
		// Task rows are keyed by the game's id; the try block closes the cursor even when the
		// assert reading the result fails.
		try (Cursor c = host.app.getContentResolver().query(DownloadProvider.CONTENT_URI, new String[] {"state"}, "_id=?",
				new String[] {id}, null)) {
			return c.moveToNext() ? c.getInt(0) : null;
		}
	}

	/** Pauses with the button, waits until the engine has stopped the task, then ends the held answer. */
	private void pause(View button, String id) throws Exception {
		button.performClick();
		// State 3 is read as paused here and state 1 as finished in the first test. The held
		// answer is released only after the row reads 3, because ending it while the task still
		// runs turns into an error, as the error test shows.
		host.runUntil("paused", () -> Integer.valueOf(3).equals(stored(id)));
		host.server.release(true);
	}

	private String progress(AppDetailActivity detail) {
		return text(detail.getWindow().getDecorView(), R.id.detail_progress);
	}

	private String apkRequest(String id, String range) {
		// For example, a range of 2048 gives the APK path followed by " bytes=2048-", and null
		// gives the bare path that a first, unranged request is recorded as.
		return "/apk/" + host.server.game(id).apk + (range == null ? "" : " bytes=" + range + "-");
	}

	/** The percent of the game's APK that part is, as the app shows it. */
	private String percent(long part, String id) {
		// One decimal is kept: 2048 bytes of a 10240-byte file gives 2048 * 100.0 / 10240 = 20.0,
		// shown as "20.0%".
		return String.format("%.1f%%", part * 100.0 / new File(host.server.dataDir, "apk/" + host.server.game(id).apk).length());
	}

	/** Installs a package with a launcher activity, as the system's installer does, and announces it. */
	private void install(String id, boolean announce) {
		StoreServer.Game game = host.server.game(id);
		PackageInfo info = new PackageInfo();
		info.packageName = game.packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = game.packageName;
		info.applicationInfo.nonLocalizedLabel = game.name;
		shadowOf(host.app.getPackageManager()).installPackage(info);
		// A Main activity with a MAIN and LAUNCHER filter lets the app resolve a launch intent for
		// the package, which the start buttons rely on.
		ComponentName main = new ComponentName(game.packageName, game.packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		if (announce) {
			// Without the broadcast the package is only present, as the restart-free test of
			// starting games uses when it installs before the app starts.
			host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
		}
	}

	private void assertInstaller(Intent intent, String id) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The installer must open the very file written under XDownloads, compared by absolute
		// path.
		assertEquals(apk(id).getAbsolutePath(), intent.getData().getPath());
	}

	@Test
	public void aGameDownloadsWholeFromItsDetailPageAndFinishes() throws Exception {
		// a mobile network that names no APN
		shadowOf(((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()).setExtraInfo(null);
		HomeActivity home = start();
		AppDetailActivity detail = detail(home, "109");
		download(detail);
		assertEquals("极速飞车已开始下载!", ShadowToast.getTextOfLatestToast());
		waitWhole("109");
		// The stored row reads 1 once the task has finished.
		assertEquals(Integer.valueOf(1), stored("109"));
		// the detail page offers to install it, Home counts the download and opens the installer
		host.runUntil("install button", () -> detail.findViewById(R.id.detail_install_btn).isShown());
		// server.downloads records the count request Home sends, and outside collects intents the
		// app sends out of itself, here the installer.
		host.runUntil("download counted", () -> !host.server.downloads.isEmpty() && !host.outside.isEmpty());
		assertEquals("109", host.server.downloads.get(0).get("gameid"));
		assertInstaller(host.outside.get(0), "109");
		// the finished notification replaces the progress one, and opens My Games' tasks
		assertNull(shadowOf(notifications).getNotification("极速飞车", 1));
		Notification done = shadowOf(notifications).getNotification("极速飞车", 0);
		done.contentIntent.send();
		host.runUntil("my games", () -> host.front() == home && home.getCurrentActivity() instanceof MyGames);
		MyGames games = (MyGames) home.getCurrentActivity();
		assertTrue(((RadioButton) games.findViewById(R.id.rnb02)).isChecked());
		host.runUntil("tasks page", () -> tasks(games) != null);
		assertEquals("极速飞车", text(row(games, 1, 0), R.id.downloaded_name));
	}

	@Test
	public void progressShowsEverywhereAndPausedDownloadsResumeWithRange() throws Exception {
		HomeActivity home = start();
		// The server stops after 2048 bytes, which leaves the task visibly in progress for the
		// checks below.
		host.server.apkHoldAt = 2048;
		AppDetailActivity detail = detail(home, "112");
		download(detail);
		host.runUntil("detail progress", () -> progress(detail).equals(percent(2048, "112")));
		host.runUntil("notification progress", () -> {
			Notification n = shadowOf(notifications).getNotification("末日守卫", 1);
			// The notification's view is inflated from its RemoteViews to read the percent, which
			// it shows without a decimal, unlike the detail page.
			return n != null && text(n.contentView.apply(host.app, null), R.id.no_progressbar_right).equals("20%");
		});
		// paused in My Games, continued on the detail page, paused there, continued in My Games
		MyGames games = myGames(home);
		assertEquals(percent(2048, "112"), text(row(games, 0, 0), R.id.progressbar_right));
		pause(row(games, 0, 0).findViewById(R.id.pause_btn), "112");
		assertEquals(View.VISIBLE, row(games, 0, 0).findViewById(R.id.contiue_btn).getVisibility());
		AppDetailActivity again = detail(home, "112");
		View resume = again.findViewById(R.id.deatail_continue_download);
		host.runUntil("continue on the detail page", () -> resume.isShown());
		// The hold is set again before resuming, so the second stretch also stops after another
		// 2048 bytes, at 4096 in all.
		host.server.apkHoldAt = 2048;
		resume.performClick();
		host.runUntil("progress again", () -> progress(again).equals(percent(4096, "112")));
		pause(again.findViewById(R.id.deatail_pause_download), "112");
		assertTrue(resume.isShown());
		games = myGames(home);
		row(games, 0, 0).findViewById(R.id.contiue_btn).performClick();
		waitWhole("112");
		// Three requests in order prove that each resume asks only for the bytes after those
		// already saved: none, from 2048, then from 4096.
		assertEquals(Arrays.asList(apkRequest("112", null), apkRequest("112", "2048"), apkRequest("112", "4096")),
				host.server.apkRequests);
	}

	@Test
	public void downloadsBeyondThreeWaitTheirTurnAndShareOneNotifier() throws Exception {
		// Threads with this name are counted before the app starts, so the later difference counts
		// only threads made during the test.
		long notifiers = Host.threadsOf("HandlerLooperRunnable");
		HomeActivity home = start();
		String[] ids = {"101", "104", "105", "106", "109"};
		for (String id : Arrays.copyOf(ids, 3)) {
			host.server.apkHoldAt = 2048;
			download(detail(home, id));
			// Each of the first three tasks is held at 2048 bytes, keeping the running places
			// filled while the fourth and fifth are added.
			host.runUntil("held", () -> apk(id).length() == 2048);
		}
		// the fourth waits for a free place, and the fifth is added meanwhile
		download(detail(home, "106"));
		download(detail(home, "109"));
		host.runUntil("fifth noted", () -> shadowOf(notifications).getNotification("极速飞车", 1) != null);
		// Five tasks, two of them waiting, still add a single notifier thread.
		assertEquals(1, Host.threadsOf("HandlerLooperRunnable") - notifiers);
		// Passing false lets the held answers go on to the end, so all five files, including the
		// waiting ones, can finish.
		host.server.release(false);
		for (String id : ids) {
			waitWhole(id);
		}
	}

	@Test
	public void anErrorShowsItsNoticeAndTheTaskCanBeContinued() throws Exception {
		HomeActivity home = start();
		AppDetailActivity detail = detail(home, "101");
		// The first request fails, so the detail page must show the connection notice as a toast
		// and the task must offer to continue.
		host.server.apkFails = true;
		download(detail);
		host.runUntil("notice on the detail page", () -> "星海远航与下载服务器连接异常！".equals(ShadowToast.getTextOfLatestToast()));
		MyGames games = myGames(home);
		assertEquals(View.VISIBLE, row(games, 0, 0).findViewById(R.id.contiue_btn).getVisibility());
		// continued, the server closes early: the task waits to be continued again, and goes on from there
		host.server.apkFails = false;
		host.server.apkHoldAt = 2048;
		row(games, 0, 0).findViewById(R.id.contiue_btn).performClick();
		// Nothing was saved by the failed request, so this continue asks for the whole file, which
		// the second unranged request in the list confirms.
		host.runUntil("held", () -> apk("101").length() == 2048);
		// Passing true ends the held answer early while the task still runs, which the app must
		// treat as an error and not as a finished file.
		host.server.release(true);
		host.runUntil("error", () -> row(games, 0, 0).findViewById(R.id.contiue_btn).getVisibility() == View.VISIBLE);
		row(games, 0, 0).findViewById(R.id.contiue_btn).performClick();
		waitWhole("101");
		// The third request resumes from the 2048 bytes the early-closed answer left behind.
		assertEquals(Arrays.asList(apkRequest("101", null), apkRequest("101", null), apkRequest("101", "2048")),
				host.server.apkRequests);
	}

	@Test
	public void aFinishedGameInstallsAndTheAddedPackageUpdatesTheScreens() throws Exception {
		HomeActivity home = start();
		AppDetailActivity detail = detail(home, "105");
		download(detail);
		waitWhole("105");
		host.runUntil("install button", () -> detail.findViewById(R.id.detail_install_btn).isShown());
		// The count of intents sent out so far marks where the installer intent from this click
		// will be added.
		int opened = host.outside.size();
		detail.findViewById(R.id.detail_install_btn).performClick();
		host.runUntil("installer", () -> host.outside.size() > opened);
		assertInstaller(host.outside.get(opened), "105");
		MyGames games = myGames(home);
		GridView grid = (GridView) games.findViewById(R.id.all_mygames);
		host.runUntil("installed games", () -> grid.getAdapter() != null);
		// Group 1 holds finished tasks; its install button asks first, so the dialog text is
		// checked before confirming.
		row(games, 1, 0).findViewById(R.id.install_btn).performClick();
		assertEquals("安装游戏？", dialogText());
		confirm();
		host.runUntil("installer from my games", () -> host.outside.size() > opened + 1);
		assertInstaller(host.outside.get(opened + 1), "105");
		// the system installs it: My Games lists it, the detail page offers to start it
		install("105", true);
		// Only the announced package triggers the update; the grid goes from empty to one
		// installed game and the detail page swaps install for start.
		host.runUntil("installed game", () -> grid.getAdapter().getCount() == 1);
		assertEquals("方块消消乐", text(grid.getAdapter().getView(0, null, grid), R.id.mygame_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.start_game_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_install_btn).getVisibility());
	}

	@Test
	public void installedGamesStartFromMyGamesAndTheDetailPage() throws Exception {
		install("110", false);
		HomeActivity home = start();
		MyGames games = myGames(home);
		// rnb01 selects the installed games grid, while rnb02 selects the download tasks.
		games.findViewById(R.id.rnb01).performClick();
		GridView grid = (GridView) games.findViewById(R.id.all_mygames);
		host.runUntil("installed games", () -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("进入游戏？", dialogText());
		confirm();
		AppDetailActivity detail = detail(home, "110");
		host.runUntil("start button", () -> detail.findViewById(R.id.start_game_btn).isShown());
		detail.findViewById(R.id.start_game_btn).performClick();
		confirm();
		// Both start buttons must send a launch intent and report a join to the server; the wait
		// ends when two of each are recorded.
		host.runUntil("games started and counted", () -> host.outside.size() == 2 && host.server.joins.size() == 2);
		for (Intent started : host.outside) {
			assertEquals("com.example.renzhe", started.getComponent().getPackageName());
		}
		assertEquals("忍者快跑", host.server.joins.get(0).get("gamename"));
		// The join sent from My Games carries gameid "0", while the one from the detail page
		// carries the game's id.
		assertEquals("0", host.server.joins.get(0).get("gameid"));
		assertEquals("忍者快跑", host.server.joins.get(1).get("gamename"));
		assertEquals("110", host.server.joins.get(1).get("gameid"));
	}

	@Test
	public void deletingATaskTakesItsFileRowAndNotification() throws Exception {
		HomeActivity home = start();
		download(detail(home, "106"));
		waitWhole("106");
		// The finished first download keeps its id 0 notification until its task is deleted.
		assertTrue(shadowOf(notifications).getNotification("像素农场", 0) != null);
		host.server.apkHoldAt = 2048;
		download(detail(home, "104"));
		host.runUntil("progress notification", () -> shadowOf(notifications).getNotification("群侠风云", 1) != null);
		MyGames games = myGames(home);
		// The task is paused before deleting, so the server's held answer is already ended when
		// the task is taken away.
		pause(row(games, 0, 0).findViewById(R.id.pause_btn), "104");
		ExpandableListView list = tasks(games);
		click(list, 0);
		assertEquals("删除在下载任务？", dialogText());
		confirm();
		// Deleting a downloading task removes its partial file, its stored row, its entry in the
		// list and its progress notification together.
		assertFalse(apk("104").exists());
		assertNull(stored("104"));
		assertTrue(MyGames.downloadingGames.isEmpty());
		assertNull(shadowOf(notifications).getNotification("群侠风云", 1));
		// After the deletion group 0 is empty, so the first child of group 1 is now the finished
		// task.
		click(list, 1);
		assertEquals("删除已下载任务？", dialogText());
		confirm();
		assertFalse(apk("106").exists());
		assertNull(stored("106"));
		assertTrue(MyGames.downloadedGames.isEmpty());
		assertNull(shadowOf(notifications).getNotification("像素农场", 0));
	}

	@Test
	public void tasksOutliveTheAppAndContinueAfterARestart() throws Exception {
		HomeActivity home = start();
		download(detail(home, "102"));
		waitWhole("102");
		host.server.apkHoldAt = 2048;
		AppDetailActivity detail = detail(home, "112");
		download(detail);
		host.runUntil("progress", () -> progress(detail).equals(percent(2048, "112")));
		pause(detail.findViewById(R.id.deatail_pause_download), "112");
		// leaving: Back twice stops the engine and its service
		Activity tab = myGames(home);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.runUntil("service stopped", () -> host.services.isEmpty());
		// the app has killed its process: the next start is a new one
		newProcess();
		home = start();
		// The new start brings the download service back up, holding the first entry in the host's
		// services list.
		assertTrue(host.services.get(0).get() instanceof DownloadService);
		MyGames games = myGames(home);
		assertEquals("末日守卫", text(row(games, 0, 0), R.id.downloading_name));
		// The paused task reloads from storage with the 2048 bytes it had, and the finished one is
		// still listed below it.
		assertEquals(percent(2048, "112"), text(row(games, 0, 0), R.id.progressbar_right));
		assertEquals("龙城传说", text(row(games, 1, 0), R.id.downloaded_name));
		row(games, 0, 0).findViewById(R.id.contiue_btn).performClick();
		waitWhole("112");
		// Only the last request is checked: continuing after the restart must ask for the bytes
		// from 2048 on, not the whole file again.
		assertEquals(apkRequest("112", "2048"), host.server.apkRequests.get(host.server.apkRequests.size() - 1));
	}
}
