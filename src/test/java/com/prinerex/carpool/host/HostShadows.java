/*
 * Robolectric shadows that replace its own shadows of the tab and activity-group classes with
 * empty ones, so the framework's real code for them runs. They also patch two calls that real code
 * makes, which would otherwise fail or give the wrong answer under the test runtime.
 */
package com.prinerex.carpool.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: the shadows that let the app's TabActivity / ActivityGroup / LocalActivityManager
 * structure run under Robolectric on SDK 35. Registered by AppHost.
 */
public class HostShadows {

	/** LocalActivityManager's launch asks this with no system context; no intent here is a sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every intent is launched as an ordinary activity.
			return false;
		}
	}

	/** Gives a child of a LocalActivityManager its real parent. */
	@Implements(Activity.class)
	public static class HostActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			// This reads the real Activity's mParent field, so a child built by
			// LocalActivityManager reports the group that holds it.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	/** Robolectric's own shadows of these four are fakes; these let the real code run. */
	@Implements(ActivityGroup.class)
	public static class HostActivityGroup extends HostActivity {
	}

	/**
	 * Through HostActivityGroup, this also inherits the getParent override, so tab content
	 * activities see their real parent too.
	 */
	@Implements(TabActivity.class)
	public static class HostTabActivity extends HostActivityGroup {
	}

	/**
	 * This extends ShadowViewGroup so that the usual view-group shadowing still applies around
	 * TabHost's real methods.
	 */
	@Implements(TabHost.class)
	public static class HostTabHost extends ShadowViewGroup {
	}

	/**
	 * The body is empty, so TabSpec's real methods are called.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {
	}
}
