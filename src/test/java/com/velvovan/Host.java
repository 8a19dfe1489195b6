package com.velvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.velvovan.component.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import store.StoreServer;

/**
 * Plays the phone for the app under Robolectric: the store server in stubs/ runs, the SD card is
 * mounted, and what the app starts (activities, services) is started as the system would.
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public final StoreServer server = StoreServer.start();
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();

	public Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the app as the launcher does. */
	public WelcomeActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, WelcomeActivity.class.getName());
		return (WelcomeActivity) start(intent);
	}

	/** Runs the main looper and the app's background work until the condition holds. */
	public void runUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until an activity of that class is in front, and returns it. */
	public <T extends Activity> T waitFor(Class<T> type) {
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
	public void follow() {
		ShadowApplication shadow = shadowOf(app);
		Intent intent;
		while ((intent = shadow.getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.serviceInfo.name;
			Service service = Robolectric.buildService(load(name).asSubclass(Service.class), intent)
					.create().startCommand(0, 1).get();
			services.add(service);
		}
		while ((intent = shadow.getNextStartedActivity()) != null) {
			start(intent);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	private Activity start(Intent intent) {
		String name = intent.getComponent().getClassName();
		for (ActivityController<? extends Activity> c : activities) {
			Activity a = c.get();
			if (a.getClass().getName().equals(name) && !a.isFinishing()
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				c.newIntent(intent);
				return a;
			}
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(load(name).asSubclass(Activity.class), intent);
		activities.add(c);
		return c.setup().get();
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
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
