/*
 * Checks that TimeUtil turns the date-time picker's text (two spaces between date and time,
 * 24-hour clock) back into the same instant. Also checks what it returns for text it cannot parse.
 */
package com.prinerex.carpool.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.utils.TimeUtil;
import com.prinerex.carpool.views.DateTimePickerEditText;

import java.util.GregorianCalendar;

import org.junit.Test;

public class TimeUtilTest extends AppHost {

	private static long at(int year, int month, int day, int hour, int minute) {
		// Takes a 1-based month and converts it to Calendar's 0-based one, in the default time
		// zone.
		return new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis();
	}

	@Test
	public void parsesThePickersTextWithTwentyFourHours() {
		assertEquals(at(2026, 12, 16, 12, 30), (long) TimeUtil.stringToLong("2026-12-16  12:30"));
		assertEquals(at(2026, 12, 16, 0, 30), (long) TimeUtil.stringToLong("2026-12-16  00:30"));
		long picked = at(2027, 1, 2, 18, 45);
		assertEquals(picked, (long) TimeUtil.stringToLong(DateTimePickerEditText.format.format(picked)));
		// Unparsable text gives 0 from stringToLong but null from stringToCalender.
		assertEquals(0L, (long) TimeUtil.stringToLong("16/12/2026 12:30"));
		assertNull(TimeUtil.stringToCalender("16/12/2026 12:30", "yyyy-MM-dd HH:mm"));
	}
}
