package com.velvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.velvovan.component.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import store.StoreServer;

/**
 * Plays the phone for the app under Robolectric: the store server in stubs/ runs, the SD card is
 * mounted, and what the app starts (activities, services) is started as the system would.
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public final StoreServer server = StoreServer.start();
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	public final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/** What the app asked other apps to do (the installer, the browser...). */
	public final List<Intent> outside = new ArrayList<>();

	public Host() {
		server.reload();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the SD card has room: 4 GB free of 8 GB
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 1 << 20, 1 << 20);
		// on mobile data a phone names its network and its APN (the internet one, not the WAP gateway's)
		NetworkInfo mobile = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(mobile).setExtraInfo("cmnet");
	}

	/** Starts the app as the launcher does. */
	public WelcomeActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, WelcomeActivity.class.getName());
		return (WelcomeActivity) start(intent);
	}

	/** Lets the app run for a second and a half, time enough for a local load. */
	public void runAWhile(String what) throws Exception {
		long end = System.currentTimeMillis() + 1500;
		runUntil(what, () -> System.currentTimeMillis() > end);
	}

	/** The threads that run a class of that name. */
	public static long threadsOf(String name) {
		return Thread.getAllStackTraces().values().stream()
				.filter(trace -> Arrays.stream(trace).anyMatch(e -> e.getClassName().endsWith(name))).count();
	}

	/**
	 * Runs the main looper and the app's background work until the condition holds. The looper's
	 * clock moves on with real time, and a task that posts itself again (a fling) lets the others run.
	 */
	public void runUntil(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (true) {
			for (int n = 0; n < 500 && !main.isIdle(); n++) {
				main.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			follow();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits until an activity of that class is in front, and returns it. */
	public <T extends Activity> T waitFor(Class<T> type) throws Exception {
		runUntil(type.getSimpleName(), () -> type.isInstance(front()));
		return type.cast(front());
	}

	public Activity front() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	/** Starts what the app asked the system to start. */
	public void follow() throws Exception {
		ShadowApplication shadow = shadowOf(app);
		Intent intent;
		while ((intent = shadow.getNextStartedService()) != null) {
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			services.add(Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1));
		}
		while ((intent = shadow.getNextStoppedService()) != null) {
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			for (ServiceController<? extends Service> c : new ArrayList<>(services)) {
				if (c.get().getClass().getName().equals(name)) {
					c.destroy();
					services.remove(c);
				}
			}
		}
		while ((intent = shadow.getNextStartedActivity()) != null) {
			start(intent);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get() == front() && !c.get().isResumed()) {
				// back in front: resumed again, as on a phone
				c.resume();
			}
		}
	}

	private Activity start(Intent intent) throws Exception {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outside.add(intent);
			return null;
		}
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get() == front() && c.get().isResumed()) {
				// the activity in front pauses while another one comes
				c.pause();
			}
		}
		String name = intent.getComponent().getClassName();
		boolean single = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE;
		for (ActivityController<? extends Activity> c : activities) {
			Activity a = c.get();
			if (a.getClass().getName().equals(name) && !a.isFinishing()
					&& ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || single)) {
				activities.remove(c);
				activities.add(c);
				c.newIntent(intent);
				return a;
			}
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
		activities.add(c);
		return c.setup().get();
	}

	/** Saves what the activity shows as a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
