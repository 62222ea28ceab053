/*
 * Entry screen of the nearby tab, offering two choices. The driver panel opens
 * PublishCarpoolActivity and the passenger panel opens FindCarpoolActivity, each passed to
 * openGroupActivity from BaseActivity together with an intent for the same class.
 */
package com.prinerex.carpool.activity.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.main.FindCarpoolActivity;
import com.prinerex.carpool.activity.main.PublishCarpoolActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 附近：选择发布或查找拼车
 */
public class NearbyMainActivity extends BaseActivity 
{
	@ViewInject(R.id.driver)
	private LinearLayout driver;
	@ViewInject(R.id.passenger)
	private LinearLayout passenger;
	
	@ViewInject(R.id.main)
	private TextView main ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_nearby_mian, null);
		setContentView(v);
		ViewUtils.inject(this);	
		// With main gone it cannot be tapped, so its bound click never reaches the handler while
		// hidden.
		main.setVisibility(View.GONE) ;
	}

	/**
	 * Only driver and passenger open a screen. Any other bound id, including main,
	 * falls through to default and opens nothing.
	 */
	@OnClick({R.id.main, R.id.driver,R.id.passenger})
	public void OnClick(View view)
	{
		Intent intent = null;
		// Both the class and the intent are filled per case and stay null when no case matches, in
		// which case openGroupActivity is not called.
		Class<?> activityClass = null ;
		
		switch (view.getId())
		{
		case R.id.driver:
			activityClass = PublishCarpoolActivity.class ;
			intent = new Intent(this, PublishCarpoolActivity.class);
			// openGroupActivity receives the class and the matching intent; each choice opens one
			// screen per click.
			openGroupActivity(activityClass, intent);
			break;
		case R.id.passenger:
			activityClass = FindCarpoolActivity.class ;
			intent = new  Intent(this,FindCarpoolActivity.class) ;
			openGroupActivity(activityClass, intent);
			break;

		default:
			break;
		}
	}
}
