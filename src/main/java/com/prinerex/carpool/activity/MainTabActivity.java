/*
 * Hosts four tabs in a TabHost, each backed by a group activity, and drives them from a RadioGroup
 * instead of the tab indicators. Checking a button selects its tab and highlights that button. The
 * second to fourth buttons need a non-empty MyApp.getID(); without it the first button is
 * rechecked and LoginActivity starts. A MainTabBroadcastReceiver, re-registered on every resume,
 * turns local broadcasts into messages on mHandler, which check buttons or finish the activity.
 * Back must be pressed twice within two seconds to finish, tracked by isExit.
 */
package com.prinerex.carpool.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.groupactivity.HomeGroupActivity;
import com.prinerex.carpool.activity.groupactivity.MeGroupActivity;
import com.prinerex.carpool.activity.groupactivity.NearbyGroupActivity;
import com.prinerex.carpool.activity.groupactivity.RouteGroupActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.prinerex.carpool.utils.AdminGPS;
import com.prinerex.carpool.utils.Constant;
import com.prinerex.carpool.utils.ConstantForStringConfig;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainTabActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	public TabHost mTabHost;
	private Intent mNearbyIntent;
	private Intent mHomeIntent;
	private Intent mMeIntent;
	private Intent mRouteIntent;
	public static final String TAB_TAG_NEARBY = "tab_tag_nearby";
	public static final String TAB_TAG_MAP = "tab_tag_map";
	public static final String TAB_TAG_ME = "tab_tag_me";
	public static final String TAB_TAG_ROUTE = "tab_tag_route";
	@ViewInject(R.id.main_tab)
	private RadioGroup mainTab;
	@ViewInject(R.id.radio_button0)
	public RadioButton radio_button0;
	@ViewInject(R.id.radio_button1)
	public RadioButton radio_button1;
	@ViewInject(R.id.radio_button2)
	public RadioButton radio_button2;
	@ViewInject(R.id.radio_button3)
	public RadioButton radio_button3;

	private MainTabBroadcastReceiver broadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host_tab);
		ViewUtils.inject(this);

		// A missing firstUseButton3 value gives the fourth button the bottom_button3_ icon. The
		// value is saved only in onCheckedChanged once username_password is stored, and that also
		// swaps the icon back to bottom_button3.
		String b3 = MySharedPreferences.getValueByKey(this, "firstUseButton3");
		if (b3 == null) {
			Drawable nav_up = getResources().getDrawable(
					R.drawable.bottom_button3_);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// intrinsic size first; without them it would have zero size.
			nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(),
					nav_up.getIntrinsicHeight());
			radio_button3.setCompoundDrawables(null, nav_up, null, null);
		}

		mainTab.setOnCheckedChangeListener(this);
		prepareIntent();
		setupIntent();

		// Only created here; registration happens in onResume, which runs after onCreate.
		broadcastReceiver = new MainTabBroadcastReceiver(MainTabActivity.this);

		// URL和ConstantForString初始化
		URL.init(MainTabActivity.this);
		ConstantForStringConfig.init(MainTabActivity.this);

		Intent i = getIntent();
		if (i!=null) {
			// Checking radio_button2 goes through onCheckedChanged, so the route tab opens only
			// when an ID is present; otherwise the login screen appears.
			boolean fromNotifiction = i.getBooleanExtra("fromNotifiction", false);
			// getIntExtra falls back to -1 when the extra is absent, so only a supplied pType is
			// rebroadcast.
			Integer pType = i.getIntExtra("pType", -1);
			if (fromNotifiction) {
				radio_button2.setChecked(true);
			}
			if (pType!=null && pType!=-1) {
				final GlobalBroadcastSender sender = new GlobalBroadcastSender(this);
				final Integer type = pType;
				// RouteActivity registers its receiver in onResume, so the broadcast is posted to
				// run after the tabs have resumed.
				mHandler.post(new Runnable() {
					public void run() {
						sender.broadcast_carpoolPtype(type);
					}
				});
			}
		}

		// 检查GPS是否打开
		AdminGPS agps = new AdminGPS(this);
		// Only warns; startup continues whether or not GPS is on.
		if (!agps.isGpsEnabled()) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.opengps1), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (broadcastReceiver==null) {
			broadcastReceiver = new MainTabBroadcastReceiver(MainTabActivity.this);
		}
		// Unregistering first stops the same receiver object being registered twice when onResume
		// repeats; on the first resume nothing is registered yet, so the call does nothing.
		broadcastReceiver.unRegisterBroadcastReceiver();// 先注销上次注册的接收器
		broadcastReceiver.registerAndReceive();
	}

	@Override
	protected void onDestroy() {
		broadcastReceiver.unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	/**
	 * Each intent opens the group activity that becomes one tab's content in setupIntent.
	 */
	private void prepareIntent() {
		mNearbyIntent = new Intent(this, NearbyGroupActivity.class);
		mHomeIntent = new Intent(this, HomeGroupActivity.class);
		mRouteIntent = new Intent(this, RouteGroupActivity.class);
		mMeIntent = new Intent(this, MeGroupActivity.class);
	}

	/**
	 * Tabs are added in the order nearby, map, route, me, matching the tags that onCheckedChanged
	 * uses for radio_button0 to radio_button3.
	 */
	private void setupIntent() {
		/* 1.取得TabHost对象 */
		this.mTabHost = getTabHost();
		/* 2.为TabHost添加标签 */
		// setIndicator设置标题，Icon设置图标
		mTabHost.addTab(buildTabSpec(TAB_TAG_NEARBY, R.string.nearby,
				R.drawable.ui_r10_c60, mNearbyIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_MAP, R.string.map,
				R.drawable.ui_r10_c60, mHomeIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_ROUTE, R.string.route,
				R.drawable.ui_r10_c60, mRouteIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_ME, R.string.me,
				R.drawable.ui_r10_c60, mMeIntent));
		mTabHost.setCurrentTabByTag(TAB_TAG_NEARBY);// 设置第一次打开哪一个标签页
		
		// The first tab opens at start, so radio_button0 gets the highlight to match it.
		clearColor();
		radio_button0.setBackgroundColor(getResources().getColor(R.color.dark_green));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			int resIcon, final Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * True during the two seconds after the first Back press; while true, the next press finishes
	 * the activity.
	 */
	boolean isExit = false;
	/**
	 * msg_app_finish finishes the activity, msg_to_tab_2 checks radio_button1 and msg_to_tab_3
	 * checks radio_button2.
	 * Any other value, including the 0 sent by exit(), does nothing except what follows.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Exceptions are swallowed so the isExit reset below still runs.
			try {
				switch (msg.what) {
				case Constant.msg_app_finish:
					finish();
					break;
				case Constant.msg_to_tab_2: // 切换到第二个标签页
					radio_button1.setChecked(true);
					break;
				case Constant.msg_to_tab_3: // 切换到第三个标签页
					radio_button2.setChecked(true);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
			// Runs for every message, so a tab switch or finish message also ends a pending
			// double-press window early.
			isExit = false;
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(TAB_TAG_NEARBY);
			clearColor();
			radio_button0.setBackgroundColor(getResources().getColor(R.color.dark_green));
			break;
		case R.id.radio_button1:
			// An ID that is null or empty counts as logged out.
			if (MyApp.getID() != null && !MyApp.getID().equals("")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_MAP);
				clearColor();
				radio_button1.setBackgroundColor(getResources().getColor(R.color.dark_green));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				// Rechecking radio_button0 re-enters this method with the first button's ID, which
				// switches to the nearby tab and highlights it before login starts.
				radio_button0.setChecked(true);
				startActivity(intent);
			}
			break;
		case R.id.radio_button2:

			if (MyApp.getID() != null && !MyApp.getID().equals("")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_ROUTE);
				clearColor();
				radio_button2.setBackgroundColor(getResources().getColor(R.color.dark_green));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				radio_button0.setChecked(true);
				startActivity(intent);
			}
			break;
		case R.id.radio_button3:
			// Saved credentials mark the fourth button as used and restore its normal icon,
			// whether or not the tab then opens.
			String u_p = MySharedPreferences.getValueByKey(this, "username_password");
			if (u_p!=null) {
				MySharedPreferences.save(MainTabActivity.this, "firstUseButton3", "false");
				Drawable nav_up = getResources().getDrawable(
						R.drawable.bottom_button3);
				nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(),
						nav_up.getIntrinsicHeight());
				radio_button3.setCompoundDrawables(null, nav_up, null, null);
			}
			
			if (MyApp.getID() != null && !MyApp.getID().equals("")) {
				mTabHost.setCurrentTabByTag(TAB_TAG_ME);
				clearColor();
				radio_button3.setBackgroundColor(getResources().getColor(R.color.dark_green));
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				radio_button0.setChecked(true);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Resets all four buttons to greenbg so that only the button colored dark_green afterwards
	 * looks selected.
	 */
	public void clearColor() {
		radio_button0.setBackgroundColor(getResources().getColor(
				R.color.greenbg));
		radio_button1.setBackgroundColor(getResources().getColor(
				R.color.greenbg));
		radio_button2.setBackgroundColor(getResources().getColor(
				R.color.greenbg));
		radio_button3.setBackgroundColor(getResources().getColor(
				R.color.greenbg));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is always consumed here and never reaches TabActivity's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Example: Back at 0 ms sets isExit and queues message 0 for 2000 ms. A second Back at 1500 ms
	 * finishes the activity. Without one, the message at 2000 ms clears isExit and the next press
	 * only shows the toast again.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

}
