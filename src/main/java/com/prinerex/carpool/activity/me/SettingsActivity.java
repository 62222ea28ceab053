/*
 * Displays the settings layout with its header views bound; the back button is the only handled
 * click and closes the screen through finishView.
 */
package com.prinerex.carpool.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.views.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity
{

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.headpic)
	private CircularImage headpic;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.score)
	private TextView score;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Binding depends on the layout set just above, so these two calls must stay in this
		// order.
		ViewUtils.inject(this);
	}

	@OnClick({R.id.back })
	public void OnClick(View view)
	{
		switch (view.getId())
		{
		case R.id.back:		
			finishView() ;
			break;

		default:
			break;
		}
	}
}
