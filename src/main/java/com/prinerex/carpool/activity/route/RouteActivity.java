/*
 * Shows the signed-in user's profile and journey counts, split into a driver tab and a passenger
 * tab. Tab clicks restyle both tabs, set pType and redraw the three counters from the last fetched
 * user. Counter clicks open HistoryRouteActivity with pType and a state code. getUserInfo
 * refreshes user on every resume and whenever RouteBroadcastReceiver reports a change through
 * mHandler. The receiver is created in onCreate, re-registered in onResume and unregistered in
 * onDestroy.
 */
package com.prinerex.carpool.activity.route;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.User;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.Constant;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class RouteActivity extends BaseActivity {

	@ViewInject(R.id.driver)
	private LinearLayout driver;

	@ViewInject(R.id.passenger)
	private LinearLayout passenger;

	@ViewInject(R.id.drivert)
	private TextView drivert;

	@ViewInject(R.id.passengert)
	private TextView passengert;

	@ViewInject(R.id.headpic)
	private CircularImage headpic;

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.score)
	private TextView score;

	@ViewInject(R.id.running)
	TextView running;

	@ViewInject(R.id.uncompelate)
	TextView uncompelate;

	@ViewInject(R.id.compelate)
	TextView compelate;

	/**
	 * The last user profile parsed from the server. While it is null, tab clicks restyle the tabs
	 * but leave the counter texts unchanged.
	 */
	User user;

	/**
	 * Selected tab: "0" is driver, "1" is passenger. It is sent to HistoryRouteActivity and tells
	 * getUserInfo whether to show the SJ or CK counters.
	 */
	String pType = "0";

	private RouteBroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject must follow setContentView, so the annotated fields resolve against
		// this inflated view.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_route,
				null);
		setContentView(view);
		ViewUtils.inject(this);
		// Created here but not registered; onResume does the registering.
		broadcastReceiver = new RouteBroadcastReceiver(this);
	}

	@OnClick({ R.id.driver, R.id.passenger, R.id.running, R.id.uncompelate,
			R.id.compelate })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.driver:
			// The active tab gets the border drawable and green text. The other tab gets the plain
			// tab colour and black text.
			driver.setBackgroundResource(R.drawable.border);
			drivert.setTextColor(getResources().getColor(R.color.greenbg));
			passenger.setBackgroundColor(getResources()
					.getColor(R.color.tabbg));
			passengert.setTextColor(getResources().getColor(R.color.black));
			pType = "0";
			if (user != null) {
				// Driver counters come from the SJ* fields; the passenger case below uses the CK*
				// fields.
				running.setText("(" + user.getSJONWAY() + ")" + "运行中");
				uncompelate.setText("(" + user.getSJUNFINSH() + ")" + "未完成");
				compelate.setText("(" + user.getSJFINSHED() + ")" + "已完成");
			}
			break;
		case R.id.passenger:
			passenger.setBackgroundResource(R.drawable.border);
			passengert.setTextColor(getResources().getColor(R.color.greenbg));
			driver.setBackgroundColor(getResources().getColor(R.color.tabbg));
			drivert.setTextColor(getResources().getColor(R.color.black));
			pType = "1";
			if (user != null) {
				running.setText("(" + user.getCKONWAY() + ")" + "运行中");
				uncompelate.setText("(" + user.getCKUNFINSH() + ")" + "未完成");
				compelate.setText("(" + user.getCKFINSHED() + ")" + "已完成");
			}
			break;

		case R.id.running: {
			// States "1", "2" and "3" go with the running, uncompelate and compelate counters. For
			// example, tapping compelate on the passenger tab sends state "3" with pType "1".
			Bundle bundle = new Bundle();
			bundle.putString("state", "1");
			bundle.putString("pType", pType);
			openActivity(HistoryRouteActivity.class, bundle);
			break;
		}
		case R.id.uncompelate: {
			Bundle bundle = new Bundle();
			bundle.putString("state", "2");
			bundle.putString("pType", pType);
			openActivity(HistoryRouteActivity.class, bundle);
			break;
		}
		case R.id.compelate: {
			Bundle bundle = new Bundle();
			bundle.putString("state", "3");
			bundle.putString("pType", pType);
			openActivity(HistoryRouteActivity.class, bundle);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Receives messages posted by RouteBroadcastReceiver. msg_to_carpoolOn switches tab and
	 * refreshes, msg_to_carpoolCancel only refreshes, and msg_to_carpoolPtype only switches tab.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case Constant.msg_to_carpoolOn:
					Bundle b = msg.getData();
					if (b != null) {
						// getData returns an empty Bundle when none was set, and getInt then
						// yields 0. So a broadcast without pType selects the driver tab.
						Integer pType = b.getInt("pType");
						if (pType != null) {
							if (pType == 0) {
								// performClick reuses the tab click handler, so styling, pType and
								// counters all update together.
								driver.performClick();
							} else if (pType == 1) {
								passenger.performClick();
							}
						}
					}
					// The refetch runs after the tab switch, so the fresh counts land on the newly
					// chosen tab.
					getUserInfo();
					break;
				case Constant.msg_to_carpoolCancel:
					getUserInfo();
					break;
				case Constant.msg_to_carpoolPtype:
					Bundle b2 = msg.getData();
					if (b2 != null) {
						Integer pType2 = b2.getInt("pType");
						if (pType2 != null) {
							if (pType2 == 0) {
								driver.performClick();
							} else if (pType2 == 1) {
								passenger.performClick();
							}
						}
					}
					break;
				}
			} catch (Exception e) {
			}
		};
	};

	private void getUserInfo() {

		RequestParams params = new RequestParams();

		// Request code 006 with the current user's ID. No loading dialog is shown for this
		// refresh.
		params.addBodyParameter("Type", "006");
		params.addBodyParameter("ID", MyApp.getID());

		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getUserInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						// Replaced on every parsed response. A null result, or a body that is not
						// JSON, leaves the views as they were.
						try {
							user = gson.fromJson(response.result, User.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (user != null) {
							// HEADPIC is 1-based: a value of "3" selects Utils.heads[2].
							int headPic = Integer.parseInt(user.getHEADPIC());
							headpic.setImageResource(Utils.heads[headPic - 1]);

							name.setText("用户名:" + user.getUSERNAME());
							score.setText("积分:" + user.getJIFEN());
							// pType is read when the reply arrives, so if the tab was switched
							// while the request was in flight, that tab still gets its own
							// counters.
							if (pType.equals("0")) {
								running.setText("(" + user.getSJONWAY() + ")"
										+ "运行中");
								uncompelate.setText("(" + user.getSJUNFINSH()
										+ ")" + "未完成");
								compelate.setText("(" + user.getSJFINSHED()
										+ ")" + "已完成");
							} else {
								running.setText("(" + user.getCKONWAY() + ")"
										+ "运行中");
								uncompelate.setText("(" + user.getCKUNFINSH()
										+ ")" + "未完成");
								compelate.setText("(" + user.getCKFINSHED()
										+ ")" + "已完成");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						// Failure only shows a toast; the previous profile and counters stay on
						// screen.
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}

	@Override
	protected void onResume() {
		// The receiver is registered on every resume, after the previous one is unregistered. User
		// info is refetched each time, so counts update after returning from HistoryRouteActivity.
		if (broadcastReceiver == null) {
			broadcastReceiver = new RouteBroadcastReceiver(this);
		}
		broadcastReceiver.unRegisterBroadcastReceiver();
		broadcastReceiver.registerAndReceive();
		super.onResume();
		getUserInfo();
	}

	@Override
	protected void onDestroy() {
		// Stops broadcasts from posting to mHandler once the activity is gone.
		broadcastReceiver.unRegisterBroadcastReceiver();
		super.onDestroy();
	}
}
