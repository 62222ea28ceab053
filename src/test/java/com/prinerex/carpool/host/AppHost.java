/*
 * Base for Robolectric tests. Before each test it starts a CarpoolServer on PORT and clears
 * MyApp's statics; after each test it stops the server. The helpers drive the app the way the
 * system would: next turns intents the app started into built activities, service builds
 * UpdateInfoService, fix delivers a GPS location, and idle, later and waitFor run the main looper.
 * waitFor exists because answers arrive on other threads and their effects show only once the main
 * looper has been idled.
 */
package com.prinerex.carpool.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.Gazetteer;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.LoginActivity;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.service.UpdateInfoService;

import carpoolserver.CarpoolServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, shared by the tests and the start: the shadows, the server stand-in, and the
 * system's work of building what the app starts, delivering a GPS fix and running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SdkSandboxActivityAuthority.class, HostShadows.HostActivity.class,
		HostShadows.HostActivityGroup.class, HostShadows.HostTabActivity.class,
		HostShadows.HostTabHost.class, HostShadows.HostTabSpec.class })
public abstract class AppHost {
	// post builds its URLs on this port, so the server and the direct requests always meet.
	public static final int PORT = 8082;
	protected CarpoolServer server;
	protected Application app;
	// Elapsed-realtime stamp, in milliseconds, of the last fix handed out; fix keeps it
	// increasing.
	private long fixTime = 0;

	@Before
	public void startHost() throws Exception {
		// A fresh server for each test, stopped again in stopHost.
		server = new CarpoolServer(PORT);
		server.start();
		app = RuntimeEnvironment.getApplication();
		// the app keeps its state in statics, which outlive one test in this JVM
		MyApp.setID(null);
		MyApp.setUserName(null);
		MyApp.setLatitude(0);
		MyApp.setLongitude(0);
		MyApp.setCity(null);
		MyApp.setAddress(null);
		MyApp.setPublishInfo(null);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on. */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds (answers come from other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		// The 15-second limit runs on the wall clock, not the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				// An exception in the condition, such as a view not found yet, counts as not yet.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				// The short sleep gives the other threads time to deliver before the next idle.
				Thread.sleep(20);
			} catch (Exception e) {
				// not there yet
			}
		}
		fail("timed out waiting");
	}

	/** Builds an activity the way the system does, up to visible. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, post-create and resume, then makes it
		// visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds the next activity the app has asked for, or returns null. */
	@SuppressWarnings("unchecked")
	public Activity next() throws Exception {
		// Taking the intent consumes it, so each started activity is built only once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// An intent with no explicit component cannot be mapped to a class, so it is treated as
		// nothing to build.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** Waits for the app to ask for an activity of that class, and builds it. */
	public <T extends Activity> T next(final Class<T> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Started intents for other classes are taken and dropped while searching.
				while ((i = shadowOf(app).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return launch(cls, found[0]);
	}

	/** Builds UpdateInfoService when the app has asked for it. */
	public UpdateInfoService service() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("the app starts its service", intent);
		// Only onCreate runs; onStartCommand is not called.
		return Robolectric.buildService(UpdateInfoService.class, intent).create().get();
	}

	/** Gives the device a GPS fix. */
	public void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Each fix is stamped at least 11000 ms after the previous one: with the clock at 200, the
		// first gets 11000 and the next 22000.
		fixTime = Math.max(fixTime + 11000, SystemClock.elapsedRealtime());
		location.setTime(System.currentTimeMillis());
		// The platform expects this stamp in nanoseconds, hence the factor of 1000000.
		location.setElapsedRealtimeNanos(fixTime * 1000000L);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Hands the location to the LocationManager's registered listeners; the idle after it runs
		// any callbacks they posted.
		shadowOf(lm).simulateLocation(location);
		idle();
	}

	/** The screen a tab shows: the current activity of the current tab's group. */
	public static Activity screen(ActivityGroup tabs) {
		// Two levels: the tab host's current child is cast to a group, and the group's current
		// activity is the screen; a non-group tab throws ClassCastException.
		ActivityGroup group = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** The text views under a view, in order. */
	public static List<TextView> texts(View v) {
		List<TextView> out = new ArrayList<TextView>();
		// Only views that are actually shown are collected, depth first, parent before children.
		if (v instanceof TextView && v.isShown()) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				out.addAll(texts(g.getChildAt(i)));
			}
		}
		return out;
	}

	/** The texts shown under a view, one string. */
	public static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : texts(v)) {
			// Empty texts are skipped, and each kept text ends with a newline.
			if (t.getText().length() > 0) {
				sb.append(t.getText()).append('\n');
			}
		}
		return sb.toString();
	}

	public static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with that text. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Before any toast, toast() is null, and equals simply returns false.
				return text.equals(toast());
			}
		});
	}

	/** Taps the confirm button of the dialog on screen. */
	public static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Throws NullPointerException when no dialog has been shown.
		dialog.findViewById(R.id.confirm_submit).performClick();
		idle();
	}

	/** Registers a user straight on the server, password 123456. */
	public static void user(String name, String phone) throws Exception {
		post("reg.do", "userName", name, "pwd", "123456", "phone", phone);
	}

	/** Publishes a trip of user id straight on the server, between two places of the gazetteer. */
	public static void trip(String id, String pType, String from, String to) throws Exception {
		// The first gazetteer match for each name is used; a name with no match throws
		// IndexOutOfBoundsException.
		Gazetteer.Place s = Gazetteer.find(from, null).get(0), e = Gazetteer.find(to, null).get(0);
		post("publishInfo.do", "ID", id, "pType", pType, "splace", from, "eplace", to, "sjd", "" + s.longitude,
				"swd", "" + s.latitude, "ejd", "" + e.longitude, "ewd", "" + e.latitude, "goTime", "1800000000000");
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen that a tab of new main tabs asks for; answers the main tabs it opens. */
	public MainTabActivity login(int tab, String name) throws Exception {
		// Cleared so the new main tabs see no logged-in user and send the checked tab to the login
		// screen.
		MyApp.setID(null);
		((RadioButton) launch(MainTabActivity.class, new Intent()).findViewById(tab)).setChecked(true);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.username, name);
		type(login, R.id.password, "123456");
		login.findViewById(R.id.login).performClick();
		// A successful login starts a fresh MainTabActivity, which is awaited and built here.
		return next(MainTabActivity.class);
	}

	/** A request straight to the server, to arrange what a test needs; answers the body. */
	public static String post(String name, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// params alternate name and value, and only values are URL-encoded: ("a", "x y") gives
		// a=x+y. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// Every request path is /xhxm/xhx! followed by the action name.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/xhxm/xhx!" + name)
				.openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// An HTTP error status makes this throw IOException, which fails the arranging step.
		InputStream in = c.getInputStream();
		String answer = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return answer;
	}
}
