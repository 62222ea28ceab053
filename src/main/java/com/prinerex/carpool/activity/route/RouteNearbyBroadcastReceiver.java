/*
 * Registers one receiver with LocalBroadcastManager for three actions, each of which posts the
 * same message to RouteNearbyActivity's mHandler. registerAndReceive must be called before
 * unRegisterBroadcastReceiver has anything to remove. Both use the same manager and receiver
 * fields, so the receiver removed is the one that was added.
 */
package com.prinerex.carpool.activity.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.prinerex.carpool.utils.Constant;

/**
 * Closes RouteNearbyActivity when the search for a partner ends: any of the three local
 * broadcasts posts msg_to_routeNearbyFinish to the activity's handler.
 */
public class RouteNearbyBroadcastReceiver {
	private RouteNearbyActivity act;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;

	public RouteNearbyBroadcastReceiver(RouteNearbyActivity act) {
		this.act = act;
	}

	public void registerAndReceive() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_to_mainTab3");
		filter.addAction("action_to_carrun");
		filter.addAction("action_carpoolOn");

		// 收到任一广播都通知界面关闭(msg_to_routeNearbyFinish)
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// No action check is needed: the filter admits only the three actions, and all of
				// them lead to the same message. Queued copies are removed first, so the handler
				// sees one.
				act.mHandler.removeMessages(Constant.msg_to_routeNearbyFinish);
				Message msg = act.mHandler.obtainMessage(Constant.msg_to_routeNearbyFinish);
				act.mHandler.sendMessage(msg);
			}
		};

		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	/**
	 * Calling this twice also reaches unregisterReceiver a second time, because the fields are not
	 * cleared afterwards.
	 */
	public void unRegisterBroadcastReceiver() {
		// Does nothing if registerAndReceive was never called.
		if (mLocalBroadcastManager != null && mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
}
