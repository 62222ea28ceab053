/*
 * Wraps a LocalBroadcastManager registration for RouteActivity. registerAndReceive builds a fresh
 * receiver on each call and keeps only the latest one in mReceiver. The old receiver must
 * therefore be unregistered first, which RouteActivity.onResume does before each call.
 */
package com.prinerex.carpool.activity.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.prinerex.carpool.utils.Constant;

/**
 * Listens for three in-app broadcasts and forwards each to RouteActivity.mHandler as what
 * msg_to_carpoolOn, msg_to_carpoolCancel or msg_to_carpoolPtype. The actual handling then runs
 * through the activity's handler.
 */
public class RouteBroadcastReceiver {

	private LocalBroadcastManager mLocalBroadcastManager = null;
	private BroadcastReceiver mReceiver;
	/**
	 * The owner whose mHandler receives the forwarded messages.
	 */
	private RouteActivity act;

	public RouteBroadcastReceiver(RouteActivity act) {
		this.act = act;
	}

	public void registerAndReceive() {
		// Only in-process broadcasts arrive, so senders must post through LocalBroadcastManager as
		// well.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_carpoolOn");
		filter.addAction("action_carpoolCancel");
		filter.addAction("action_carpoolPtye");

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("action_carpoolOn")) {
					// -1 marks a missing pType extra, in which case no Bundle is attached.
					Integer pType = intent.getIntExtra("pType", -1);
					// Drops any not-yet-handled message of the same kind, so a burst of broadcasts
					// is handled once per pending batch.
					act.mHandler.removeMessages(Constant.msg_to_carpoolOn);
					Message msg = act.mHandler
							.obtainMessage(Constant.msg_to_carpoolOn);
					if (pType != null && pType != -1) {
						Bundle b = new Bundle();
						b.putInt("pType", pType);
						msg.setData(b);
					}
					// mHandler was created with the activity on the main thread, so handleMessage
					// runs there and may touch views.
					act.mHandler.sendMessage(msg);
				} else if (action.equals("action_carpoolCancel")) {
					act.mHandler.removeMessages(Constant.msg_to_carpoolCancel);
					Message msg = act.mHandler
							.obtainMessage(Constant.msg_to_carpoolCancel);
					act.mHandler.sendMessage(msg);
				} else if (action.equals("action_carpoolPtye")) {
					Integer pType = intent.getIntExtra("pType", -1);
					act.mHandler.removeMessages(Constant.msg_to_carpoolPtype);
					Message msg = act.mHandler
							.obtainMessage(Constant.msg_to_carpoolPtype);
					if (pType != null && pType != -1) {
						Bundle b = new Bundle();
						b.putInt("pType", pType);
						msg.setData(b);
					}
					act.mHandler.sendMessage(msg);
				}

			}
		};
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	public void unRegisterBroadcastReceiver() {
		// The null checks make this callable before registerAndReceive has ever run, as happens on
		// the first onResume.
		if (mLocalBroadcastManager != null && mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
}
