/*
 * Checks how BaseActivityGroup stacks screens inside one tab. Each opened screen is pushed, and
 * its decor view becomes the container's only child. Going back by finishView or by the back key
 * pops one screen after a 300 ms delay and shows the previous screen's same view again. At the
 * root both ways of going back return false and change nothing, and repeated backs before the
 * delay ends pop no further than the root.
 */
package com.prinerex.carpool.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.groupactivity.BaseActivityGroup;
import com.prinerex.carpool.activity.main.PublishCarpoolActivity;
import com.prinerex.carpool.activity.nearby.NearbyActivity;
import com.prinerex.carpool.activity.nearby.NearbyMainActivity;
import com.prinerex.carpool.host.AppHost;

import org.junit.Test;

public class GroupStackTest extends AppHost {

	/**
	 * Also asserts that the container holds exactly one child, so a pushed screen replaces the old
	 * view instead of stacking on it.
	 */
	private static View shownIn(BaseActivityGroup group) {
		assertEquals(1, group.getContainer().getChildCount());
		return group.getContainer().getChildAt(0);
	}

	@Test
	public void openedScreensArePushedAndBackGoesOneScreenAfterTheDelay() {
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		BaseActivityGroup group = (BaseActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		NearbyActivity nearby = (NearbyActivity) screen(main);
		View root = shownIn(group);
		assertSame(nearby.getWindow().getDecorView(), root);
		assertFalse(group.finishView());
		assertFalse(group.onKeyDown(KeyEvent.KEYCODE_BACK, back));

		nearby.openGroupActivity(NearbyMainActivity.class, new Intent(nearby, NearbyMainActivity.class));
		NearbyMainActivity choose = (NearbyMainActivity) screen(main);
		View second = shownIn(group);
		assertSame(choose.getWindow().getDecorView(), second);
		choose.findViewById(R.id.driver).performClick();
		BaseActivity publish = (BaseActivity) screen(main);
		assertTrue(publish instanceof PublishCarpoolActivity);
		assertEquals(3, group.getStack().size());
		assertSame(publish.getWindow().getDecorView(), shownIn(group));

		publish.finishView();
		// The pop is delayed: one millisecond short of 300, the stack still holds three screens.
		later(299);
		assertEquals(3, group.getStack().size());
		later(1);
		assertEquals(2, group.getStack().size());
		// The earlier view object comes back, not a newly built one.
		assertSame(second, shownIn(group));

		assertTrue(group.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		later(299);
		assertSame(second, shownIn(group));
		later(1);
		assertSame(root, shownIn(group));
		assertFalse(group.finishView());
		assertFalse(group.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, group.getStack().size());

		// two quick backs from the second screen stop at the root
		nearby.openGroupActivity(NearbyMainActivity.class, new Intent(nearby, NearbyMainActivity.class));
		// The && makes the second finishView run only if the first returned true; both return
		// true, yet after the delay only the root is shown.
		assertTrue(group.finishView() && group.finishView());
		later(300);
		assertSame(root, shownIn(group));
		nearby.openGroupActivity(NearbyMainActivity.class, new Intent(nearby, NearbyMainActivity.class));
		assertTrue(group.onKeyDown(KeyEvent.KEYCODE_BACK, back) && group.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		later(300);
		assertSame(root, shownIn(group));
		assertFalse(group.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}
}
