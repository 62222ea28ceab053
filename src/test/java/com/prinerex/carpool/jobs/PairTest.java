/*
 * Runs li's partner screens end to end against the test server. partnersOfLi logs her in and walks
 * from the route tab to the unfinished list, then to her trip's nearby-partner list. tapPartner
 * opens one partner on the map and confirms the pair. The first test checks three cases: a partner
 * already paired elsewhere is refused, a free partner is paired once and shown as the current
 * trip, and a second pair is refused. The second test checks that a partner trip withdrawn after
 * the list loaded leaves both map screens usable. Users take ids in the order created, and trips
 * take ids from 101 the same way.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.map.MapActivity;
import com.prinerex.carpool.activity.map.NewMapActivity;
import com.prinerex.carpool.activity.route.HistoryRouteActivity;
import com.prinerex.carpool.activity.route.RouteNearbyActivity;
import com.prinerex.carpool.host.AppHost;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PairTest extends AppHost {

	/** Opens a partner's row on the map, waits for the route and taps the info window. */
	MapView tapPartner(RouteNearbyActivity partners, int row) throws Exception {
		((ListView) partners.findViewById(R.id.listview)).performItemClick(null, row, 0);
		NewMapActivity map = next(NewMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.map);
		// Waits for the four-point route before clicking, since the map view's first child clicked
		// next is only useful once the route is drawn.
		waitFor(() -> view.getMap().getRoute().size() == 4);
		view.getChildAt(0).performClick();
		// The tap must raise the pairing confirmation before confirm() answers it.
		assertEquals("确定拼车对象吗？", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.confirm_message)).getText().toString());
		confirm();
		return view;
	}

	/** li logs in and opens the partners of her unfinished trip 天安门 -> 国贸. */
	private RouteNearbyActivity partnersOfLi(String listed) throws Exception {
		MainTabActivity main = login(R.id.radio_button1, "li");
		main.radio_button2.setChecked(true);
		// The unfinished-trips button is on the route tab's current screen, so that tab has to be
		// checked first.
		screen(main).findViewById(R.id.uncompelate).performClick();
		HistoryRouteActivity unfinished = next(HistoryRouteActivity.class);
		waitFor(() -> shown(unfinished).contains("天安门"));
		((ListView) unfinished.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		RouteNearbyActivity partners = next(RouteNearbyActivity.class);
		// listed is matched against the whole shown text, with (?s) so it spans lines; waiting on
		// it ensures the partners have loaded in that order.
		waitFor(() -> shown(partners).matches(listed));
		return partners;
	}

	@Test
	public void aPartnersRowPairsThemOnceAndTheCurrentTripShows() throws Exception {
		user("li", "13800000001");
		user("wang", "13800000002");
		user("chen", "13800000003");
		user("zhao", "13800000004");
		// Trip ids follow this order: wang's 101, chen's 102, zhao's driver trip 103 and li's
		// driver trip 104, so li's partners are the passengers wang and chen.
		trip("2", "1", "王府井", "北京西站");
		trip("3", "1", "北京站", "颐和园");
		trip("4", "0", "西单", "国贸");
		trip("1", "0", "天安门", "国贸");
		RouteNearbyActivity partners = partnersOfLi("(?s).*wang.*chen.*");

		// Pairs zhao's 103 with wang's 101 after li's list is shown, so row 1 (wang) still looks
		// free and the server has to refuse it.
		post("confirmPin.do", "UID", "4", "FID", "103", "SID", "101");
		MapView map = tapPartner(partners, 1);
		List<LatLng> route = map.getMap().getRoute();
		assertEquals(39.9146, route.get(0).latitude, 1e-6);
		assertEquals(39.8949, route.get(3).latitude, 1e-6);
		waitForToast("对方已存在拼车");

		// Row 2 is chen, still free, so this pair succeeds and the app moves on to the current
		// trip.
		tapPartner(partners, 2);
		HistoryRouteActivity current = next(HistoryRouteActivity.class);
		next(MainTabActivity.class);
		waitFor(() -> shown(current).contains("chen"));
		assertTrue(shown(current), shown(current).matches("(?s)司机当前行程.*北京站.*颐和园.*"));
		new Instrumentation().callActivityOnPause(current); // ends its timer's 5 s polls
		// Status 1 lists chen's running trips, which must now name li as the other user.
		String chens = post("getJournalInfo.do", "ID", "3", "pType", "1", "status", "1");
		assertTrue(chens, chens.contains("\"OTHERUSERNAME\":\"li\""));

		// li now has a pair, so even tapping a partner is refused and the map screen finishes
		// itself.
		MapView again = tapPartner(partners, 2);
		waitForToast("您已经有拼车");
		assertTrue(((Activity) again.getContext()).isFinishing());
	}

	@Test
	public void aPartnersTripWithdrawnMeanwhileLeavesNoMapBlocked() throws Exception {
		user("li", "13800000001");
		user("wang", "13800000002");
		trip("2", "1", "王府井", "北京西站");
		trip("1", "0", "天安门", "国贸");
		RouteNearbyActivity partners = partnersOfLi("(?s).*wang.*");
		// wang's only trip 101 is deleted after the list showed it, so the row opens a trip that
		// no longer exists.
		post("delPubInfo.do", "PID", "101");
		((ListView) partners.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		NewMapActivity newMap = next(NewMapActivity.class);
		// Waits until the latest dialog is closed, so the screen is not left blocked by it.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		newMap.findViewById(R.id.phone).performClick(); // no number to dial
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The same intent with only its class changed gives MapActivity the same extras, so both
		// map screens are tried on the vanished trip.
		MapActivity map = launch(MapActivity.class, newMap.getIntent().setClass(app, MapActivity.class));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		map.findViewById(R.id.phone).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
