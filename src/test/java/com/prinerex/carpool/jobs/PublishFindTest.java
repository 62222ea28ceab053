/*
 * Tests publishing a trip as a driver and searching as a passenger from the home tab's forms. form
 * opens a form through the home tab's activity group and types the two places, calling idle()
 * after each so each lookup answers in turn. The tests then press the form's button and read the
 * stored trip back through getJournalInfo.do. The first test covers an unknown place, the
 * start-time picker, the stored values and which partners are listed. The second types over places
 * while lookups are pending and checks that each field keeps the coordinates of its last place.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.groupactivity.BaseActivityGroup;
import com.prinerex.carpool.activity.main.FindCarpoolActivity;
import com.prinerex.carpool.activity.main.PublishCarpoolActivity;
import com.prinerex.carpool.activity.route.RouteNearbyActivity;
import com.prinerex.carpool.host.AppHost;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PublishFindTest extends AppHost {

	/** Opens a home tab button's form and types the places, each geocoded before the next. */
	static Activity form(MainTabActivity main, int button, String from, String to) {
		// The home tab's screen is an activity group; the first child of its container is the page
		// that holds the carpool_out and carpool_in buttons.
		main.radio_button1.setChecked(true);
		((BaseActivityGroup) main.getLocalActivityManager().getCurrentActivity()).getContainer().getChildAt(0)
				.findViewById(button).performClick();
		Activity form = screen(main);
		((EditText) form.findViewById(R.id.start)).setText(from);
		// Lets the start's lookup finish before the end is typed.
		idle();
		((EditText) form.findViewById(R.id.end)).setText(to);
		idle();
		return form;
	}

	@Test
	public void publishAndFindStoreTheTripAndListThePartners() throws Exception {
		// li is user 1, wang 2 and zhao 3; wang's passenger trip is 101 and zhao's driver trip is
		// 102.
		user("li", "13800000001");
		user("wang", "13800000002");
		user("zhao", "13800000003");
		trip("2", "1", "王府井", "北京西站");
		trip("3", "0", "西单", "国贸");
		MainTabActivity main = login(R.id.radio_button1, "li");

		Activity publish = form(main, R.id.carpool_out, "天安门", "火星");
		assertTrue(publish instanceof PublishCarpoolActivity);
		publish.findViewById(R.id.publish).performClick();
		// 火星 has no lookup result, so publishing is refused with the destination error and the end
		// field is cleared.
		assertEquals("目的地编码不正确", toast());
		assertEquals("", ((EditText) publish.findViewById(R.id.end)).getText().toString());

		((EditText) publish.findViewById(R.id.end)).setText("国贸");
		idle();
		publish.findViewById(R.id.starttime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(2030, 0, 15);
		((TimePicker) picker.findViewById(R.id.TimePicker)).setHour(8);
		((TimePicker) picker.findViewById(R.id.TimePicker)).setMinute(30);
		// updateDate counts months from 0, so 0 is January; the positive button writes the chosen
		// time into starttime, with two spaces between date and time.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2030-01-15  08:30", ((TextView) publish.findViewById(R.id.starttime)).getText().toString());
		publish.findViewById(R.id.publish).performClick();
		RouteNearbyActivity partners = next(RouteNearbyActivity.class);
		// Publishing switches the main tabs over to the route tab.
		assertTrue(main.radio_button2.isChecked());
		// GOTIME holds epoch milliseconds of that local time, so the expected value is computed
		// with GregorianCalendar in the same default time zone.
		long go = new GregorianCalendar(2030, 0, 15, 8, 30).getTimeInMillis();
		// pType 0 with status 2 selects li's driver trips that are not yet paired.
		String stored = post("getJournalInfo.do", "ID", "1", "pType", "0", "status", "2");
		assertTrue(stored, stored.contains("\"SPLACE\":\"天安门\"") && stored.contains("\"EPLACE\":\"国贸\"")
				&& stored.contains("\"GOTIME\":\"" + go + "\"") && stored.contains("\"EWD\":\"39.9088\""));
		waitFor(() -> shown(partners).contains("北京西站"));
		assertTrue(shown(partners),
				shown(partners).matches("(?s)附近乘客.*天安门.*国贸.*2030-01-15 08:30:00.*wang.*王府井.*"));
		// A driver's list shows only passengers, so zhao, who drives, is absent.
		assertFalse(shown(partners).contains("zhao"));

		later(300);
		Activity find = form(main, R.id.carpool_in, "北京站", "颐和园");
		assertTrue(find instanceof FindCarpoolActivity);
		find.findViewById(R.id.carpool_in).performClick();
		RouteNearbyActivity drivers = next(RouteNearbyActivity.class);
		waitFor(() -> shown(drivers).contains("西单"));
		assertTrue(shown(drivers), shown(drivers).matches("(?s)附近司机.*北京站.*颐和园.*zhao.*西单.*"));
		// A passenger's list shows only drivers, so wang's passenger trip is absent.
		assertFalse(shown(drivers).contains("wang"));
		String found = post("getJournalInfo.do", "ID", "1", "pType", "1", "status", "2");
		assertTrue(found, found.contains("\"SPLACE\":\"北京站\"") && found.contains("\"SWD\":\"39.9034\""));
	}

	@Test
	public void eachPlaceKeepsItsOwnLookupAndAnUnknownPlaceItsOwnError() throws Exception {
		user("li", "13800000001");
		MainTabActivity main = login(R.id.radio_button1, "li");
		Activity publish = form(main, R.id.carpool_out, "天安门", "国贸");
		// A late answer for 国贸 must not replace the lookup for 北京西站 typed after it.
		type(publish, R.id.end, "北京西站"); // typed on before the first lookup answers
		type(publish, R.id.start, "西单");
		idle();
		// An unknown start typed after a known one must raise the start error rather than keep
		// 西单's result.
		type(publish, R.id.start, "火星");
		idle();
		publish.findViewById(R.id.publish).performClick();
		assertEquals("出发地编码不正确", toast());
		type(publish, R.id.start, "西单");
		idle();
		publish.findViewById(R.id.publish).performClick();
		next(RouteNearbyActivity.class);
		String stored = post("getJournalInfo.do", "ID", "1", "pType", "0", "status", "2");
		// Both stored latitudes must come from the last places typed in each field, not from the
		// first ones.
		assertTrue(stored, stored.contains("\"SWD\":\"39.9131\"") && stored.contains("\"EWD\":\"39.8949\""));

		later(300);
		Activity find = form(main, R.id.carpool_in, "北京站", "颐和园");
		// The same overlap on the find form, typed before the first lookups finish; the found trip
		// must hold the later places.
		type(find, R.id.end, "国贸");
		type(find, R.id.start, "西单");
		idle();
		find.findViewById(R.id.carpool_in).performClick();
		next(RouteNearbyActivity.class);
		String found = post("getJournalInfo.do", "ID", "1", "pType", "1", "status", "2");
		assertTrue(found, found.contains("\"SWD\":\"39.9131\"") && found.contains("\"EWD\":\"39.9088\""));
	}
}
