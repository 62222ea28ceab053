/*
 * Manages a LocalBroadcastManager registration on behalf of HistoryRouteActivity. Each
 * registerAndReceive call builds a new receiver for the two actions, and
 * unRegisterBroadcastReceiver removes only the latest one. That is why the activity unregisters
 * before each register.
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
 * Closes HistoryRouteActivity when either local broadcast arrives. It does this by posting
 * msg_to_historyRouteFinish to the activity's handler.
 */
public class HistoryRouteBroadcastReceiver {
	/**
	 * Used only to reach the activity's mHandler; the receiver posts a message there instead of
	 * finishing the activity itself.
	 */
	private HistoryRouteActivity act;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;

	public HistoryRouteBroadcastReceiver(HistoryRouteActivity act) {
		this.act = act;
	}

	public void registerAndReceive() {
		// 获取实例
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(act);
		// 注册广播
		IntentFilter filter = new IntentFilter();

		filter.addAction("action_to_mainTab3");
		filter.addAction("action_to_carrun");

		// 收到任一广播都通知界面关闭(msg_to_historyRouteFinish)
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("action_to_mainTab3")) {
					// Removing any pending finish message first keeps at most one queued, so two
					// quick broadcasts still close the screen only once.
					act.mHandler.removeMessages(Constant.msg_to_historyRouteFinish);
					Message msg = act.mHandler.obtainMessage(Constant.msg_to_historyRouteFinish);
					act.mHandler.sendMessage(msg);
				}else if(action.equals("action_to_carrun")){
					act.mHandler.removeMessages(Constant.msg_to_historyRouteFinish);
					Message msg = act.mHandler.obtainMessage(Constant.msg_to_historyRouteFinish);
					act.mHandler.sendMessage(msg);
				}
			}
		};

		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	public void unRegisterBroadcastReceiver() {
		// Both fields stay null until registerAndReceive first runs, so before then this does
		// nothing.
		if (mLocalBroadcastManager != null && mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
}
