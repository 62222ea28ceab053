/*
 * Roots its activity group at MeActivity, started under the id "MeActivity", and asks that
 * activity to reload user info each time the group resumes.
 */
package com.prinerex.carpool.activity.groupactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.prinerex.carpool.activity.me.MeActivity;

public class MeGroupActivity extends BaseActivityGroup {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity("MeActivity", intent);
		View view = window.getDecorView();
		// 把我们的view压入堆栈
		stack.push(view);
		// Pushed first, this view is the stack's root, which the base class never pops.
		container.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);

	}

	/**
	 * getActivity looks the child up by the id used in onCreate, so both strings must match; a
	 * null result skips the refresh.
	 */
	public void onResume() {
		super.onResume();
		MeActivity meAct = (MeActivity) getLocalActivityManager().getActivity(
				"MeActivity");
		if (meAct != null) {
			meAct.getUserInfo();
		}

	}
	

}
