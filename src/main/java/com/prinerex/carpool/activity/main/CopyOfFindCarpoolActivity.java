/*
 * Shows a trip form whose start field is filled from a result. Tapping carpool_in asks the
 * enclosing HomeGroupActivity to start MainActivity with request code 1000, and a result carrying
 * a "key" extra is written into the start field. The reply can arrive directly through
 * onActivityResult or, when the group receives it, through onTabActivityResult, and both handle it
 * the same way.
 */
package com.prinerex.carpool.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainActivity;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.groupactivity.HomeGroupActivity;
import com.prinerex.carpool.app.OnTabActivityResultListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CopyOfFindCarpoolActivity extends BaseActivity implements
		OnTabActivityResultListener, TextWatcher {
	@ViewInject(R.id.start)
	private AutoCompleteTextView start;// 起点
	@ViewInject(R.id.end)
	private AutoCompleteTextView end; // 终点
	@ViewInject(R.id.starttime)
	private EditText starttime;
	@ViewInject(R.id.carpool_in)
	private LinearLayout carpool_in;// 发送匹配

	String key = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_carpool);
		ViewUtils.inject(this);
		// key is still empty here, so the start field begins blank.
		start.setText(key);
	}

	@OnClick({ R.id.carpool_in })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_in:
			toast("发布");
			Intent intent = new Intent(this, MainActivity.class);
			((HomeGroupActivity) getParent()).startActivityForResult(intent,
					1000);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + ":" + data);
		if (data != null) {
			System.out.println("onActivityResult");
			if (requestCode == 1000) {
				key = data.getExtras().getString("key");
				start.setText(key);
			}
		}
	}

	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			System.out.println("onTabActivityResult");
			// Only replies to the request started in OnClick update the field; other codes and
			// null data are ignored.
			if (requestCode == 1000) {
				key = data.getExtras().getString("key");
				start.setText(key);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
