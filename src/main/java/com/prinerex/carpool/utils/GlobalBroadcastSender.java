/*
 * Sends in-process broadcasts through LocalBroadcastManager, one method per action constant from
 * Constant, and only receivers registered with the same local manager get them. Two methods attach
 * an optional Integer "pType" extra, and the download method attaches an "apkUrl" extra.
 */
package com.prinerex.carpool.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class GlobalBroadcastSender{
	private LocalBroadcastManager mLocalBroadcastManager;
	public GlobalBroadcastSender(Context cxt){
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(cxt);
	}
	
	public void broadcast_to_mainTab2(){
		Intent intent = new Intent(Constant.action_to_mainTab2);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	
	public void broadcast_to_carrun(){
		Intent intent = new Intent(Constant.action_to_carrun);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	public void broadcast_personInfoEdited(){
		Intent intent = new Intent(Constant.action_personInfoEdited);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	/**
	 * 启动同乘
	 * @param pType 身份
	 */
	public  void broadcast_carpoolOn(Integer pType){
		Intent intent = new Intent(Constant.action_carpoolOn);
		// When pType is null no extra is added, so receivers that read "pType" must handle its
		// absence, for example through a default value.
		if(pType!=null){
			intent.putExtra("pType", pType);
		}
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	/**
	 * 取消同乘
	 */
	public  void broadcast_carpoolCancel(){
		Intent intent = new Intent(Constant.action_carpoolCancel);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 通知乘客或司机身份
	 * @param pType 身份
	 */
	public void broadcast_carpoolPtype(Integer pType){
		Intent intent = new Intent(Constant.action_carpoolPtye);
		if(pType!=null){
			intent.putExtra("pType", pType);
		}
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	
	public void broadcast_downloadApk(String apkUrl){
		// A null or empty URL sends nothing at all, so no receiver learns of the download.
		if(apkUrl!=null && !apkUrl.equals("")){
			Intent intent = new Intent(Constant.action_downloadApk);
			intent.putExtra("apkUrl", apkUrl);
			mLocalBroadcastManager.sendBroadcast(intent);
		}
	}
}
