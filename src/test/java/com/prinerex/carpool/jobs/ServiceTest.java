/*
 * Tests the background UpdateInfoService that service() starts. It covers the notifications sent
 * when a partner pairs, cancels or finishes, and the route tab they lead to. It also covers the
 * update offer at login with the apk download and install, and checks that onDestroy stops
 * listening, locating and notifying. login signs li in through the route tab from a logged-out
 * state, and route opens that tab. After each server change the test moves time on with
 * later(10000) before waiting.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.ForNotificationActivity;
import com.prinerex.carpool.activity.LoginActivity;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.route.RouteActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.service.DownloadApkThread;
import com.prinerex.carpool.service.UpdateInfoService;
import com.prinerex.carpool.views.ConfirmDialog_ok;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ServiceTest extends AppHost {

	/** li logs in from the route tab, as the app asks her to. */
	private LoginActivity login() throws Exception {
		// With no id the user counts as logged out, so the route tab leads to LoginActivity.
		MyApp.setID(null);
		launch(MainTabActivity.class, new Intent()).radio_button2.setChecked(true);
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("li");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		return login;
	}

	private RouteActivity route(MainTabActivity main) {
		main.radio_button2.setChecked(true);
		idle();
		return (RouteActivity) screen(main);
	}

	@Test
	public void partnersPairCancelAndFinishNotifyAndTheRouteTabFollows() throws Exception {
		service();
		post("reg.do", "userName", "wang", "pwd", "123456");
		post("reg.do", "userName", "li", "pwd", "123456");
		for (String id : new String[] { "1", "2" }) {
			// pType is the id minus 1: wang (1) publishes driver trip 101 and li (2) passenger
			// trip 102, both leaving now.
			post("publishInfo.do", "ID", id, "pType", "" + (Integer.parseInt(id) - 1), "splace", "天安门", "eplace", "国贸", "sjd", "116.3975",
					"swd", "39.9087", "ejd", "116.4610", "ewd", "39.9088", "goTime", "" + System.currentTimeMillis());
		}
		login();
		MainTabActivity main = next(MainTabActivity.class);
		RouteActivity route = route(main);
		waitFor(() -> shown(route).contains("用户名:li"));
		// Moving to the nearby tab lets the test see the app switch back to the route tab.
		main.radio_button0.setChecked(true);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		post("confirmPin.do", "FID", "101", "SID", "102", "UID", "1");
		later(10000);
		waitFor(() -> shown(route).contains("(1)运行中\n(0)未完成\n(0)已完成"));
		assertTrue(main.radio_button2.isChecked());
		List<Notification> notes = shadowOf(nm).getAllNotifications();
		// The first notification is the pairing one.
		assertEquals("有人和您拼车了，请查看行程", notes.get(0).tickerText);
		ForNotificationActivity tap = launch(ForNotificationActivity.class, shadowOf(notes.get(0).contentIntent).getSavedIntent());
		// ForNotificationActivity finishes at once and starts the main tabs on the route tab.
		assertTrue(tap.isFinishing());
		MainTabActivity tapped = next(MainTabActivity.class);
		assertTrue(tapped.radio_button2.isChecked());
		// li rides as the passenger: the tap's role chooses the route tab's passenger side
		assertEquals(1, shadowOf(notes.get(0).contentIntent).getSavedIntent().getIntExtra("pType", -1));
		RouteActivity side = (RouteActivity) screen(tapped);
		waitFor(() -> shown(side).contains("(1)运行中\n(0)未完成\n(0)已完成"));
		// The passenger label is drawn in greenbg, marking the side chosen by the tap's pType.
		assertEquals(app.getResources().getColor(R.color.greenbg), ((TextView) side.findViewById(R.id.passengert)).getCurrentTextColor());

		post("cancelOrder.do", "FID", "101", "SID", "102");
		later(10000);
		// After the cancel, li's trip 102 is unpaired again.
		waitFor(() -> shown(route).contains("(0)运行中\n(1)未完成"));
		assertEquals("对方已取消拼车", shadowOf(nm).getAllNotifications().get(1).tickerText);
		// each notification keeps its own tap, with its own role
		assertNotSame(notes.get(0).contentIntent, shadowOf(nm).getAllNotifications().get(1).contentIntent);

		// Pairs again and then arrives, so the third notification is the finished one.
		post("confirmPin.do", "FID", "101", "SID", "102", "UID", "2");
		post("arrived.do", "FID", "101;102");
		later(10000);
		waitFor(() -> shadowOf(nm).size() == 3);
		assertEquals("您的行程已完成", shadowOf(nm).getAllNotifications().get(2).tickerText);
	}

	@Test
	public void aNewerVersionIsOfferedAtLoginDownloadedByTheServiceAndInstalled() throws Exception {
		UpdateInfoService sv = service();
		File apk = File.createTempFile("carpool", ".apk");
		Files.write(apk.toPath(), "PK new version".getBytes("UTF-8"));
		post("reg.do", "userName", "li", "pwd", "123456");
		// Version 1 is offered first, and the test expects no update prompt for it.
		server.setApk(apk, 1);
		login();
		next(MainTabActivity.class);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog_ok);

		// A higher version makes the next login offer the update.
		server.setApk(apk, 2);
		LoginActivity login = login();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog_ok);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(shown(prompt.getWindow().getDecorView()).contains("发现新版本，是否立即更新？"));
		confirm();
		// Accepting the offer closes the login screen.
		assertTrue(login.isFinishing());
		final Intent[] install = new Intent[1];
		// Other started activities are skipped; only an ACTION_VIEW intent counts as the install
		// request.
		waitFor(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				install[0] = i;
			}
			return install[0] != null;
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file handed to the installer must hold the same bytes as the served apk.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

		// a download asked for as soon as its thread starts is not lost
		DownloadApkThread fresh = new DownloadApkThread(sv);
		fresh.start();
		// The address points at the test server's port; download must report true and the file
		// must then appear.
		assertTrue(fresh.download("http://127.0.0.1:" + PORT + "/xhxm/app.apk"));
		waitFor(() -> fresh.getDownloadFile() != null);
	}

	@Test
	public void aStoppedServiceNeitherListensNorLocatesNorPolls() throws Exception {
		UpdateInfoService sv = service();
		user("wang", "13800000001");
		user("li", "13800000002");
		trip("1", "0", "天安门", "国贸");
		trip("2", "1", "天安门", "国贸");
		post("confirmPin.do", "FID", "101", "SID", "102", "UID", "1");
		// li is the current user, so a running service would have a pair to notify about.
		MyApp.setID("2");
		// the one LocalBroadcastManager of the process also holds the receivers of earlier tests
		Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
		int registered = receivers.size();
		// onDestroy must unregister the service's receiver, leaving one fewer in the shared map.
		sv.onDestroy();
		assertEquals(registered - 1, receivers.size());
		// A location fix is fed in after the service stopped, and it must not be recorded.
		fix(39.9087, 116.3975);
		later(10000);
		// The real 2 s sleep and the idle give any leftover work time to show up before the
		// checks.
		Thread.sleep(2000);
		idle();
		assertEquals(0, MyApp.getLatitude(), 0);
		// No notification is sent for the pair.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
