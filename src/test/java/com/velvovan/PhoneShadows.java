package com.velvovan;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;

/** Where Robolectric's own shadows differ from a phone, these let the platform's code run as on a phone. */
public class PhoneShadows {
	/** A service intent without a component is refused only to apps that target Lollipop or later. */
	@Implements(className = "android.app.ContextImpl")
	public static class Context extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}

		/** Robolectric's wallpaper manager does not load on this SDK; a phone's wallpaper is as high as its screen. */
		@Implementation
		protected int getWallpaperDesiredMinimumHeight() {
			return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		}
	}

	/** Animations and flings take real time, as on a phone, and so end while the looper runs. */
	@Implements(AnimationUtils.class)
	public static class AnimationClock {
		@Implementation
		protected static long currentAnimationTimeMillis() {
			return System.nanoTime() / 1000000;
		}
	}

	/** Tabs are the platform's own: each tab's activity runs inside the TabActivity. */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tab extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/** Runs each tab's activity through its life cycle, its window shown in the tab. */
	@Implements(LocalActivityManager.class)
	public static class Local {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private ActivityController<? extends Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> next = started.get(id);
			if (next == current && next != null) {
				return next.get().getWindow();
			}
			if (current != null) {
				current.pause();
			}
			if (next == null) {
				next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.create().start().postCreate(null);
				started.put(id, next);
			}
			current = next.resume();
			return next.get().getWindow();
		}

		/** The tab's activity pauses and resumes with the TabActivity. */
		@Implementation
		protected void dispatchResume() {
			if (current != null && !current.get().isResumed()) {
				current.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && current.get().isResumed()) {
				current.pause();
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}
	}
}
