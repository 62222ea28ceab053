/*
 * Drives a fresh device's first start from SplashActivity through the guide and the welcome screen
 * to the main tabs. A second start from SplashActivity is expected to skip the guide and open
 * WelcomeActivity.
 */
package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.GuideActivity;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.SplashActivity;
import com.prinerex.carpool.activity.WelcomeActivity;
import com.prinerex.carpool.host.AppHost;

import org.junit.Test;

public class FirstStartTest extends AppHost {

	@Test
	public void firstStartShowsTheGuideThenLaterStartsGoToWelcome() throws Exception {
		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		GuideActivity guide = next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The pager is moved to its third page (index 2) before the button is clicked, and idle()
		// lets that change settle.
		pager.setCurrentItem(2);
		idle();
		guide.findViewById(R.id.comein).performClick();
		next(WelcomeActivity.class);
		// 3.5 s of looper time passes the welcome screen's 3 s wait.
		later(3500);
		MainTabActivity main = next(MainTabActivity.class);
		assertTrue(main.radio_button0.isChecked());

		launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// This compares class names because next() without a type returns a plain Activity.
		assertEquals(WelcomeActivity.class.getName(), next().getClass().getName());
	}
}
