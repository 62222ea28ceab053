/*
 * Home screen with two entries that open PublishCarpoolActivity or FindCarpoolActivity through
 * openGroupActivity. It registers a HomeBroadcastReceiver on creation, and a msg_to_carpoolin
 * message sent to mHandler opens the find screen as a tap would.
 */
package com.prinerex.carpool.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.utils.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HomeActivity extends BaseActivity {

	@ViewInject(R.id.carpool_out)
	private LinearLayout carpool_out;// 发送发布
	@ViewInject(R.id.carpool_in)
	private LinearLayout carpool_in;// 发送匹配

	private HomeBroadcastReceiver broadcastReceiver;

	/**
	 * Message msg_to_carpoolin acts like a tap on carpool_in and opens the find screen. Any
	 * exception during the click is swallowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case Constant.msg_to_carpoolin:
					// performClick runs the OnClick handler bound by ViewUtils.inject; before
					// injection carpool_in is null, and the failure is caught and ignored.
					carpool_in.performClick();
					break;

				default:
					break;
				}

			} catch (Exception e) {

			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		ViewUtils.inject(this);
		broadcastReceiver = new HomeBroadcastReceiver(this);
		broadcastReceiver.registerAndReceive();
	}

	@Override
	public void onResume() {
		// Registers only while the field is null; once onCreate has set it, resuming does not
		// register again.
		if (broadcastReceiver == null) {
			broadcastReceiver = new HomeBroadcastReceiver(this);
			broadcastReceiver.registerAndReceive();
		}
		super.onResume();
	}

	@OnClick({ R.id.carpool_out, R.id.carpool_in })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_out:
			openGroupActivity(PublishCarpoolActivity.class,
					new Intent(this, PublishCarpoolActivity.class));
			break;
		case R.id.carpool_in:
			openGroupActivity(FindCarpoolActivity.class,
					new Intent(this, FindCarpoolActivity.class));
			break;

		default:
			break;
		}
	}

}
