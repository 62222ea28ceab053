/*
 * Listens for one in-process action through LocalBroadcastManager once registerAndReceive is
 * called. Each matching broadcast becomes a message on MeActivity's mHandler instead of being
 * handled in onReceive, so the reload is done by the activity's own handler code.
 */
package com.prinerex.carpool.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.prinerex.carpool.utils.Constant;

/**
 * Turns action_personInfoEdited into message msg_to_reloadPersonInfo on MeActivity's handler,
 * which reloads the user info.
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

		// 个人信息修改后重新加载(msg_to_reloadPersonInfo)
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action_personInfoEdited")) {
					// Removing any queued reload first means a burst of edits triggers a single
					// reload.
					act.mHandler.removeMessages(Constant.msg_to_reloadPersonInfo);
					Message msg = act.mHandler.obtainMessage(Constant.msg_to_reloadPersonInfo);
					act.mHandler.sendMessage(msg);
				}
			}
		};

		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}
}
