/*
 * Lists nearby carpool entries from the server for the current location, filtered by a driver or
 * passenger tab. Every load goes through nearInfo. It checks AdminWifi and Admin3G, polls once a
 * second until MyApp holds a non-zero location, then posts the query and fills the XListView
 * through NearInfoAdapter. Tab clicks, onResume, pull-to-refresh and the error panel's retry all
 * call nearInfo, and the shared pType field decides which side is listed. Pending polls are
 * dropped in onPause and a new load starts in onResume.
 */
package com.prinerex.carpool.activity.nearby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.groupactivity.BaseActivityGroup;
import com.prinerex.carpool.activity.map.CopyOfMapActivity;
import com.prinerex.carpool.adapter.NearInfoAdapter;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.app.OnTabActivityResultListener;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.Admin3G;
import com.prinerex.carpool.utils.AdminWifi;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 附近拼车信息列表
 */
public class NearbyActivity extends BaseActivity implements XListView.IXListViewListener,
		OnTabActivityResultListener
{
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.driver)
	private TextView driver;
	@ViewInject(R.id.passenger)
	private TextView passenger;

	@ViewInject(R.id.place)
	private TextView place;
	private NearInfoAdapter adapter;

	/**
	 * True until the first parsed response. While it is true, a load builds the adapter or refills
	 * an existing one and calls loadSuccessPic. After that, every load takes the refresh branch,
	 * which relies on the adapter already being set.
	 */
	private boolean isOnCreate = true;

	private Admin3G g3;
	private AdminWifi wifi;
	
	private int LOAD_STATE = -1;
	private List<NearInfo> nrarInfos = new ArrayList<NearInfo>();
	private int start = 0;
	/**
	 * Value sent as pType: "1" after the driver tab is chosen and "0" for the passenger tab. It
	 * persists between loads, so a refresh repeats the last tab.
	 */
	String pType = "1";
	/**
	 * Created during construction on the main thread, so the delayed retries run on the UI thread
	 * where views may be touched.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_nearby_detail, null);
		setContentView(v);
		initLoadingPic(v);// 在setContentView的下面
		// The loading panels are looked up from v first; injection and initLoading(false) follow.
		ViewUtils.inject(this);
		initLoading(false);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setScrollingCacheEnabled(false);
		listview.setCacheColorHint(0);
		listview.setPullLoadEnable(false);
		
		// The back button is hidden here, so its click case does not fire while it stays
		// invisible.
		back.setVisibility(View.INVISIBLE);
		// Both helpers are kept for the connectivity check that nearInfo runs on every load.
		wifi = new AdminWifi(this) ;
		g3 = new Admin3G(this) ;
	}

	@OnClick({ R.id.back, R.id.driver, R.id.passenger })
	@SuppressLint("ResourceAsColor")
	public void OnClick(View view)
	{
		switch (view.getId())
		{
		case R.id.back:
			finishView();
			break;
		case R.id.driver:
			chooseWho(0);
			break;
		case R.id.passenger:
			chooseWho(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the loading panel, then sets pType and tab styling before calling nearInfo, whose own
	 * panel (loading or error) then stays. Values other than 0 or 1 change no tab and send no
	 * request, but still show it.
	 */
	private void chooseWho(int who)
	{
		rl_loading_error.setVisibility(View.INVISIBLE);
		rl_loading.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.INVISIBLE);
		if (who == 0)
		{
			pType = "1";
			driver.setBackgroundResource(R.drawable.border);
			driver.setTextColor(getResources().getColor(R.color.greenbg));
			passenger.setBackgroundColor(getResources()
					.getColor(R.color.tabbg));
			passenger.setTextColor(getResources().getColor(R.color.black));
			nearInfo();
		} else if (who == 1)
		{
			pType = "0";
			passenger.setBackgroundResource(R.drawable.border);
			passenger.setTextColor(getResources().getColor(R.color.greenbg));
			driver.setBackgroundColor(getResources().getColor(R.color.tabbg));
			driver.setTextColor(getResources().getColor(R.color.black));
			nearInfo();
		}
	}

	private void loopNearInfo()
	{
		// Re-enters nearInfo after 1000 ms. While both coordinates are still 0, nearInfo schedules
		// this again, so it polls once a second until a location arrives or onPause removes the
		// callbacks.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				nearInfo();
			}
		}, 1000);
	}

	private void nearInfo()
	{
		// If neither helper reports its connection enabled, it shows the error panel and ends any
		// pull-refresh animation without sending a request.
		if(!wifi.isWifiEnabled() && !g3.is3GEnabled())
		{
			loadErrorPic() ;
			listview.stopRefresh();
		}else 
		{
			double lg = MyApp.getLongitude() ;
			double lt = MyApp.getLatitude() ;
			// Only both values being exactly 0 counts as no location yet; a position with just one
			// coordinate at 0 still loads.
			if(lg == 0 && lt == 0)
			{
				loopNearInfo() ;
			}else 
			{
				initLoading(true) ;
				RequestParams params = new RequestParams();
				params.addBodyParameter("Type", "004");
				params.addBodyParameter("nearSign", "0");
				// GOTIME is the current time from TimeUtil.nowToLong; jd carries the longitude and
				// wd the latitude.
				params.addBodyParameter("GOTIME", TimeUtil.nowToLong() + "");
				params.addBodyParameter("jd", MyApp
						.getLongitude() + "");
				params.addBodyParameter("wd", MyApp
						.getLatitude() + "");
				params.addBodyParameter("pType", pType);
				Log.e("URL", URL.nearInfo + "?Type=004&nearSign=0&GOTIME="
						+ TimeUtil.nowToLong() + "&pType=" + pType + "&jd="
						+ MyApp.getLongitude() + "&wd="
						+ MyApp.getLatitude());
				httpUtils.send(HttpRequest.HttpMethod.POST, URL.nearInfo, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								Log.d("VisitRecordsActivity", info.result);
								loadSuccessPic() ;
								Type listType = new TypeToken<ArrayList<NearInfo>>() {
								}.getType();
								ArrayList<NearInfo> nearInfoResult= null;
								// A parse exception shows the error panel and a toast and leaves
								// nearInfoResult null, so the list and the click listener stay as
								// they were.
								try
								{
									nearInfoResult = gson
											.fromJson(info.result, listType);
								} catch (Exception e)
								{
									loadSuccessPic() ;
									loadErrorPic();
									toast("解析数据异常");
								}
								
								// Gson returns null for an empty body, which changes nothing; a
								// body of "[]" gives an empty list, which clears the shown rows.
								if (nearInfoResult != null) {
									
									if (isOnCreate)
									{
										isOnCreate = false;
										if (adapter == null) {
											nrarInfos.clear();
											nrarInfos.addAll(nearInfoResult);
											adapter = new NearInfoAdapter(
													NearbyActivity.this, nrarInfos);
											listview.setAdapter(adapter);
										} else 
										{
											adapter.items.clear();
											adapter.items.addAll(nearInfoResult);
											adapter.notifyDataSetChanged();
										}
										listview.setRefreshTime(TimeUtil
												.getTimeNow());
										loadSuccessPic() ;
									} else
									{
										// Reached only after the first branch has run, so adapter
										// is set. It replaces the rows and closes the pull-refresh
										// header.
										adapter.items.clear();
										adapter.items.addAll(nearInfoResult);
										adapter.notifyDataSetChanged();
										listview.setRefreshTime(TimeUtil
												.getTimeNow());
										listview.stopRefresh();
									}
									// The listener is attached again after each successful load;
									// rows tapped before the first load do nothing.
									listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
									{

										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Log.e("arg", position + "");
											Intent intent = new Intent(
													NearbyActivity.this,
													CopyOfMapActivity.class);
											
											// 列表带有下拉刷新头部，位置需减一
											Bundle bundle = new Bundle();
											bundle.putSerializable("info", nrarInfos.get(position - 1));
											intent.putExtras(bundle);
											// getParent() must be a BaseActivityGroup hosting this
											// tab, and the map screen is started through it.
											BaseActivityGroup parent1 = (BaseActivityGroup) getParent();
											parent1.startActivity(intent);
			
										}
									});
									
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								loadErrorPic() ;
								listview.stopRefresh();
								Log.e("loade errer", arg1);
								toast("网络通讯失败,请检查网络设置");
							}

						});
			}
		}
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// 停止等待定位的轮询, onResume 会重新开始
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A stored publish entry with a non-empty INFOID switches to its side: "1" selects the
		// driver tab through chooseWho(0), and "0" selects the passenger tab through chooseWho(1).
		// Any other value stays in pType, and nothing loads until a refresh or a tab click.
		if (MyApp.getPublishInfo() != null
				&& !MyApp.getPublishInfo().getINFOID().equals(""))
		{
			pType = MyApp.getPublishInfo().getpType();
			if (pType.equals("1"))
			{
				chooseWho(0);
			} else if (pType.equals("0"))
			{
				chooseWho(1);
			}
		} else
		{
			// Without such an entry, the current pType is reloaded, which also restarts the
			// location poll cleared in onPause.
			nearInfo();
		}
	}

	// 加载信息的界面
	@Override
	public void initLoadingPic(View v)
	{
		// These fields belong to BaseActivity and must be set from the inflated view before its
		// loading helpers are used.
		layout_loading = (RelativeLayout) v.findViewById(R.id.layout_loading);
		rl_loading_error = (RelativeLayout) v
				.findViewById(R.id.rl_loading_error);
		rl_loading = (RelativeLayout) v.findViewById(R.id.rl_loading);
		ll_loading = (RelativeLayout) v.findViewById(R.id.ll_loading);
		tv_load_error = (TextView) v.findViewById(R.id.tv_load_error);
	}

	@Override
	public void errorClick(View v)
	{
		super.errorClick(v);
		// After the base class handles the error-panel click, the same query is sent again.
		nearInfo();
	}

	@Override
	public void onRefresh()
	{
		start = 0;
		LOAD_STATE = IS_ON_REFRESH;
		// Reloads the whole list for the current pType; nearInfo closes the header on a normal
		// success, on a network failure or when there is no connection.
		nearInfo();
	}

	@Override
	public void onLoadMore()
	{
		LOAD_STATE = IS_ON_LOADMORE;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null)
		{
			return;
		} else
		{
			// For request 1000, the "key" extra is shown as a toast, and the grandparent, which
			// must be a MainTabActivity, has radio_button2 checked.
			if (requestCode == 1000)
			{

				String key = data.getExtras().getString("key");
				toast(key);
				MainTabActivity parent = (MainTabActivity) getParent().getParent() ;
				parent.radio_button2.setChecked(true);
			}

		}
	}

}
