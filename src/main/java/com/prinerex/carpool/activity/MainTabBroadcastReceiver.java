/*
 * Connects local broadcasts to MainTabActivity by mapping four actions onto messages posted to the
 * activity's mHandler, which runs them on the main thread. Each registerAndReceive call creates a
 * new receiver and overwrites the old reference, so unRegisterBroadcastReceiver must run first, as
 * onResume does.
 */
package com.prinerex.carpool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.prinerex.carpool.utils.Constant;

public class MainTabBroadcastReceiver {
	private MainTabActivity act;
	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mReceiver;
	
	public MainTabBroadcastReceiver(MainTabActivity act) {
		this.act = act;
	}

	public void registerAndReceive() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(act);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_carpoolOn");
		intentFilter.addAction("action_to_mainTab3");
		intentFilter.addAction("action_to_carrun");
		// 程序升级,直接结束程序
		intentFilter.addAction("action_carpoolFinishForUpdateApp");
		
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String tag = intent.getAction();
				if (tag.equals("action_to_mainTab3")) {
					
					// Removing a pending message of the same kind before sending collapses a burst
					// of broadcasts into a single tab switch. This action maps to msg_to_tab_2,
					// which checks radio_button1.
					act.mHandler.removeMessages(Constant.msg_to_tab_2);
					Message msg = act.mHandler.obtainMessage(Constant.msg_to_tab_2);
					act.mHandler.sendMessage(msg);
					
				} else if (tag.equals("action_to_carrun")) {
					
					// action_to_carrun and action_carpoolOn both lead to msg_to_tab_3, which
					// checks radio_button2.
					act.mHandler.removeMessages(Constant.msg_to_tab_3);
					Message msg = act.mHandler.obtainMessage(Constant.msg_to_tab_3);
					act.mHandler.sendMessage(msg);
					
				} else if (tag.equals("action_carpoolOn")) {

					act.mHandler.removeMessages(Constant.msg_to_tab_3);
					Message msg = act.mHandler.obtainMessage(Constant.msg_to_tab_3);
					act.mHandler.sendMessage(msg);
					
				} else if (tag.equals("action_carpoolFinishForUpdateApp")) {

					// Leads to finish() on the activity through its handler.
					act.mHandler.removeMessages(Constant.msg_app_finish);
					Message msg = act.mHandler.obtainMessage(Constant.msg_app_finish);
					act.mHandler.sendMessage(msg);
					
				}
			}
		};
		
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}
	
	public void unRegisterBroadcastReceiver() {
		// Before the first registration both fields are null, so the call does nothing.
		if (mLocalBroadcastManager!=null && mReceiver!=null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
}
