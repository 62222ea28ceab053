/*
 * Offers nine head pictures and hands the chosen one back to the activity that started it. Tapping
 * picture n puts the int n (1 to 9) under the extra "name", sets result code 1000 and finishes.
 * The back button finishes without setting a result, so the caller gets the platform's default
 * cancelled result and no extra.
 */
package com.prinerex.carpool.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ChooseHeadPicActivity extends BaseActivity {
	@ViewInject(R.id.head_1)
	private ImageView head_1;
	@ViewInject(R.id.head_2)
	private ImageView head_2;
	@ViewInject(R.id.head_3)
	private ImageView head_3;
	@ViewInject(R.id.head_4)
	private ImageView head_4;
	@ViewInject(R.id.head_5)
	private ImageView head_5;
	@ViewInject(R.id.head_6)
	private ImageView head_6;
	@ViewInject(R.id.head_7)
	private ImageView head_7;
	@ViewInject(R.id.head_8)
	private ImageView head_8;
	@ViewInject(R.id.head_9)
	private ImageView head_9;

	@ViewInject(R.id.back)
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_head_pic);
		// Injection must follow setContentView so the annotated ImageView fields and the OnClick
		// binding can find their views in the inflated layout.
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.back, R.id.head_1, R.id.head_2, R.id.head_3, R.id.head_4,
			R.id.head_5, R.id.head_6, R.id.head_7, R.id.head_8, R.id.head_9 })
	public void OnClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			// Leaving without setResult gives the caller no picture number to read.
			finish();
			break;
		case R.id.head_1:
			Intent intent_1 = new Intent();
			intent_1.putExtra("name", 1);
			setResult(1000, intent_1);
			finish();
			break;
		case R.id.head_2:
			Intent intent_2 = new Intent();
			intent_2.putExtra("name", 2);
			setResult(1000, intent_2);
			finish();
			break;
		case R.id.head_3:
			Intent intent_3 = new Intent();
			intent_3.putExtra("name", 3);
			setResult(1000, intent_3);
			finish();
			break;
		case R.id.head_4:
			Intent intent_4 = new Intent();
			intent_4.putExtra("name", 4);
			setResult(1000, intent_4);
			finish();
			break;

		case R.id.head_5:
			Intent intent_5 = new Intent();
			intent_5.putExtra("name", 5);
			setResult(1000, intent_5);
			finish();
			break;
		case R.id.head_6:
			Intent intent_6 = new Intent();
			intent_6.putExtra("name", 6);
			setResult(1000, intent_6);
			finish();
			break;
		case R.id.head_7:
			Intent intent_7 = new Intent();
			intent_7.putExtra("name", 7);
			setResult(1000, intent_7);
			finish();
			break;
		case R.id.head_8:
			Intent intent_8 = new Intent();
			intent_8.putExtra("name", 8);
			setResult(1000, intent_8);
			finish();
			break;
		case R.id.head_9:
			Intent intent_9 = new Intent();
			intent_9.putExtra("name", 9);
			setResult(1000, intent_9);
			finish();
			break;

		}
	}

}
