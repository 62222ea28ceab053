/*
 * The nearby tab lists trips of one role near a GPS fix and switches roles with its two buttons. A
 * row opens the map screen with that trip's route. A second test shows that a paused tab ignores a
 * later fix, and that with no network a role button offers a retry.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.map.CopyOfMapActivity;
import com.prinerex.carpool.activity.nearby.NearbyActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.host.AppHost;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NearbyTest extends AppHost {

	@Test
	public void nearbyTabListsTheOtherRoleAndARowOpensItsRoute() throws Exception {
		user("li", "13800000001");
		user("wang", "13800000002");
		user("zhao", "13800000003");
		// Users 1, 2 and 3 publish in this order, so their trips get info ids 101, 102 and 103.
		trip("1", "0", "天安门", "国贸");
		trip("2", "1", "王府井", "北京西站");
		trip("3", "0", "西单", "三里屯");
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		Activity nearby = screen(main);
		assertTrue(nearby instanceof NearbyActivity);
		// The list loads only after the service is running and a fix is given. later(1000) lets
		// the tab's wait on the looper clock end.
		service();
		fix(39.9087, 116.3975);
		later(1000);
		// The default list shows only pType 0 trips (li and zhao), with li first.
		waitFor(() -> shown(nearby).matches("(?s).*li.*天安门.*国贸.*zhao.*西单.*"));
		assertFalse(shown(nearby).contains("wang"));

		nearby.findViewById(R.id.passenger).performClick();
		waitFor(() -> shown(nearby).matches("(?s).*wang.*王府井.*北京西站.*"));
		assertFalse(shown(nearby).contains("li") || shown(nearby).contains("zhao"));
		nearby.findViewById(R.id.driver).performClick();
		waitFor(() -> shown(nearby).contains("zhao"));
		assertFalse(shown(nearby).contains("wang"));

		((ListView) nearby.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		CopyOfMapActivity map = next(CopyOfMapActivity.class);
		assertEquals("103", ((NearInfo) map.getIntent().getSerializableExtra("info")).getNEARINFOID());
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		// The route holds two points, the trip's start and end, as the server gives them.
		waitFor(() -> amap.getRoute().size() == 2);
		List<LatLng> route = amap.getRoute();
		assertEquals(39.9131, route.get(0).latitude, 1e-6);
		assertEquals(116.3742, route.get(0).longitude, 1e-6);
		assertEquals(39.9327, route.get(1).latitude, 1e-6);
		assertEquals(116.4547, route.get(1).longitude, 1e-6);
	}

	@Test
	public void aPausedTabStopsWaitingForAFixAndWithNoNetworkATabOffersARetry() throws Exception {
		// setup() takes the activity through create, start and resume before pause.
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
		Activity nearby = screen(c.get());
		c.pause();
		MyApp.setLatitude(39.9087);
		MyApp.setLongitude(116.3975);
		// Even with a location set and 3 s of looper plus real time passed, the paused tab leaves
		// the list without an adapter.
		later(3000);
		Thread.sleep(500);
		idle();
		assertNull(((ListView) nearby.findViewById(R.id.listview)).getAdapter());

		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((ConnectivityManager) nearby.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		c.resume();
		nearby.findViewById(R.id.passenger).performClick();
		assertTrue(shown(nearby).contains("加载失败，点击重试"));
	}
}
