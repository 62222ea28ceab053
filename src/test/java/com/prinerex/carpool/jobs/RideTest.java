/*
 * Follows a paired trip through its running state from both sides. pair registers driver wang and
 * passenger li and pairs their trips 101 and 102. current opens one role's running list under an
 * ActivityController, so the test can pause it while the other user acts and resume it afterwards.
 * pull drags the list to refresh it, and flat collapses whitespace for matching. MyApp.setID
 * switches back to li without a new login, since her screens were kept. One test boards, sets down
 * and follows the detail screens; the other reports the driver, cancels from the driver side and
 * checks that li learns of it.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.main.FindCarpoolActivity;
import com.prinerex.carpool.activity.route.DetailRouteActivity;
import com.prinerex.carpool.activity.route.HistoryRouteActivity;
import com.prinerex.carpool.activity.route.ReportActivity;
import com.prinerex.carpool.activity.route.RouteActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.host.AppHost;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class RideTest extends AppHost {

	/** A driver wang (1) and a passenger li (2), each with a trip 天安门 -> 国贸, paired. */
	private void pair() throws Exception {
		// wang becomes user 1 with car details, which his detail screen shows later; li, user 2,
		// has none.
		post("reg.do", "userName", "wang", "pwd", "123456", "phone", "13800000001", "carNO", "京A12345", "carXH", "大众", "carSiteNum", "4");
		post("reg.do", "userName", "li", "pwd", "123456", "phone", "13800000002", "carNO", "", "carXH", "", "carSiteNum", "");
		trip("1", "0", "天安门", "国贸");
		trip("2", "1", "天安门", "国贸");
		// The trips are 101 and 102 in creation order, and the pair must succeed before any screen
		// opens.
		assertTrue(post("confirmPin.do", "FID", "101", "SID", "102", "UID", "2").contains("SUCCESS"));
	}

	/** The route tab's running row for a role; kept as a controller to pause its 5 s timer. */
	private ActivityController<HistoryRouteActivity> current(MainTabActivity main, int role) {
		main.radio_button2.setChecked(true);
		idle();
		RouteActivity route = (RouteActivity) screen(main);
		// The role button is pressed before the running button, so the list opened is for that
		// role.
		route.findViewById(role).performClick();
		route.findViewById(R.id.running).performClick();
		// The started intent is built into a controller instead of being taken with next(), so the
		// caller can pause and resume it.
		ActivityController<HistoryRouteActivity> c = Robolectric.buildActivity(HistoryRouteActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview);
		// Waits until the list holds more than one child view before handing it back.
		waitFor(() -> list.getChildCount() > 1);
		return c;
	}

	private static void pull(HistoryRouteActivity h) {
		View list = h.findViewById(R.id.listview);
		// All three events share one time, and the drag of 390 px downward triggers the list's
		// pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	private static String flat(android.app.Activity a) {
		// Replaces each run of whitespace or no-break spaces with one space, so the regexes can
		// match text spread over several views.
		return shown(a).replaceAll("[\\s\u00a0]+", " ");
	}

	@Test
	public void passengerBoardsDriverSetsDownAndTheDetailLeadsOnToTheFindForm() throws Exception {
		pair();
		MainTabActivity pm = login(R.id.radio_button2, "li");
		pm.radio_button1.setChecked(true); // the passenger came through the home tab
		ActivityController<HistoryRouteActivity> pc = current(pm, R.id.passenger);
		HistoryRouteActivity p = pc.get();
		// A paired passenger is first offered 确认上车 (confirm boarding).
		assertTrue(shown(p).contains("确认上车"));
		p.findViewById(R.id.state).performClick();
		confirm();
		// Polls the server until li's running trip reads 拼车中 before refreshing, so the pull sees
		// the new state.
		waitFor(() -> post("getJournalInfo.do", "ID", "2", "pType", "1", "status", "1").contains("拼车中"));
		pull(p);
		waitFor(() -> shown(p).contains("拼车中"));
		assertFalse(shown(p).contains("确认上车"));
		// Pausing keeps li's list from refreshing while wang is logged in.
		pc.pause();
		idle();

		MainTabActivity dm = login(R.id.radio_button2, "wang");
		ActivityController<HistoryRouteActivity> dc = current(dm, R.id.driver);
		HistoryRouteActivity d = dc.get();
		// Once li is on board, the driver's running row offers 确认下车 (confirm set-down).
		assertTrue(shown(d).contains("确认下车"));
		d.findViewById(R.id.state).performClick();
		confirm();
		DetailRouteActivity dd = next(DetailRouteActivity.class);
		waitFor(() -> shown(dd).contains("5.4"));
		assertTrue(d.isFinishing());
		// The driver's detail ends with the car number, 5.4 km and 5 points.
		assertTrue(flat(dd).matches("(?s).*京A12345.*实际里程： 5.4 消耗积分： 5 "));
		dc.pause();
		idle();

		// li's paused list is resumed as user 2 without logging in again.
		MyApp.setID("2");
		pc.resume();
		pull(p);
		DetailRouteActivity pd = next(DetailRouteActivity.class);
		waitFor(() -> shown(pd).contains("继续拼车"));
		assertTrue(p.isFinishing());
		// After the set-down, li's refresh opens the same detail, ending with 继续拼车 (carpool
		// again).
		assertTrue(flat(pd).matches("(?s).*实际里程： 5.4 消耗积分： 5 继续拼车 "));
		pc.pause();
		pd.findViewById(R.id.state).performClick();
		idle();
		assertTrue(pm.radio_button1.isChecked());
		// For a passenger, continuing leads back to the home tab's find form.
		assertEquals(FindCarpoolActivity.class, screen(pm).getClass());
	}

	@Test
	public void alertReportsThePartnerAndACancelledPairIsGoneForBoth() throws Exception {
		pair();
		MainTabActivity pm = login(R.id.radio_button2, "li");
		ActivityController<HistoryRouteActivity> pc = current(pm, R.id.passenger);
		HistoryRouteActivity p = pc.get();
		p.findViewById(R.id.alertmsg).performClick();
		ReportActivity report = next(ReportActivity.class);
		report.findViewById(R.id.report).performClick();
		// Reporting without choosing whom to report is refused.
		assertEquals("请填写必要信息！", toast());
		report.findViewById(R.id.user).performClick();
		((EditText) report.findViewById(R.id.content)).setText("司机超速");
		report.findViewById(R.id.report).performClick();
		waitForToast("举报成功");
		assertTrue(report.isFinishing());
		List<String> reports = ReflectionHelpers.getField(server, "reports");
		// The server keeps each report as text; li (2) reports wang (1) with type 1.
		assertEquals("report from 2 on 1 (type 1): 司机超速", reports.get(0));
		pull(p); // a refresh that sees the pair lets the list notice when it is gone
		// The header reading 下拉刷新 again marks the refresh as finished.
		waitFor(() -> shown(p).contains("下拉刷新"));
		pc.pause();
		idle();

		MainTabActivity dm = login(R.id.radio_button2, "wang");
		ActivityController<HistoryRouteActivity> dc = current(dm, R.id.driver);
		HistoryRouteActivity d = dc.get();
		// wang cancels the pair from his running row.
		d.findViewById(R.id.statecancel).performClick();
		confirm();
		waitForToast("取消订单成功");
		assertTrue(d.isFinishing());
		dc.pause();
		assertTrue(dm.radio_button1.isChecked());
		dm.radio_button2.setChecked(true);
		idle();
		RouteActivity route = (RouteActivity) screen(dm);
		// wang's route tab then counts no running trip and one unfinished one, his 101 now
		// unpaired.
		waitFor(() -> shown(route).contains("(0)运行中\n(1)未完成"));

		MyApp.setID("2");
		pm.radio_button0.setChecked(true);
		pc.resume();
		// li's stale row still offers boarding, and the server refuses it with 确认失败.
		p.findViewById(R.id.state).performClick();
		confirm();
		waitForToast("确认失败");
		pull(p);
		// The refresh finds the pair gone and opens a detail that toasts 订单已被取消 and closes,
		// leaving li on the route tab.
		DetailRouteActivity gone = next(DetailRouteActivity.class);
		waitForToast("订单已被取消");
		pc.pause();
		idle();
		assertTrue(gone.isFinishing());
		assertTrue(pm.radio_button2.isChecked());
	}
}
