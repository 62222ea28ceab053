/*
 * Posts and cancels app notifications from a Service. Tapping one opens the given activity class
 * with extras: one marks that it came from a notification, and pType optionally carries the user
 * type.
 */
package com.prinerex.carpool.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.prinerex.carpool.R;

public class NotificationMessage {
	
	private Service mService = null;
	private NotificationManager mNotifyMana = null;
	private Class<?> mActClass = null;
	
	
	public NotificationMessage(Service service, Class<?> actClass){
		this.mService = service;
		mActClass = actClass;
		mNotifyMana = (NotificationManager)mService.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	
	/*显示通告*/
	@SuppressWarnings("deprecation")
	public void showNotification(int notificationId, String txt, Integer userType){
		CharSequence text = txt;
		Notification notification = new Notification(R.drawable.logo04, text, System.currentTimeMillis());
		PendingIntent contentIntent;
		
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
		// rather than an activity.
		Intent appIntent = new Intent(mService, mActClass);
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		appIntent.putExtra("fromNotifiction", true);
		if(userType != null)
			appIntent.putExtra("pType", userType.intValue());
		// Using notificationId as the request code keeps each PendingIntent distinct.
		// FLAG_UPDATE_CURRENT then refreshes extras only for a notification with the same id.
		contentIntent = PendingIntent.getActivity(mService, notificationId, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mService, mService.getText(R.string.app_name), text, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = new long[]{100, 240, 100, 500};
		mNotifyMana.notify(notificationId, notification);
	}
	
	/*取消通告*/
	public void cancelNotification(int notificationId){
		if(mNotifyMana != null)
			mNotifyMana.cancel(notificationId);
	}
	
	

}
