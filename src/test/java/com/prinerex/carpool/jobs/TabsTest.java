/*
 * Tests the main tab host. The route and me tabs ask for a login and fall back to the nearby tab
 * until one is made. A destroyed tab host no longer reacts to the route-tab broadcast. Leaving
 * needs a second back press within a short time, and the nearby tab shows its error panel when
 * there is no network.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.LoginActivity;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.me.MeActivity;
import com.prinerex.carpool.activity.nearby.NearbyActivity;
import com.prinerex.carpool.activity.route.RouteActivity;
import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.utils.GlobalBroadcastSender;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppHost {

	@Test
	public void routeAndMeTabsNeedALoginAndBackTwiceLeaves() throws Exception {
		post("reg.do", "userName", "li", "pwd", "123456", "phone", "13800000002", "carNO", "", "carXH", "",
				"carSiteNum", "", "jd", "116.39", "wd", "39.90");
		// tabs paused, resumed and closed no longer answer a broadcast
		Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().pause().resume().destroy();
		// No live tab host is left, so this broadcast must start nothing.
		new GlobalBroadcastSender(app).broadcast_to_mainTab2();
		idle();
		assertNull(next());
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		main.radio_button2.setChecked(true);
		next(LoginActivity.class);
		// Without a login the tabs go back to nearby.
		assertTrue(main.radio_button0.isChecked());
		assertTrue(screen(main) instanceof NearbyActivity);
		main.radio_button3.setChecked(true);
		LoginActivity login = next(LoginActivity.class);
		assertTrue(main.radio_button0.isChecked());
		assertTrue(screen(main) instanceof NearbyActivity);

		((EditText) login.findViewById(R.id.username)).setText("li");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		MainTabActivity tabs = next(MainTabActivity.class);
		tabs.radio_button2.setChecked(true);
		assertTrue(screen(tabs) instanceof RouteActivity);
		tabs.radio_button3.setChecked(true);
		assertTrue(screen(tabs) instanceof MeActivity);
		// Once logged in, neither tab starts a login screen.
		assertNull(next());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only warns.
		assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", toast());
		// 2100 ms is past the exit window, so the next press counts as a first press and warns
		// again.
		later(2100);
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(tabs.isFinishing());
		// A press right after that warning finishes the activity.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void withWifiOffAndNoMobileRadioTheNearbyTabShowsItsErrorPanel() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// With wifi off and no mobile network info, the app sees no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen(main).findViewById(R.id.rl_loading_error).getVisibility());
	}
}
