package com.prinerex.carpool.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Turns action_personInfoEdited into message 301 on MeActivity's handler, which reloads the
 * user info.
 */
public class MeBroadcastReceiver {
	private MeActivity act;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;

	public MeBroadcastReceiver(MeActivity act) {
		this.act = act;
	}

	public void registerAndReceive() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(act);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_personInfoEdited");

		// 个人信息修改后重新加载(301)
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action_personInfoEdited")) {
					act.mHandler.removeMessages(301);
					Message msg = act.mHandler.obtainMessage(301);
					act.mHandler.sendMessage(msg);
				}
			}
		};

		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}
}
