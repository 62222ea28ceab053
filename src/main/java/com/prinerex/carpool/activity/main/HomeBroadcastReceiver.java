/*
 * Registers an in-process receiver through LocalBroadcastManager for one action. Nothing happens
 * until registerAndReceive is called after construction. onReceive does no work itself; it only
 * posts a message to HomeActivity's mHandler, so the screen change runs wherever that handler's
 * looper runs.
 */
package com.prinerex.carpool.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.prinerex.carpool.utils.Constant;

/**
 * Turns action_to_mainTab3 into message msg_to_carpoolin on HomeActivity's handler, which opens
 * the find screen.
 */
public class HomeBroadcastReceiver {
	private HomeActivity act;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;

	public HomeBroadcastReceiver(HomeActivity act) {
		this.act = act;
	}

	public void registerAndReceive() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_to_mainTab3");

		// 继续找拼车: 打开找拼车界面(msg_to_carpoolin)
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action_to_mainTab3")) {
					// Dropping pending copies first collapses several broadcasts, arriving before
					// the handler runs, into one message.
					act.mHandler.removeMessages(Constant.msg_to_carpoolin);
					Message msg = act.mHandler.obtainMessage(Constant.msg_to_carpoolin);
					act.mHandler.sendMessage(msg);
				}
			}
		};

		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}
}
