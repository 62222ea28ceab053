/*
 * super.onCreate runs before showActivity, so the group exists before NearbyActivity is added
 * through the same showActivity call that openGroupActivity uses for later screens.
 */
package com.prinerex.carpool.activity.groupactivity;

import android.content.Intent;
import android.os.Bundle;

import com.prinerex.carpool.activity.nearby.NearbyActivity;

/**
 * The tab's group; its first screen is NearbyActivity.
 */
public class NearbyGroupActivity extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActivity(NearbyActivity.class, new Intent(this, NearbyActivity.class));
	}
}
