package com.prinerex.carpool.activity.groupactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.prinerex.carpool.activity.route.RouteActivity;

/**
 * The tab's group; its first screen is RouteActivity.
 */
public class RouteGroupActivity extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, RouteActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity("RouteActivity", intent);
		View view = window.getDecorView();
		// 把我们的view压入堆栈
		stack.push(view);
		container.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);
	}
}
