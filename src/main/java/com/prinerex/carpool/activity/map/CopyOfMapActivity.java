/*
 * Shows one ride's route on a map. onCreate reads the NearInfo passed as the "info" extra, sets up
 * the map and the shared navigation object, then posts a detail request keyed by that info's ID.
 * The response fills the start and end point lists and calls calculateDriveRoute. The navigation
 * library answers through onCalculateRouteSuccess, which draws the path on mRouteOverLay and
 * centres the camera on the start point. The phone button relies on the same fetched detail, so it
 * does nothing until that request has succeeded. The listener registered in initView is removed
 * again in onDestroy.
 */
package com.prinerex.carpool.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.NearDetailInfo;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.views.ConfirmDialog_okAndCancel;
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
 * 地图展示
 * 
 */
public class CopyOfMapActivity extends BaseActivity implements
		AMapNaviListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

	/**
	 * Bound by ViewUtils.inject in onCreate and null before that call, so initView must run after
	 * injection.
	 */
	@ViewInject(R.id.map)
	private MapView map;
	// 地图
	private AMap mAMap;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.phone)
	private ImageView phone;

	/** 起始点经纬度列表 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	/** 途径点经纬度列表 */
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
	/** 终点经纬度列表 */
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copy_map);
		ViewUtils.inject(this);
		// A missing "info" extra leaves nearInfo null, and the getNEARINFOID call on the next line
		// then throws.
		nearInfo = (NearInfo) getIntent().getSerializableExtra("info");
		Log.e("hahahahhahaha",nearInfo.getNEARINFOID());
		// Order matters here: initView registers this listener and creates the overlay before any
		// route result can arrive, and the request below needs nearInfo from the line above.
		initView(savedInstanceState);
		nearDetailInfo();
		// Runs with the point lists as they are at creation, which are still empty; the drawn
		// route comes from the second call made in the detail response.
		calculateDriveRoute();
	}

	// 路线规划图层
	private RouteOverLay mRouteOverLay;

	/**
	 * 初始化界面
	 */
	private void initView(Bundle savedInstanceState) {
		// The navigation object is shared, and registering this activity as its listener routes
		// results to onCalculateRouteSuccess and onCalculateRouteFailure.
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(this);
		map.onCreate(savedInstanceState);// 此方法必须重写
		mAMap = map.getMap();
		setUpMap();
		// 初始化路线规划图层
		mRouteOverLay = new RouteOverLay(mAMap, null);
	}

	/**
	 * 初始化AMap对象
	 */
	private void setUpMap() {
		mAMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		mAMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
	}

	/**
	 * 开始计算路线 这个计算需要数据填充到mStartPoints、mWayPoints、mEndPoints中
	 */
	private void calculateDriveRoute() {
		// Asynchronous: the outcome arrives later through the listener callbacks, not as a return
		// value, and the default driving strategy is used.
		mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPoints,
				AMapNavi.DrivingDefault);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		map.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		map.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
		mAMapNavi.removeAMapNaviListener(this);// 导航是单例, 不再留住本界面
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		// The library's error code is appended raw to the message shown to the user.
		toast("路径规划出错" + arg0);
		mIsCalculateRouteSuccess = false;
	}

	/**
	 * 路线计算成功 处理画线
	 */
	@Override
	public void onCalculateRouteSuccess() {
		// The library keeps the last computed path; when it is null nothing is drawn and the
		// success flag is left unchanged.
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();
		if (naviPath == null) {
			return;
		}
		// 显示路线
		mRouteOverLay.setRouteInfo(naviPath);
		mRouteOverLay.addToMap();
		mIsCalculateRouteSuccess = true;
		// 控制地图中心点
		if (naviPath != null) {
			// Centres on the path's own start point rather than on mNaviStart; when that point is
			// null the camera stays where it is.
			NaviLatLng startNaviLatLng = naviPath.getStartPoint();
			if (startNaviLatLng != null) {
				LatLng startLatLng = new LatLng(startNaviLatLng.getLatitude(),
						startNaviLatLng.getLongitude());
				// 设置路径规划起点作为地图中心点
				mAMap.moveCamera(CameraUpdateFactory.changeLatLng(startLatLng));
			}
		}
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onStartNavi(int arg0) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Both adapter methods inflate the same popup layout and fill it through render, so the
		// whole window and its contents look the same.
		View infoContent = getLayoutInflater().inflate(R.layout.item_popup,
				null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoContent = getLayoutInflater().inflate(R.layout.item_popup,
				null);
		render(marker, infoContent);
		return infoContent;
	}

	/**
	 * Fills the name view of a popup inflated by either adapter method.
	 */
	public void render(Marker marker, View view) {
		TextView name = (TextView) view.findViewById(R.id.name);// 名字
		name.setText("用户名：xiaohong");
	}

	/**
	 * 监听点击infowindow窗口事件回调
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Clicking an open window only closes it.
		marker.hideInfoWindow();
	}

	/** 获取导航数据 */
	private AMapNavi mAMapNavi;

	private NaviLatLng mNaviStart, mNaviEnd;

	// 导航路线计算是否成功
	private boolean mIsCalculateRouteSuccess = false;
	// 是否是驾车导航
	private boolean mIsDriveMode = true;

	// 查询
	private void nearDetailInfo() {
		// The query is built from the fixed Type value, the logged-in user's ID and the ID of the
		// ride passed in.
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "005");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("infoUID", nearInfo.getNEARINFOID());
		Log.e("URL", URL.nearDetailInfo);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.nearDetailInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("nearDetailInfo", responseInfo.result);
						Type type = new TypeToken<ArrayList<NearDetailInfo>>() {
						}.getType();
						List<NearDetailInfo> list = null;
						try {
							// A malformed body is caught and reported by a toast, which leaves
							// list null so the block below is skipped.
							list = gson.fromJson(responseInfo.result, type);// 解析json数据为List数据集合形式
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							toast("json解析错误");
						}
						// An empty array or a parse failure leaves nearDetailInfo null, which
						// keeps the phone button inactive and draws no route.
						if (list != null && list.size() > 0) {
							nearDetailInfo = list.get(0);
							// In each pair the first getter becomes the latitude and the second
							// the longitude, following NaviLatLng's argument order. Values are
							// trimmed before parsing. A value that is not a number raises
							// NumberFormatException, which is not caught here.
							mNaviStart = new NaviLatLng(Double
									.parseDouble(nearDetailInfo.getSWD()
											.trim()),
									Double.parseDouble(nearDetailInfo.getSJD()
											.trim()));
							mNaviEnd = new NaviLatLng(Double
									.parseDouble(nearDetailInfo.getEWD()
											.trim()),
									Double.parseDouble(nearDetailInfo.getEJD()
											.trim()));
							// Cleared first, so a repeated response replaces the single start and
							// end point instead of adding more.
							mStartPoints.clear();
							mEndPoints.clear();
							mStartPoints.add(mNaviStart);
							mEndPoints.add(mNaviEnd);
							Log.e("calculateDriveRoute",
									"起："
											+ mStartPoints.get(0).getLongitude()
											+ ","
											+ mStartPoints.get(0).getLatitude()
											+ "\n终："
											+ mEndPoints.get(0).getLongitude()
											+ ","
											+ mEndPoints.get(0).getLatitude());
							// The second route request, now with one start point and one end
							// point.
							calculateDriveRoute();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}

	@OnClick({ R.id.back, R.id.phone })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.phone:
			// Before the detail response arrives nearDetailInfo is null, and the tap does nothing.
			if (nearDetailInfo != null) {
				// 拨打电话
				confirmDialog = new ConfirmDialog_okAndCancel(this,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only the confirm button dials; every button, cancel included,
								// falls through to the dismiss below.
								switch (v.getId()) {
								case R.id.confirm_submit:
									Intent in2 = new Intent();
									// ACTION_DIAL opens the dialer with the number filled in, and
									// the user still has to place the call.
									in2.setAction(Intent.ACTION_DIAL);
									Log.e("phone", nearDetailInfo.getPHONE());
									in2.setData(Uri.parse("tel:"
											+ nearDetailInfo.getPHONE().trim()));
									startActivity(in2);
									break;

								default:
									break;
								}
								confirmDialog.dismiss();
							}
						}, R.layout.confirm_dialog_ok_cancel);
				confirmDialog.setMessage("确定拨打对方电话？");
				confirmDialog.setLevel((byte) 1);
				confirmDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Kept as a field so the inner listener can dismiss the dialog it belongs to.
	 */
	ConfirmDialog_okAndCancel confirmDialog;

	NearInfo nearInfo;
	NearDetailInfo nearDetailInfo;
}
