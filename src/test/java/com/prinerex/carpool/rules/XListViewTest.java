/*
 * Checks XListView's pull-to-refresh header. The header rests hidden above the list, with a
 * negative top padding equal to its content height. A short pull only shows it, while a long pull
 * that is released starts one refresh, which stays open until stopRefresh. The helpers send raw
 * touch events, and press leaves the finger down so the mid-drag state can be inspected.
 */
package com.prinerex.carpool.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.host.AppHost;
import com.prinerex.carpool.views.XListView;

import org.junit.Test;

public class XListViewTest extends AppHost {
	/**
	 * How many times onRefresh was called.
	 */
	private int refreshes;
	private XListView list;
	private View header;

	private void setUpList() {
		Activity activity = launch(Activity.class, new Intent());
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
			}
		});
		activity.setContentView(list);
		idle();
		// Position 0 of the list's adapter is the header view, and the tests read the hints and
		// padding from it.
		header = list.getAdapter().getView(0, null, list);
	}

	private void touch(int action, int y) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	private void press(int dy) {
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 10 + dy);
	}

	private void pull(int dy) {
		press(dy);
		touch(MotionEvent.ACTION_UP, 10 + dy);
	}

	private String hint() {
		return ((TextView) header.findViewById(R.id.xlistview_header_hint_textview)).getText().toString();
	}

	@Test
	public void pullingPastTheHeaderRefreshesOnceAndStopRefreshCollapses() {
		setUpList();
		int content = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		assertEquals(-content, header.getPaddingTop());
		assertEquals(1, list.getHeaderViewsCount());
		// The header row is not enabled, and the data starts at position 1.
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("a", list.getItemAtPosition(1));

		press(content);
		assertEquals("下拉刷新", hint());
		assertTrue(header.getPaddingTop() > -content);
		touch(MotionEvent.ACTION_UP, 10 + content);
		// Pulling by exactly the content height is not enough to refresh, and release snaps the
		// header back.
		assertEquals(0, refreshes);
		assertEquals(-content, header.getPaddingTop());

		press(3 * content);
		assertEquals("松开刷新数据", hint());
		assertTrue(header.getPaddingTop() > 0);
		touch(MotionEvent.ACTION_UP, 10 + 3 * content);
		assertEquals(1, refreshes);
		assertEquals(0, header.getPaddingTop());
		assertEquals("正在加载...", hint());
		// A further pull during a refresh neither fires again nor moves the header.
		pull(3 * content);
		assertEquals(1, refreshes);
		assertEquals(0, header.getPaddingTop());

		list.stopRefresh();
		assertEquals(-content, header.getPaddingTop());
		assertEquals("下拉刷新", hint());
		pull(3 * content);
		assertEquals(2, refreshes);
	}

	@Test
	public void withPullRefreshDisabledNothingHappens() {
		setUpList();
		list.setPullRefreshEnable(false);
		int top = header.getPaddingTop();
		press(500);
		assertEquals(top, header.getPaddingTop());
		touch(MotionEvent.ACTION_UP, 510);
		assertEquals(0, refreshes);
		assertEquals(top, header.getPaddingTop());
		// The header content stays hidden, and the padding keeps its negative resting value.
		assertFalse(header.findViewById(R.id.xlistview_header_content).isShown());
		assertTrue(top < 0);
	}
}
