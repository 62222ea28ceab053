/*
 * Relays a notification tap to MainTabActivity: it forwards only the fromNotifiction flag and a
 * pType other than -1 from its own launch intent, starts the main tab screen, and finishes at once
 * so it leaves nothing on the back stack.
 */
package com.prinerex.carpool.activity;

import android.content.Intent;
import android.os.Bundle;

import com.prinerex.carpool.activity.base.BaseActivity;

/**
 * 通知跳转的过渡页面，将通知参数转给主页面
 */
public class ForNotificationActivity extends BaseActivity {

	String id=null;
	String roles=null;
	String token=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent thisIntent=new Intent(ForNotificationActivity.this,
				MainTabActivity.class);
		Intent intent=getIntent();
		if(intent!=null){
			boolean fromNotifiction=intent.getBooleanExtra("fromNotifiction", false);
			Integer pType=intent.getIntExtra("pType", -1);
			if(fromNotifiction)
				thisIntent.putExtra("fromNotifiction", true);
			// -1 is the default that getIntExtra returns when no pType was sent, so pType is
			// forwarded only if the notification set it.
			if (pType!=null && pType.intValue()!=-1) {
				thisIntent.putExtra("pType", pType.intValue());
			}
		}
		startActivity(thisIntent);
		finish();
	}
}
