/*
 * super.onCreate runs before showActivity, so the group exists before HomeActivity is added
 * through the same showActivity call that openGroupActivity uses for later screens.
 */
package com.prinerex.carpool.activity.groupactivity;

import android.content.Intent;
import android.os.Bundle;

import com.prinerex.carpool.activity.main.HomeActivity;

/**
 * The tab's group; its first screen is HomeActivity.
 */
public class HomeGroupActivity extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActivity(HomeActivity.class, new Intent(this, HomeActivity.class));
	}
}
