/*
 * Holds one app-wide stack of activities and closes them all: clearStack takes entries from the
 * top down, finishes each one that is not null, and pops every entry, nulls included, until the
 * stack is empty.
 */
package com.prinerex.carpool.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityStackUtil {
	public static Stack<Activity> ACTIVITY_STACK = new Stack<Activity>();

	public static void clearStack() {
		while (!ACTIVITY_STACK.isEmpty()) {
			Activity activity = ACTIVITY_STACK.peek();
			if (activity != null) {
				activity.finish();
				ACTIVITY_STACK.pop();
				Log.i("移除",activity.toString());
			} else {
				ACTIVITY_STACK.pop();
				Log.i("移除",String.valueOf(activity));
			}
		}
	}
	
}
