/*
 * super.onCreate runs before showActivity, so the group exists before RouteActivity is added
 * through the same showActivity call that openGroupActivity uses for later screens.
 */
package com.prinerex.carpool.activity.groupactivity;

import android.content.Intent;
import android.os.Bundle;

import com.prinerex.carpool.activity.route.RouteActivity;

/**
 * The tab's group; its first screen is RouteActivity.
 */
public class RouteGroupActivity extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActivity(RouteActivity.class, new Intent(this, RouteActivity.class));
	}
}
