/*
 * Sends the first launch of the app to the guide screen and every later launch to the welcome
 * screen. Only the presence of the isFirstIn preference matters: the first run saves it before
 * leaving, and finish() removes this screen from the back stack.
 */
package com.prinerex.carpool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinerex.carpool.preference.MySharedPreferences;

/**
 * 启动界面 根据是否首次启动跳转到引导页或欢迎页
 * 
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String teach = MySharedPreferences.getValueByKey(SplashActivity.this,
				"isFirstIn");

		if (teach != null) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		} else {
			MySharedPreferences.save(SplashActivity.this, "isFirstIn", "false");
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
