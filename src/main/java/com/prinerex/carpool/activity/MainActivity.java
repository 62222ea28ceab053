/*
 * Single-button screen that returns a result: tapping button1 puts "成功" under the key "key" in the
 * result intent's extras, sets result code 1000 and finishes.
 */
package com.prinerex.carpool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prinerex.carpool.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainActivity extends Activity {
	@ViewInject(R.id.button1)
	private Button button1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_ = new Intent();

				Bundle bundle_ = new Bundle();
				bundle_.putString("key", "成功");

				intent_.putExtras(bundle_);
				// 1000 is not RESULT_OK, so the calling activity must check for this exact code to
				// read the extras.
				setResult(1000, intent_);
				finish();
			}
		});
	}
}
