/*
 * Drives the picker wheels built by WheelMain with synthetic touch drags and reads the chosen
 * values back. Item heights are measured from the wheel itself, so each drag can be given in whole
 * or half items. The plate wheels wrap around at both ends, while the car wheel stops at its first
 * and last items.
 */
package com.prinerex.carpool.rules;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prinerex.carpool.R;
import com.prinerex.carpool.choose.OnWheelScrollListener;
import com.prinerex.carpool.choose.WheelMain;
import com.prinerex.carpool.choose.WheelView;
import com.prinerex.carpool.host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WheelTest extends AppHost {

	private WheelMain picker(int layout, boolean cars) {
		View view = LayoutInflater.from(app).inflate(layout, null);
		WheelMain main = new WheelMain(view, cars);
		// Fixed at 1000 before any show method is called on the picker.
		main.screenheight = 1000;
		return main;
	}

	private static int itemHeight(WheelView wheel) {
		wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The wheel is taken as five rows tall, so a drag of ih moves the wheel by one item.
		return wheel.getMeasuredHeight() / 5;
	}

	/** A finger down, moves by each of dys (negative is up), then up. */
	private static void drag(WheelView wheel, int... dys) {
		long t = SystemClock.uptimeMillis();
		float y = 500;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int dy : dys) {
			y += dy;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
	}

	@Test
	public void cyclicPlateWheelsTurnItemByItemAndWrap() {
		WheelMain main = picker(R.layout.selectbirthday, false);
		main.showHours(1, 1);
		assertEquals("京B", main.getTime());
		WheelView province = (WheelView) main.getView().findViewById(R.id.hours);
		WheelView letter = (WheelView) main.getView().findViewById(R.id.min);
		int ih = itemHeight(province);
		final List<String> told = new ArrayList<String>();
		province.addChangingListener((wheel, from, to) -> told.add(from + ">" + to));
		province.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				told.add("start");
			}

			public void onScrollingFinished(WheelView wheel) {
				told.add("end");
			}
		});

		// The moves add up to two items plus one pixel. The listeners see one start, two
		// single-step changes and one end.
		drag(province, -ih / 2, -ih / 2 - 1, -ih);
		assertEquals("[start, 1>2, 2>3, end]", told.toString());
		drag(letter, ih);
		assertEquals("渝A", main.getTime());
		// Dragging the letter wheel down from A wraps round to Z.
		drag(letter, ih);
		assertEquals("渝Z", main.getTime());
		drag(province, 4 * ih);
		assertEquals("台Z", main.getTime());
		// Two items up from Z wraps through A to B.
		drag(letter, -2 * ih);
		assertEquals("台B", main.getTime());
		// A drag of half an item changes nothing.
		drag(province, ih / 2);
		assertEquals("台B", main.getTime());

		// The same hours wheel now gives the value read by getCarset.
		main.showcarset(2, 0);
		assertEquals("4", main.getCarset());
		drag(province, -ih);
		assertEquals("2", main.getCarset());
	}

	@Test
	public void nonCyclicCarWheelStopsAtItsEnds() {
		WheelMain main = picker(R.layout.selectcar, true);
		main.showcartype(1, 300);
		assertEquals("A 阿尔法罗密欧", main.getCartype());
		WheelView cars = (WheelView) main.getView().findViewById(R.id.cars);
		int ih = itemHeight(cars);
		drag(cars, 3 * ih);
		assertEquals("A 奥迪", main.getCartype());
		drag(cars, ih + ih / 2, -ih);
		assertEquals("A 阿尔法罗密欧", main.getCartype());
		// An index past the end shows the last car.
		cars.setCurrentItem(1000);
		assertEquals("Z 众泰", main.getCartype());
		// Pushing past the last item keeps the wheel on it.
		drag(cars, -2 * ih);
		assertEquals("Z 众泰", main.getCartype());
		drag(cars, ih);
		assertEquals("Z 中华", main.getCartype());
	}
}
