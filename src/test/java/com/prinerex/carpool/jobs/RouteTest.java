/*
 * Tests the route tab and the lists it opens, for a driver whose trips routeOfWang sets up in
 * every state. open clicks a count row and waits for its list to load. The tests check the counts
 * per role and the partner and detail screens. They also check that each route screen keeps
 * exactly one local broadcast receiver across resumes and drops it when destroyed. Finally, a
 * long-press delete must be refused for a trip paired after the list was shown.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.route.DetailRouteActivity;
import com.prinerex.carpool.activity.route.HistoryRouteActivity;
import com.prinerex.carpool.activity.route.RouteActivity;
import com.prinerex.carpool.activity.route.RouteNearbyActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.host.AppHost;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class RouteTest extends AppHost {
	/**
	 * wang (1) drives 101 paired with li's 102, has 103 and 104 unpaired, 105 finished with zhao's
	 * 106, and rides 107 unpaired; li waits at 北京西站 with 108. Then wang logs in on the route tab.
	 */
	private RouteActivity routeOfWang() throws Exception {
		for (String n : new String[] { "wang", "li", "zhao" }) {
			// An empty phone is enough here; ids go wang 1, li 2, zhao 3.
			user(n, "");
		}
		trip("1", "0", "天安门", "国贸");
		trip("2", "1", "天安门", "国贸");
		trip("1", "0", "北京西站", "中关村");
		trip("1", "0", "中关村", "天安门");
		trip("1", "0", "天安门", "国贸");
		trip("3", "1", "天安门", "国贸");
		trip("1", "1", "中关村", "国贸");
		trip("2", "1", "北京西站", "国贸");
		post("confirmPin.do", "FID", "101", "SID", "102", "UID", "1");
		post("confirmPin.do", "FID", "105", "SID", "106", "UID", "1");
		// Marks 105 and 106 as arrived, which gives wang one completed trip.
		post("arrived.do", "FID", "105;106");
		MainTabActivity tabs = login(R.id.radio_button2, "wang");
		tabs.radio_button2.setChecked(true);
		idle();
		return (RouteActivity) screen(tabs);
	}

	private HistoryRouteActivity open(RouteActivity route, int row) throws Exception {
		route.findViewById(row).performClick();
		HistoryRouteActivity h = next(HistoryRouteActivity.class);
		ListView list = (ListView) h.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() > 1);
		return h;
	}

	@Test
	public void routeTabCountsEachRoleAndOpensPartnersAndDetails() throws Exception {
		RouteActivity route = routeOfWang();
		// The driver side is shown by default: 101 running, 103 and 104 unfinished, 105 completed.
		waitFor(() -> shown(route).contains("(1)运行中\n(2)未完成\n(1)已完成"));
		route.findViewById(R.id.passenger).performClick();
		// The passenger side has only 107, unpaired.
		assertTrue(shown(route).contains("(0)运行中\n(1)未完成\n(0)已完成"));
		route.findViewById(R.id.driver).performClick();
		assertTrue(shown(route).contains("(1)运行中\n(2)未完成\n(1)已完成"));

		HistoryRouteActivity h = open(route, R.id.uncompelate);
		assertTrue(shown(h).startsWith("司机未完成\n"));
		ListView list = (ListView) h.findViewById(R.id.listview);
		// Three items for two unfinished trips, 103 and 104, so the list holds one item beyond
		// them.
		assertEquals(3, list.getCount());
		// Item 1 is trip 103 北京西站 -> 中关村; its nearby screen lists li's passenger trip 108 from the
		// same start.
		list.performItemClick(list.getChildAt(1), 1, 0);
		RouteNearbyActivity nearby = next(RouteNearbyActivity.class);
		waitFor(() -> shown(nearby).contains("li"));
		assertTrue(shown(nearby).matches("(?s)附近乘客\n我的行程\n出发地：\n北京西站\n目的地：\n中关村\n.*\nli\n出发地：\n北京西站\n目的地：\n国贸\n.*"));

		h = open(route, R.id.compelate);
		// The completed row shows the arrived pair's 5.4 km and 5 points.
		assertTrue(shown(h).contains("已完成 5.4公里 5积分"));
		h.findViewById(R.id.complete_linear1).performClick();
		DetailRouteActivity detail = next(DetailRouteActivity.class);
		waitFor(() -> shown(detail).contains("5.4"));
		assertTrue(shown(detail).replaceAll("[\\s\u00a0]+", " ").endsWith("实际里程： 5.4 消耗积分： 5 "));
	}

	private int receivers() {
		// Reads LocalBroadcastManager's private receiver map by reflection; its size is the number
		// of receivers registered.
		Map<?, ?> m = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
		return m.size();
	}

	private static void answered(android.app.Activity a) {
		// Waits until the list has an adapter, which the test takes as the screen's data having
		// answered.
		waitFor(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter() != null);
	}

	@Test
	public void routeScreensKeepOneReceiverOverResumesAndNearbyOpensWithoutATrip() throws Exception {
		user("wang", "");
		// Sets the user id directly instead of logging in, so each screen can be built on its own.
		MyApp.setID("1");
		int before = receivers();
		ActivityController<RouteActivity> r = Robolectric.buildActivity(RouteActivity.class, new Intent()).setup();
		r.pause().resume();
		// A pause and resume still leaves exactly one more receiver than before.
		assertEquals(before + 1, receivers());
		waitFor(() -> shown(r.get()).contains("用户名:wang"));
		r.pause().stop().destroy();
		// Destroying the screen removes its receiver again.
		assertEquals(before, receivers());
		ActivityController<HistoryRouteActivity> h = Robolectric.buildActivity(HistoryRouteActivity.class,
				new Intent().putExtra("state", "2").putExtra("pType", "0")).setup();
		h.pause().resume();
		assertEquals(before + 1, receivers());
		answered(h.get());
		h.pause().stop().destroy();
		assertEquals(before, receivers());
		// An empty intent gives RouteNearbyActivity no trip; it must still load and set its
		// adapter.
		ActivityController<RouteNearbyActivity> n = Robolectric.buildActivity(RouteNearbyActivity.class, new Intent())
				.setup();
		n.pause().resume();
		assertEquals(before + 1, receivers());
		answered(n.get());
		n.pause().stop().destroy();
		assertEquals(before, receivers());
	}

	@Test
	public void longPressDeletesAnUnpairedTripButNotOnePairedMeanwhile() throws Exception {
		RouteActivity route = routeOfWang();
		HistoryRouteActivity h = open(route, R.id.uncompelate);
		ListView list = (ListView) h.findViewById(R.id.listview);
		// Pairs 104 with li's 108 after the list has loaded, so the row still looks unpaired.
		post("confirmPin.do", "FID", "104", "SID", "108", "UID", "2");
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
		confirm();
		// The server refuses to delete the now paired 104.
		waitForToast("删除失败");
		// Item 1, the unpaired 103, is deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		confirm();
		waitForToast("成功删除");
		idle();
		assertEquals(2, list.getCount());
		assertFalse(shown(h).contains("北京西站"));
		// No unpaired driver trip is left, since 103 is deleted and 104 is paired.
		assertEquals("[]", post("getJournalInfo.do", "ID", "1", "pType", "0", "status", "2"));
	}
}
