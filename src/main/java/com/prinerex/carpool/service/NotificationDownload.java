/*
 * Drives a single download-status notification for UpdateInfoService. initDownNotification builds
 * one Notification with a custom RemoteViews layout. Each update method then changes its text and
 * re-posts it under the same fixed id, so the new post replaces the old one. initDownNotification
 * must run before any update method, since they use the fields it sets.
 */
package com.prinerex.carpool.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prinerex.carpool.R;

public class NotificationDownload {
	/**
	 * One fixed id is shared by every notify and cancel, so only one download notification is ever
	 * shown.
	 */
	private static final int thisNotifyId = 10101010;
	
	private UpdateInfoService sv;
	private NotificationManager mNotifManager;
	//通知栏消息
	private Notification mDownNotification;
	//notification的布局文件
	private RemoteViews mContentView;
	//点击notification跳转的intent
	private PendingIntent mDownPendingIntent;
	
	public NotificationDownload(UpdateInfoService sv){
		this.sv = sv;
		mNotifManager = (NotificationManager) sv.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	//初始化NotificationDownload
	@SuppressWarnings("deprecation")
	public void initDownNotification() {
		mDownNotification = new Notification(android.R.drawable.stat_sys_download, "",
				System.currentTimeMillis());
		//点击后自动清除该notification
		mDownNotification.flags = Notification.FLAG_AUTO_CANCEL;
		
		mContentView = new RemoteViews(sv.getPackageName(), R.layout.notification_download);
		
		// The PendingIntent wraps an empty Intent, so the notification names no target activity.
		mDownPendingIntent = PendingIntent.getActivity(sv, 0, new Intent(), 0);
		
		mDownNotification.contentView = mContentView;
		mDownNotification.contentIntent = mDownPendingIntent;
		//设置滚动时的提示
		mDownNotification.tickerText = "限号行";
	}
	
	public void updateDownStart(String info){
		//设置下载信息
		mContentView.setTextViewText(R.id.downloadInfo, info);
		//准备通知
		mNotifManager.notify(thisNotifyId, mDownNotification);// thisNotifyId为标示号
	}
	
	/**
	 * On success the notification is removed. On failure it stays with the error text so the user
	 * can still see it.
	 */
	public void updateDownEnd(boolean bOK, String info){
		if(bOK){
			mNotifManager.cancel(thisNotifyId);
		}else{
			//设置下载信息
			mContentView.setTextViewText(R.id.downloadInfo, info);
			//准备通知
			mNotifManager.notify(thisNotifyId, mDownNotification);// thisNotifyId为标示号
		}
	}
	/**
	 * Re-posting the same Notification object with new text updates the visible entry rather than
	 * adding another.
	 */
	public void updateDowning(String info){
		//设置下载信息
		mContentView.setTextViewText(R.id.downloadInfo, info);
		//准备通知
		mNotifManager.notify(thisNotifyId, mDownNotification);// thisNotifyId为标示号
		
	}
}
