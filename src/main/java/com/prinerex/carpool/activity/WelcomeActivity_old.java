/*
 * Shows the welcome layout for a fixed three seconds, after restoring the saved ID into MyApp and
 * initialising the URL and string config, then opens the main tabs and finishes. The delayed open
 * is posted on mHandler, and onDestroy removes it, so leaving early never launches the main
 * screen.
 */
package com.prinerex.carpool.activity;

import android.os.Bundle;
import android.os.Handler;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.prinerex.carpool.utils.ConstantForStringConfig;

/**
 * 欢迎界面 加载先前的设置数据
 * 
 */
public class WelcomeActivity_old extends BaseActivity {

	String id = null;
	String roles = null;
	String token = null;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		id = MySharedPreferences
				.getValueByKey(WelcomeActivity_old.this, "ID");
		if (id != null) { 
			MyApp.setID(id);
		}
		
		URL.init(WelcomeActivity_old.this);
		ConstantForStringConfig.init(WelcomeActivity_old.this);
		// The wait starts only after the config init and does not depend on any login, so the
		// screen stays up for at least 3000 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openActivity(MainTabActivity.class);
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// 离开欢迎界面后不再打开主界面
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
