/*
 * Listens for in-app local broadcasts with action action_downloadApk. It forwards the apkUrl extra
 * to UpdateInfoService's handler as a msg_downloadApk message, so the download starts from the
 * handler's thread. unRegisterBroadcastReceiver only has something to remove after
 * registerAndReceive has run.
 */
package com.prinerex.carpool.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.prinerex.carpool.utils.Constant;

public class ServiceBroadcastReceiver {
	private UpdateInfoService sv;
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;

	public ServiceBroadcastReceiver(UpdateInfoService sv) {
		this.sv = sv;
	}

	public void registerAndReceive(){
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(sv);
		
		IntentFilter mFilter = new IntentFilter();
		// 注册广播过滤器
		mFilter.addAction("action_downloadApk");

		/** 广播接收，收到下载apk的请求后交给服务的Handler处理 */
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();  
				if( action.equals("action_downloadApk") ){
					String apkUrl = intent.getStringExtra("apkUrl");
					// Missing or empty URLs are dropped here, before any message is queued.
					if(apkUrl == null || apkUrl.equals(""))
						return;					
					// Removing pending download messages first means that if several requests
					// arrive before the handler runs, only the latest URL is handled.
					sv.mHandler.removeMessages(Constant.msg_downloadApk);
					Message msg = sv.mHandler.obtainMessage(Constant.msg_downloadApk);
					Bundle bundle = new Bundle();
					bundle.putString("apkUrl", apkUrl);
					msg.setData(bundle);
					sv.mHandler.sendMessage(msg);
				}
				
			}
		};

		mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
	}

	/**
	 *  注销广播接收
	 */
	public void unRegisterBroadcastReceiver(){
		// Guards against unregistering when registerAndReceive never ran.
		if(mLocalBroadcastManager != null && mReceiver != null){
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
}
