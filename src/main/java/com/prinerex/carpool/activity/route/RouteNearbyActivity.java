/*
 * Shows the drivers or passengers near a trip in a pull-to-refresh list, and opens a map screen
 * for a tapped entry. onCreate reads the trip from the launching intent, or falls back to MyApp's
 * published info, to set the title and pType, then calls nearInfo. nearInfo POSTs to URL.nearInfo
 * and fills the shared nrarInfos list through NearInfoAdapter. onRefresh and errorClick rerun the
 * same request, and isOnCreate with LOAD_STATE decide whether a response replaces the list. A
 * broadcast receiver is re-registered on each resume and unregistered on destroy, and mHandler can
 * close the screen.
 */
package com.prinerex.carpool.activity.route;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.map.NewMapActivity;
import com.prinerex.carpool.adapter.NearInfoAdapter;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.Constant;
import com.prinerex.carpool.utils.TimeUtil;
import com.prinerex.carpool.views.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteNearbyActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.place)
	private TextView place;
	@ViewInject(R.id.listview)
	private XListView listview;

	@ViewInject(R.id.show_self_view)
	private FrameLayout show_self_view;

	@ViewInject(R.id.start)
	private TextView startText;

	@ViewInject(R.id.end)
	private TextView end;

	@ViewInject(R.id.time)
	private TextView time;

	/**
	 * Trip passed in by the intent; when present it takes precedence over MyApp.getPublishInfo()
	 * for both the title and the request fields.
	 */
	private JournalInfo journalInfo;
	/**
	 * Stays true until a parsed response is first shown, so a retry after a failed first load
	 * still takes the first-load branch.
	 */
	private boolean isOnCreate = true;
	/**
	 * Starts at -1; after the first load, a response is applied only while this equals
	 * IS_ON_REFRESH.
	 */
	private int LOAD_STATE = -1;
	private NearInfoAdapter adapter;
	/**
	 * The same list object the adapter keeps as items, so changes made through adapter.items are
	 * what the item click listener reads.
	 */
	private List<NearInfo> nrarInfos = new ArrayList<NearInfo>();// 周围的乘客司机的所有信息
	/**
	 * Set to the number of shown entries after each applied response, for example 12 results give
	 * 12, and reset to 0 by onRefresh; it is not sent with the request.
	 */
	private int start = 0;
	/**
	 * The intent's "pType", passed on unchanged to NewMapActivity.
	 */
	private String rpType;
	/**
	 * Sent with the request: "0" goes with the passengers title and "1" with the drivers title; it
	 * stays null when neither source gives a type.
	 */
	private String pType;
	private RouteNearbyBroadcastReceiver broadcastReceiver;
	private boolean isShow;// 是否显示自己所发布信息的view

	/**
	 * Message msg_to_routeNearbyFinish closes the screen. Any exception raised while handling a
	 * message is swallowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case Constant.msg_to_routeNearbyFinish:
					finish();
					break;
				}
			} catch (Exception e) {
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_route_nearby_detail, null);
		setContentView(view);
		initLoadingPic(view);

		ViewUtils.inject(this);
		Intent intent = getIntent();
		rpType = intent.getStringExtra("pType");
		isShow = intent.getBooleanExtra("isShow", false);
		journalInfo = (JournalInfo) intent.getSerializableExtra("journalInfo");
		// Used only for the summary header; it never sets the title, pType or request fields.
		JournalInfo journalInfoFind = (JournalInfo) intent
				.getSerializableExtra("journalInfoFind");
		if (isShow && journalInfo != null) {
			show_self_view.setVisibility(View.VISIBLE);
			startText.setText(journalInfo.getSPLACE());
			end.setText(journalInfo.getEPLACE());
			// GOTIME is parsed as epoch milliseconds, so a non-numeric value throws
			// NumberFormatException out of onCreate.
			time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(Long.valueOf(journalInfo.getGOTIME()))));

		} else if (isShow && journalInfoFind != null) {
			show_self_view.setVisibility(View.VISIBLE);
			startText.setText(journalInfoFind.getSPLACE());
			end.setText(journalInfoFind.getEPLACE());
			time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(Long.valueOf(journalInfoFind.getGOTIME()))));
		}

		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

		listview.setScrollingCacheEnabled(false);
		listview.setCacheColorHint(0x00000000);
		// Overrides the earlier enable call, leaving pull-to-refresh as the only gesture.
		listview.setPullLoadEnable(false);
		if (journalInfo != null) {
			// A null type throws here; types other than "0" and "1" leave the title and pType
			// unset.
			if (journalInfo.getPTYPE().equals("0")) {
				place.setText("附近乘客");
				pType = "0";
			} else if (journalInfo.getPTYPE().equals("1")) {
				place.setText("附近司机");
				pType = "1";
			}
		}

		if (journalInfo == null) {
			if (MyApp.getPublishInfo() != null) {
				if (MyApp.getPublishInfo().getpType().equals("1")) {
					place.setText("附近司机");
					pType = "1";
				} else if (MyApp.getPublishInfo().getpType().equals("0")) {
					place.setText("附近乘客");
					pType = "0";
				}
			}
		}

		nearInfo();
		broadcastReceiver = new RouteNearbyBroadcastReceiver(this);
	}

	@OnClick({ R.id.back, R.id.start, R.id.end })
	@SuppressLint("ResourceAsColor")
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	// 司机乘客列表
	private void nearInfo() {
		RequestParams params = new RequestParams();
		// Request fields come from published info only when journalInfo is null, else from
		// journalInfo; with neither, the request goes without the trip's fields.
		if (journalInfo == null && MyApp.getPublishInfo() != null) {
			params.addBodyParameter("INFOID", MyApp.getPublishInfo()
					.getPID());
			params.addBodyParameter("GOTIME", MyApp.getPublishInfo()
					.getGoTime());
			params.addBodyParameter("jd", MyApp.getPublishInfo().getSJD()
					+ "");
			params.addBodyParameter("wd", MyApp.getPublishInfo().getSWD()
					+ "");
		} else if (journalInfo != null) {
			params.addBodyParameter("INFOID", journalInfo.getPID());
			params.addBodyParameter("GOTIME", journalInfo.getGOTIME());
			params.addBodyParameter("jd", journalInfo.getSJD() + "");
			params.addBodyParameter("wd", journalInfo.getSWD() + "");
		}
		// These three fields go with every request, whichever trip source was used.
		params.addBodyParameter("Type", "004");
		params.addBodyParameter("pType", pType);
		params.addBodyParameter("ID", MyApp.getID());
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.nearInfo, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("VisitRecordsActivity", responseInfo.result);
						// The loading state is cleared before parsing; a parse failure then
						// switches to the error view.
						loadSuccessPic();
						Type listType = new TypeToken<ArrayList<NearInfo>>() {
						}.getType();
						ArrayList<NearInfo> nearInfoResult = null;
						try {
							nearInfoResult = gson.fromJson(
									responseInfo.result, listType);
						} catch (Exception e) {
							loadErrorPic();
							listview.stopRefresh();
							toast("解析数据异常");
						}
						if (nearInfoResult != null) {
							if (isOnCreate) {
								isOnCreate = false;
								if (adapter == null) {
									nrarInfos.clear();
									nrarInfos.addAll(nearInfoResult);
									adapter = new NearInfoAdapter(
											RouteNearbyActivity.this, nrarInfos);
									listview.setAdapter(adapter);
								} else {
									adapter.items.clear();
									adapter.items.addAll(nearInfoResult);
									adapter.notifyDataSetChanged();
								}
								start = adapter.items.size();
								listview.setRefreshTime(TimeUtil.getTimeNow());
								loadSuccessPic();

							} else if (LOAD_STATE == IS_ON_REFRESH) {
								adapter.items.clear();
								adapter.items.addAll(nearInfoResult);
								adapter.notifyDataSetChanged();
								listview.setRefreshTime(TimeUtil.getTimeNow());
								listview.stopRefresh();
								start = adapter.items.size();
							}
							// Set again after each parsed response; it reads nrarInfos at click
							// time, so it sees the current entries.
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View itemView, int position, long id) {
									Log.e("arg", position + "");
									// 点击事件
									Intent intent = new Intent(
											RouteNearbyActivity.this,
											NewMapActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("pType", rpType);
									bundle.putSerializable("info", nrarInfos
											.get(position - 1));
									if (journalInfo != null)
										bundle.putSerializable("journalInfo",
												journalInfo);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1000);
								}
							});
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure leaves the current list and isOnCreate unchanged, so errorClick
						// can retry.
						loadErrorPic();
						listview.stopRefresh();
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}

	@Override
	protected void onResume() {
		// The receiver is registered again on every resume, after the previous one is
		// unregistered. It is recreated here if it was cleared.
		if (broadcastReceiver == null) {
			broadcastReceiver = new RouteNearbyBroadcastReceiver(this);
		}
		broadcastReceiver.unRegisterBroadcastReceiver();
		broadcastReceiver.registerAndReceive();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		broadcastReceiver.unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	@Override
	public void initLoadingPic(View view) {
		// Binds the base class's loading and error views from the inflated layout; onCreate calls
		// this right after setContentView, before nearInfo starts.
		layout_loading = (RelativeLayout) view
				.findViewById(R.id.layout_loading);
		rl_loading_error = (RelativeLayout) view
				.findViewById(R.id.rl_loading_error);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		ll_loading = (RelativeLayout) view.findViewById(R.id.ll_loading);
		tv_load_error = (TextView) view.findViewById(R.id.tv_load_error);
	}

	@Override
	public void errorClick(View v) {
		super.errorClick(v);
		// Repeats the same request; whether its response is applied depends on isOnCreate and
		// LOAD_STATE.
		nearInfo();
	}

	@Override
	public void onRefresh() {
		start = 0;
		// LOAD_STATE must be set before the request so that the response takes the refresh branch
		// and replaces the list.
		LOAD_STATE = IS_ON_REFRESH;
		nearInfo();
	}

	@Override
	public void onLoadMore() {
		// Only records the state; no request is sent, and nearInfo has no branch for this state.
		LOAD_STATE = IS_ON_LOADMORE;
	}
}
