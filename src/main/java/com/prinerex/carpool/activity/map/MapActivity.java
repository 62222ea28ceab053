/*
 * Shows a carpool match on an AMap map and lets the user confirm it or phone the other party. On
 * creation it reads the nearby record, a type string and an optional journal record from the
 * intent, then posts a detail request; the reply decides whose trip is the driven route (start and
 * end) and whose pick-up and drop-off become the two waypoints. It asks the shared AMapNavi
 * instance for a drive route, and the navi callbacks draw the overlay and four markers and close
 * the loading dialog. Tapping an info window runs two journal queries in sequence, and only when
 * both come back empty does confirmPin post the pairing. Map lifecycle calls are forwarded to the
 * MapView, and the navi listener is attached in onResume and removed in onPause.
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
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.route.HistoryRouteActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.bean.NearDetailInfo;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.CircularImage;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the navi listener, info window adapter and info window click listener for its own map,
 * so route results and marker popups are all handled by methods of this class.
 */
public class MapActivity extends BaseActivity implements
		AMapNaviListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener{

	// 地图对象
	private AMap mAMap;
	/**
	 * Obtained in initView through AMapNavi.getInstance; calculation results come back through
	 * this activity's onCalculateRouteSuccess and onCalculateRouteFailure.
	 */
	private AMapNavi mAMapNavi;

	// 地图上的路线overlay
	private RouteOverLay mRouteOverLay;
	// 起点位置
	private NaviLatLng mNaviStart;
	// 终点位置
	private NaviLatLng mNaviEnd;
	// 途经点位置
	private NaviLatLng mNaviWay;
	/**
	 * Pick-up and drop-off of the side whose trip is added as waypoints; a route is requested only
	 * when these and both ends are non-null.
	 */
	private NaviLatLng mNaviWay2;

	/**
	 * The three lists are refilled on each detail reply, so the start and end lists hold one point
	 * each and the waypoint list holds pick-up then drop-off.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	// 定义是否是驾车模式
	private boolean mIsDriveMode = true;
	// 是否计算了一条路线
	private boolean mIsCalculateRouteSuccess = false;

	/**
	 * These fields are filled by ViewUtils.inject in onCreate, which has to run after
	 * setContentView or the ids cannot be found.
	 */
	@ViewInject(R.id.map)
	private MapView map;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.sp)
	private TextView sp;
	@ViewInject(R.id.ep)
	private TextView ep;
	@ViewInject(R.id.sp1)
	private TextView sp1;
	@ViewInject(R.id.ep1)
	private TextView ep1;
	@ViewInject(R.id.category)
	private TextView category;
	@ViewInject(R.id.phone)
	private ImageView phone;

	/**
	 * Comes from the "info" extra; its id is sent in the detail request and its type picks which
	 * labels go into which text views, so it must be present before nearDetailInfo() runs.
	 */
	private NearInfo nearInfo = null;
	/**
	 * Stays null until the detail reply arrives; render, confirmPin and the dial action all read
	 * it.
	 */
	private NearDetailInfo nearDetailInfo;
	/**
	 * Optional; when absent, the user's own trip is taken from MyApp.getPublishInfo() instead.
	 */
	private JournalInfo journalInfo;
	/**
	 * Passed on unchanged to HistoryRouteActivity after a successful confirmation.
	 */
	private String pType;
	/**
	 * splace and eplace hold the place names of the route's start and end; splace1 and eplace1
	 * those of the pick-up and drop-off waypoints.
	 */
	private String splace;
	private String eplace;
	private String splace1;
	private String eplace1;

	/**
	 * One field is reused by both the info window dialog and the phone dialog; each listener
	 * dismisses whichever dialog was stored last.
	 */
	ConfirmDialog_okAndCancel confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		nearInfo = (NearInfo) intent.getSerializableExtra("info");
		pType = intent.getStringExtra("pType");
		journalInfo = (JournalInfo) intent.getSerializableExtra("journalInfo");

		// The MapView must get onCreate before getMap is called in init.
		map.onCreate(savedInstanceState);
		init();
		// Starts the detail request; everything drawn on the map waits for its reply.
		nearDetailInfo();
	}

	private void init() {
		// The null check keeps listeners and the overlay from being set up twice if init runs
		// again.
		if (mAMap == null) {
			mAMap = map.getMap();
			initView();
		}
	}

	private void initView() {
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		// Created empty; it receives a path and is added to the map only in
		// onCalculateRouteSuccess.
		mRouteOverLay = new RouteOverLay(mAMap, null);
	}

	// 计算驾车结果
	private void calculateDriveRoute() {
		// A false return only means the request was refused up front, and no callback follows, so
		// the loading dialog is closed here; otherwise the real result arrives later in
		// onCalculateRouteSuccess or onCalculateRouteFailure.
		boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,
				mEndPoints, mWayPoints, AMapNavi.DrivingDefault);
		if (!isSuccess) {
			toast("路线计算失败,检查参数情况");
			dialogCancel();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		map.onResume();

		// Registers again on each resume because onPause removes the listener, so route results
		// reach this activity only while it is in the foreground.
		AMapNavi.getInstance(this).setAMapNaviListener(this);
	}

	// 在activity执行onPause时执行map.onPause()，暂停地图的绘制
	@Override
	public void onPause() {
		super.onPause();
		map.onPause();

		AMapNavi.getInstance(this).removeAMapNaviListener(this);
	}

	// 在activity执行onDestroy时执行map.onDestroy()，销毁地图
	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		toast("路径规划出错" + errorInfo);
		mIsCalculateRouteSuccess = false;
		dialogCancel();
	}

	@Override
	public void onCalculateRouteSuccess() {
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();
		// With no path the method returns before drawing anything or changing the flag.
		if (naviPath == null) {
			return;
		}
		// 获取路径规划线路，显示到地图上
		mRouteOverLay.setRouteInfo(naviPath);
		// The overlay's start, end and waypoint bitmaps all use the same drawable; the distinct
		// start, pick-up, drop-off and end icons come from the markers added below.
		mRouteOverLay.setWayPointBitmap(BitmapDescriptorFactory.fromResource(
				R.drawable.point).getBitmap());
		mRouteOverLay.setStartPointBitmap(BitmapDescriptorFactory
				.fromResource(R.drawable.point).getBitmap());
		mRouteOverLay.setEndPointBitmap(BitmapDescriptorFactory.fromResource(
				R.drawable.point).getBitmap());

		// Adds four markers in route order: start (start2, titled splace), pick-up (up, splace1),
		// drop-off (down, eplace1) and end (end2, eplace), each with its info window opened.
		mAMap.addMarker(
				new MarkerOptions()
						.position(
								new LatLng(mNaviStart.getLatitude(), mNaviStart
										.getLongitude()))
						.title(splace)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.start2))).showInfoWindow();
		mAMap.addMarker(
				new MarkerOptions()
						.position(
								new LatLng(mNaviWay.getLatitude(), mNaviWay
										.getLongitude()))
						.title(splace1)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.up))).showInfoWindow();
		mAMap.addMarker(
				new MarkerOptions()
						.position(
								new LatLng(mNaviWay2.getLatitude(), mNaviWay2
										.getLongitude()))
						.title(eplace1)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.down))).showInfoWindow();
		mAMap.addMarker(
				new MarkerOptions()
						.position(
								new LatLng(mNaviEnd.getLatitude(), mNaviEnd
										.getLongitude()))
						.title(eplace)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.end2))).showInfoWindow();

		// The dialog is closed before the overlay is drawn and the flag set to true.
		dialogCancel();
		mRouteOverLay.addToMap();
		mIsCalculateRouteSuccess = true;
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
		View infoWindow = getLayoutInflater().inflate(R.layout.item_popup,
                null);
        render(marker, infoWindow);
        return infoWindow;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.item_popup,
                null);
        render(marker, infoWindow);
        return infoWindow;
	}
	
	/**
	 * Fills the popup from nearDetailInfo rather than the marker; HEADPIC "3" picks
	 * Utils.heads[2], while a non-numeric value or "0" (index -1) throws and falls back to
	 * Utils.heads[1].
	 */
	public void render(Marker marker, View view) {
		CircularImage headpic=(CircularImage) view.findViewById(R.id.headpic);
		TextView name=(TextView) view.findViewById(R.id.name);
		TextView score=(TextView) view.findViewById(R.id.score);
		try {
			int headNumber=Integer.parseInt(nearDetailInfo.getHEADPIC());
			headpic.setImageResource(Utils.heads[headNumber-1]);
		} catch (Exception e) {
			headpic.setImageResource(Utils.heads[1]);
		}	
		name.setText(nearDetailInfo.getUSERNAME());
		score.setText(nearDetailInfo.getJIFEN());
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		// Any marker's info window opens this dialog; the confirm button starts the
		// getJournalInfo0 check chain, and any click dismisses the dialog.
		confirmDialog = new ConfirmDialog_okAndCancel(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.confirm_submit:
							getJournalInfo0();
							break;
						}
						confirmDialog.dismiss();
					}
				}, R.layout.confirm_dialog_ok_cancel);
		confirmDialog.setMessage("确定拼车对象吗？");
		confirmDialog.setLevel((byte)1);
		confirmDialog.show();
	}
	
	/**
	 * Posts Type "009" with FID set to the PID of the side whose type is "0" and SID to the side
	 * whose type is "1"; for example a journal of type "0" and a detail of type "1" give FID =
	 * journal PID and SID = detail PID.
	 */
	private void confirmPin() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "009");
		
		// Both ids stay empty when no branch below matches, for example when both sides have the
		// same type.
		String fid="";
		String sid="";
		if(journalInfo!=null&&journalInfo.getPTYPE().equals("0")&&nearDetailInfo.getPTYPE().equals("1")){
			fid=journalInfo.getPID();
			sid=nearDetailInfo.getPID();
		}
		else if(journalInfo!=null&&journalInfo.getPTYPE().equals("1")&&nearDetailInfo.getPTYPE().equals("0")){
			fid=nearDetailInfo.getPID();
			sid=journalInfo.getPID();
		}
		else if(journalInfo==null){
			if(MyApp.getPublishInfo().getpType().equals("0")){
				fid=MyApp.getPublishInfo().getPID();
				sid=nearDetailInfo.getPID();
			}
			else if(MyApp.getPublishInfo().getpType().equals("1")){
				fid=nearDetailInfo.getPID();
				sid=MyApp.getPublishInfo().getPID();
			}
		}
		params.addBodyParameter("FID",fid );
		params.addBodyParameter("SID", sid);
		Log.e("URL", URL.confirmPin+"?FID="+fid+","+sid);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.confirmPin, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("confirmPin", responseInfo.result);
						// If the reply cannot be parsed STATUS stays empty and reaches the last
						// branch, which toasts that empty string.
						String STATUS="";
						try {
							JSONObject jsonObject=new JSONObject(responseInfo.result);
							STATUS=jsonObject.getString("STATUS");
						} catch (JSONException e) {
							toast("json解析错误");
							e.printStackTrace();
						}
						// On SUCCESS it opens MainTabActivity, then HistoryRouteActivity with
						// state "1" and the incoming pType, and finishes this screen.
						if (STATUS.equals("SUCCESS")) {
							openActivity(MainTabActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("state", "1");
							bundle.putString("pType", pType);
							openActivity(HistoryRouteActivity.class, bundle);
							finish();
						} else if (STATUS.equals("FAIL")) {
							toast("确定拼车失败");
						} else if (STATUS.equals("EXIST")) {
							toast("已存在拼车");
						} else
							toast(STATUS);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});

	}

	/**
	 * Posts Type "005" with the user id and the nearby record's id; the reply is parsed as a list
	 * of NearDetailInfo, of which only the first entry is used.
	 */
	private void nearDetailInfo() {
		// Stays open until dialogCancel() runs on a parse error, a network failure, a reply that
		// requests no route or the end of route calculation.
		showLoadingDialog(false);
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
						Type listType = new TypeToken<ArrayList<NearDetailInfo>>() {
						}.getType();
						List<NearDetailInfo> list = null;
						try {
							// On a parse error list stays null, so the final else branch below
							// calls dialogCancel a second time.
							list = gson.fromJson(responseInfo.result, listType);
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							dialogCancel();
						}

						if (list != null && list.size() > 0) {
							nearDetailInfo = list.get(0);
							//根据情况给起点终点赋值
							if(journalInfo!=null){
								if(journalInfo.getPTYPE().equals("0")&&nearDetailInfo.getPTYPE().equals("1")){
									// Each getter's value is parsed with Double.parseDouble and
									// passed to NaviLatLng latitude first, so the getSJD value is
									// used as longitude and getSWD as latitude; a non-numeric
									// string throws NumberFormatException, which is not caught
									// here.
									double mylng = Double.parseDouble(journalInfo
											.getSJD());
									double mylat = Double.parseDouble(journalInfo
											.getSWD());
									mNaviStart = new NaviLatLng(mylat, mylng);

									mylng = Double.parseDouble(journalInfo
											.getEJD());
									mylat = Double.parseDouble(journalInfo.getEWD());
									mNaviEnd = new NaviLatLng(mylat, mylng);

									mylng = Double.parseDouble(nearDetailInfo.getSJD());
									mylat = Double.parseDouble(nearDetailInfo.getSWD());
									mNaviWay = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(nearDetailInfo.getEJD());
									mylat = Double.parseDouble(nearDetailInfo.getEWD());
									mNaviWay2 = new NaviLatLng(mylat, mylng);
									
									splace=journalInfo.getSPLACE();
									eplace=journalInfo.getEPLACE();
									splace1=nearDetailInfo.getSPLACE();
									eplace1=nearDetailInfo.getEPLACE();
								}
								else if(journalInfo.getPTYPE().equals("1")&&nearDetailInfo.getPTYPE().equals("0")){
									double mylng = Double.parseDouble(nearDetailInfo
											.getSJD());
									double mylat = Double.parseDouble(nearDetailInfo
											.getSWD());
									mNaviStart = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(nearDetailInfo
											.getEJD());
									mylat = Double.parseDouble(nearDetailInfo.getEWD());
									mNaviEnd = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(journalInfo.getSJD());
									mylat = Double.parseDouble(journalInfo.getSWD());
									mNaviWay = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(journalInfo.getEJD());
									mylat = Double.parseDouble(journalInfo.getEWD());
									mNaviWay2 = new NaviLatLng(mylat, mylng);
									
									splace1=journalInfo.getSPLACE();
									eplace1=journalInfo.getEPLACE();
									splace=nearDetailInfo.getSPLACE();
									eplace=nearDetailInfo.getEPLACE();
								}
							}
							else if(MyApp.getPublishInfo()!=null){
								// Without a journal record the user's published trip is paired
								// with the detail, choosing the branch by the nearby record's type
								// rather than the detail's.
								if(nearInfo.getPTYPE().equals("0")&&MyApp.getPublishInfo().getpType().equals("1")){
									double mylng = Double.parseDouble(nearDetailInfo
											.getSJD());
									double mylat = Double.parseDouble(nearDetailInfo
											.getSWD());
									mNaviStart = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(nearDetailInfo
											.getEJD());
									mylat = Double.parseDouble(nearDetailInfo.getEWD());
									mNaviEnd = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(MyApp.getPublishInfo().getSJD());
									mylat = Double.parseDouble(MyApp.getPublishInfo().getSWD());
									mNaviWay = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(MyApp.getPublishInfo().getEJD());
									mylat = Double.parseDouble(MyApp.getPublishInfo().getEWD());
									mNaviWay2 = new NaviLatLng(mylat, mylng);
									
									splace=nearDetailInfo.getSPLACE();
									eplace=nearDetailInfo.getEPLACE();
									splace1=MyApp.getPublishInfo().getSPlace();
									eplace1=MyApp.getPublishInfo().getEPlace();
								}
								else if(nearInfo.getPTYPE().equals("1")&&MyApp.getPublishInfo().getpType().equals("0")){
									double mylng = Double.parseDouble(nearDetailInfo.getSJD());
									double mylat = Double.parseDouble(nearDetailInfo
											.getSWD());
									mNaviWay = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(nearDetailInfo
											.getEJD());
									mylat = Double.parseDouble(nearDetailInfo.getEWD());
									mNaviWay2 = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(MyApp.getPublishInfo().getSJD());
									mylat = Double.parseDouble(MyApp.getPublishInfo().getSWD());
									mNaviStart = new NaviLatLng(mylat, mylng);
									
									mylng = Double.parseDouble(MyApp.getPublishInfo().getEJD());
									mylat = Double.parseDouble(MyApp.getPublishInfo().getEWD());
									mNaviEnd = new NaviLatLng(mylat, mylng);
									
									splace1=nearDetailInfo.getSPLACE();
									eplace1=nearDetailInfo.getEPLACE();
									splace=MyApp.getPublishInfo().getSPlace();
									eplace=MyApp.getPublishInfo().getEPlace();
								}
							}
							
							// All four points must be set; any other combination skips route
							// calculation and closes the dialog straight away.
							if (mNaviStart != null && mNaviEnd != null&&mNaviWay!=null&&mNaviWay2!=null) {

								// Clearing first keeps a repeated reply from appending a second
								// set of points.
								mStartPoints.clear();
								mEndPoints.clear();
								mWayPoints.clear();

								mStartPoints.add(mNaviStart);
								mEndPoints.add(mNaviEnd);
								mWayPoints.add(mNaviWay);
								mWayPoints.add(mNaviWay2);
								
								// Logs longitude then latitude for start, pick-up, drop-off and
								// end in that order.
								Log.e("calculateDriveRoute", "起："+mStartPoints.get(0).getLongitude()+","+mStartPoints.get(0).getLatitude()+"\n"
														   +"上："+mWayPoints.get(0).getLongitude()+","+mWayPoints.get(0).getLatitude()+"\n"
														   +"下："+mWayPoints.get(1).getLongitude()+","+mWayPoints.get(1).getLatitude()+"\n"
														   +"终："+mEndPoints.get(0).getLongitude()+","+mEndPoints.get(0).getLatitude());

								calculateDriveRoute();
							} else {
								dialogCancel();// 不算路, 也就没有回调来关加载框
							}
							// The "me" marker uses the detail's own WD and JD values, trimmed, and
							// is added whether or not a route was requested.
							double mylat = Double.parseDouble(nearDetailInfo.getWD().trim());
							double mylng = Double.parseDouble(nearDetailInfo.getJD().trim());

							LatLng myloc = new LatLng(mylat, mylng);
							mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.me)).position(myloc).title("me")).showInfoWindow();
							
							// Type "1" shows the route's start and end in sp and ep and the
							// waypoints in sp1 and ep1; type "0" swaps the two pairs so each pair
							// of labels shows the same side of the match.
							if (nearInfo.getPTYPE().equals("1")) {
								sp.setText(splace);
								ep.setText(eplace);
								sp1.setText(splace1);
								ep1.setText(eplace1);
								category.setText("乘客    ");
							} else if (nearInfo.getPTYPE().equals("0")) {
								sp.setText(splace1);
								ep.setText(eplace1);
								sp1.setText(splace);
								ep1.setText(eplace);
								category.setText("求拼车    ");
							}
						} else {
							dialogCancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}

	/**
	 * First step of the confirm chain: queries Type "008" journals with pType "0" and status "1";
	 * a non-empty list stops with a toast, while an empty or unparsable reply goes on to
	 * getJournalInfo1.
	 */
	private void getJournalInfo0() {
		String pType = "0";
		String status = "1";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "008");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("pType", pType);
		params.addBodyParameter("status", status);

		// The query-string form is built only for the log; the request itself sends the values as
		// body parameters.
		Log.e("URL", URL.getJournalInfo + "?Type=008" + "&ID=" + MyApp.getID()
				+ "&pType=" + pType + "&status=" + status);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getJournalInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("getJournalInfo", responseInfo.result);
						Type listType = new TypeToken<ArrayList<JournalInfo>>() {
						}.getType();
						ArrayList<JournalInfo> list = null;
						try {
							list = gson.fromJson(responseInfo.result, listType);
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							e.printStackTrace();
						}
						// A parse failure leaves list null, so the chain continues just as it
						// would for an empty list.
						if (list != null&&list.size()>0)
							toast("您已经有拼车");
						else
							getJournalInfo1();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}
	
	/**
	 * Second step: the same query with pType "1"; confirmPin runs only when this reply is also
	 * empty or unparsable.
	 */
	private void getJournalInfo1() {
		String pType = "1";
		String status = "1";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "008");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("pType", pType);
		params.addBodyParameter("status", status);

		Log.e("URL", URL.getJournalInfo + "?Type=008" + "&ID=" + MyApp.getID()
				+ "&pType=" + pType + "&status=" + status);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getJournalInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("getJournalInfo", responseInfo.result);
						Type listType = new TypeToken<ArrayList<JournalInfo>>() {
						}.getType();
						ArrayList<JournalInfo> list = null;
						try {
							list = gson.fromJson(responseInfo.result, listType);
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							e.printStackTrace();
						}
						if (list != null&&list.size()>0)
							toast("您已经有拼车");
						else
							confirmPin();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}

	/**
	 * Bound by ViewUtils.inject to both ids; back simply finishes the activity.
	 */
	@OnClick({ R.id.back, R.id.phone })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.phone:
			if (nearDetailInfo == null)// 详情未取到, 无号码可拨
				break;
			confirmDialog = new ConfirmDialog_okAndCancel(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.confirm_submit:
							// ACTION_DIAL only opens the dialer with the number filled in and
							// places no call, so no call permission is needed; the number is
							// trimmed after the "tel:" scheme is added.
							Intent dialIntent = new Intent();
							dialIntent.setAction(Intent.ACTION_DIAL);
							Log.e("phone", nearDetailInfo.getPHONE());
							dialIntent.setData(Uri.parse("tel:"+nearDetailInfo.getPHONE().trim()));
							startActivity(dialIntent);
							break;
						}
						confirmDialog.dismiss();
					}
				}, R.layout.confirm_dialog_ok_cancel);
			confirmDialog.setMessage("确定拨打对方电话？");
			confirmDialog.setLevel((byte)1);
			confirmDialog.show();
			break;
		}
	}
	
}
