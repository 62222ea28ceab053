/*
 * Screens that the normal tabs do not reach are opened straight from their intents or inside a
 * tab's group, and each is checked for its one action. These cover the old welcome screen, nearby
 * main, find carpool with its result round trip, settings, score shop, the passenger screen with
 * and without a pairing, and the map screen's route and confirm. Map data is seeded through post()
 * with coordinates, so the route order can be checked by longitude.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainActivity;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.WelcomeActivity_old;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.main.CopyOfFindCarpoolActivity;
import com.prinerex.carpool.activity.main.PublishCarpoolActivity;
import com.prinerex.carpool.activity.map.MapActivity;
import com.prinerex.carpool.activity.me.ScoreShopActivity;
import com.prinerex.carpool.activity.me.SettingsActivity;
import com.prinerex.carpool.activity.nearby.NearbyMainActivity;
import com.prinerex.carpool.activity.route.HistoryRouteActivity;
import com.prinerex.carpool.activity.route.PassengerActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.preference.MySharedPreferences;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OtherScreensTest extends AppHost {

	/**
	 * Latitude goes into swd and ewd, and longitude into sjd and ejd. goTime is the current time
	 * in milliseconds.
	 */
	private void trip(String id, String pType, String from, double fLat, double fLon, String to, double tLat,
			double tLon) throws Exception {
		post("publishInfo.do", "ID", id, "pType", pType, "splace", from, "swd", "" + fLat, "sjd", "" + fLon, "eplace",
				to, "ewd", "" + tLat, "ejd", "" + tLon, "goTime", "" + System.currentTimeMillis());
	}

	/** Opens the screen in the current tab's group, as the app's screens do, and answers it. */
	private static Activity open(MainTabActivity main, Class<? extends Activity> cls) {
		Activity screen = screen(main);
		((BaseActivity) screen).openGroupActivity(cls, new Intent(screen, cls));
		// idle() lets the group swap its screen before the current one is read again.
		idle();
		return screen(main);
	}

	@Test
	public void unreachedScreensOpenFromTheirIntentsAndDoTheirOneThing() throws Exception {
		user("wang", "13800000001");
		user("li", "13800000002");
		// The old welcome screen copies the stored ID into MyApp when it is created.
		MySharedPreferences.save(app, "ID", "1");
		WelcomeActivity_old old = launch(WelcomeActivity_old.class, new Intent());
		assertEquals("1", MyApp.getID());
		// The screen is still open at 2.9 s of looper time and finishing at 3.1 s.
		later(2900);
		assertFalse(old.isFinishing());
		later(200);
		assertTrue(old.isFinishing());
		MainTabActivity main = next(MainTabActivity.class);

		Activity nearbyMain = open(main, NearbyMainActivity.class);
		assertTrue(nearbyMain instanceof NearbyMainActivity);
		assertEquals(View.GONE, nearbyMain.findViewById(R.id.main).getVisibility());
		nearbyMain.findViewById(R.id.driver).performClick();
		idle();
		assertTrue(screen(main) instanceof PublishCarpoolActivity);

		main.radio_button1.setChecked(true);
		idle();
		Activity find = open(main, CopyOfFindCarpoolActivity.class);
		assertTrue(find instanceof CopyOfFindCarpoolActivity);
		find.findViewById(R.id.carpool_in).performClick();
		assertEquals("发布", toast());
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		// The result request comes from the tab's current group, with request code 1000. The
		// answer screen is launched by hand and its result is passed back to that group.
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1000, asked.requestCode);
		MainActivity answer = launch(MainActivity.class, asked.intent);
		answer.findViewById(R.id.button1).performClick();
		assertTrue(answer.isFinishing());
		shadowOf(home).receiveResult(asked.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		assertEquals("成功", ((TextView) find.findViewById(R.id.start)).getText().toString());

		for (Class<? extends Activity> cls : new Class[] { SettingsActivity.class, ScoreShopActivity.class }) {
			Activity page = launch(cls, new Intent());
			assertTrue(shown(page).contains(cls == SettingsActivity.class ? "设置" : "积分商城"));
			page.findViewById(R.id.back).performClick();
			assertTrue(page.isFinishing());
		}

		// User 2 has no trips yet, so the passenger screen shows its "no" view.
		MyApp.setID("2");
		final PassengerActivity none = launch(PassengerActivity.class, new Intent());
		waitFor(() -> none.findViewById(R.id.no).isShown());
		assertFalse(none.findViewById(R.id.yes).isShown());

		trip("1", "0", "北京西站", 39.8949, 116.3221, "国贸", 39.9088, 116.4610);
		trip("2", "1", "天安门", 39.9087, 116.3975, "王府井", 39.9146, 116.4108);
		Gson gson = new Gson();
		// [0] takes the first nearby entry for user 1, which is user 2's trip; an empty array
		// would throw here.
		NearInfo near = gson.fromJson(post("nearInfo.do", "ID", "1", "pType", "0", "INFOID", "101", "jd", "116.3221",
				"wd", "39.8949"), NearInfo[].class)[0];
		JournalInfo mine = gson.fromJson(post("getJournalInfo.do", "ID", "1", "pType", "0", "status", "2"),
				JournalInfo[].class)[0];
		MyApp.setID("1");
		Intent intent = new Intent().putExtra("info", near).putExtra("pType", "0").putExtra("journalInfo", mine);
		final MapActivity map = launch(MapActivity.class, intent);
		final MapView mapView = (MapView) map.findViewById(R.id.map);
		// Ordered by longitude, the four points are user 1's start (116.3221), user 2's start
		// (116.3975), user 2's end (116.4108) and user 1's end (116.4610). So the partner's trip
		// sits inside the user's own trip.
		waitFor(() -> mapView.getMap().getRoute().size() == 4);
		List<LatLng> route = mapView.getMap().getRoute();
		assertEquals(116.3221, route.get(0).longitude, 1e-6);
		assertEquals(116.3975, route.get(1).longitude, 1e-6);
		assertEquals(116.4108, route.get(2).longitude, 1e-6);
		assertEquals(116.4610, route.get(3).longitude, 1e-6);
		assertEquals("北京西站\n国贸\n天安门\n王府井\n乘客    ", text(map, R.id.sp) + "\n" + text(map, R.id.ep) + "\n"
				+ text(map, R.id.sp1) + "\n" + text(map, R.id.ep1) + "\n" + text(map, R.id.category));

		mapView.getChildAt(0).performClick();
		confirm();
		// getNextStartedActivity removes each intent it returns, so any other intents are dropped
		// until the history screen's intent appears.
		waitFor(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(HistoryRouteActivity.class.getName());
		});
		assertTrue(map.isFinishing());
		// User 2's journal now records user 1's trip 101 as the other side.
		assertTrue(post("getJournalInfo.do", "ID", "2", "pType", "1", "status", "1").contains("\"OTHERID\":\"101\""));

		MyApp.setID("2");
		final PassengerActivity some = launch(PassengerActivity.class, new Intent());
		// Once the loading dialog closes, the "yes" view shows for user 2's pairing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(some.findViewById(R.id.yes).isShown());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
