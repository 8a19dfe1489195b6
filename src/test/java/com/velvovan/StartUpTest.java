package com.velvovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.download.core.DownloadEngine;
import com.velvovan.component.HomeActivity;
import com.velvovan.component.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private final Host host = new Host();

	private AlertDialog updateDialog() throws Exception {
		host.server.version = 2;
		host.launch();
		host.runUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionCanBeLeftForLater() throws Exception {
		updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.waitFor(HomeActivity.class);
	}

	@Test
	public void updatingFetchesTheNewApkAndOpensTheInstaller() throws Exception {
		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.runUntil("installer", () -> !host.outside.isEmpty());
		Intent install = host.outside.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("XDownloads", apk.getParentFile().getName());
		assertArrayEquals(Files.readAllBytes(new File(host.server.dataDir, "apk/" + host.server.updateApk).toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void contactsAreStoredAndActivationAndShortcutHappenOnce() throws Exception {
		host.launch();
		host.waitFor(HomeActivity.class);
		SharedPreferences prefs = host.app.getSharedPreferences("velvovan_user_info", Context.MODE_PRIVATE);
		assertEquals(host.server.boxInfo.get("qq"), prefs.getString("qq", null));
		assertEquals(host.server.boxInfo.get("wechat"), prefs.getString("wechat", null));
		assertEquals(host.server.boxInfo.get("tel"), prefs.getString("phone", null));
		host.runUntil("activation", () -> prefs.getBoolean("isAction", false));
		host.launch();
		host.waitFor(HomeActivity.class);
		assertEquals(1, host.server.activations.size());
		List<Intent> shortcuts = new ArrayList<>();
		for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				shortcuts.add(i);
			}
		}
		assertEquals(1, shortcuts.size());
		assertEquals(host.app.getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void withoutNetworkHomeShowsTheNetworkDialogAndRefresh() throws Exception {
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		host.launch();
		HomeActivity home = host.waitFor(HomeActivity.class);
		assertEquals("抱歉，网络连接失败，是否进行网络设置？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		MainActivity main = (MainActivity) home.getCurrentActivity();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_re).getVisibility());
		assertTrue(host.server.activations.isEmpty());
	}

	@Test
	public void backTwiceLeavesTheAppAndOnceOnlyWarns() throws Exception {
		host.launch();
		HomeActivity home = host.waitFor(HomeActivity.class);
		host.runUntil("download service", () -> !host.services.isEmpty());
		DownloadEngine engine = DownloadEngine.getInstance();
		Activity tab = home.getCurrentActivity();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(host.app.getString(R.string.notice_quite), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		host.runUntil("service stopped", () -> host.services.isEmpty());
		assertTrue(home.isFinishing());
		assertTrue(tab.isFinishing());
		assertNotSame(engine, DownloadEngine.getInstance());
	}
}
