/*
 * Shows a carpool match on an AMap map and lets the user confirm it or call the other party.
 * onCreate reads the "info", "pType" and "journalInfo" extras and posts a detail request. That
 * response's first record is the other party and its second is the current user. From these the
 * code builds one route start, one end and two waypoints, then asks AMapNavi for a drive route.
 * The route callback draws the markers and overlay and closes the loading dialog. Tapping an info
 * window runs a score check, then two journal checks and then the confirm request, each started
 * from the previous callback.
 */
package com.prinerex.carpool.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.prinerex.carpool.utils.AdminGPS;
import com.prinerex.carpool.utils.ConstantForStringConfig;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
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
 * 显示拼车信息地图
 */
public class NewMapActivity extends BaseActivity implements AMapNaviListener, AMap.InfoWindowAdapter,AMap.OnInfoWindowClickListener {
	/**
	 * Holds only mNaviStart once a detail response with all four points has arrived; passed as the
	 * route origin list.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();// 起点

	/**
	 * Refilled with exactly two points in order: boarding (mNaviWay) then alighting (mNaviWay2).
	 */
	private List<NaviLatLng> mWayPoints = new ArrayList<NaviLatLng>(); // 途经点

	/**
	 * Holds only mNaviEnd; cleared and refilled together with the other two lists.
	 */
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();// 终点

	private boolean mIsDriveMode = true;

	private AMapNavi mAMapNavi;

	private AMap mAMap;

	private boolean mIsCalculateRouteSuccess = false;

	/**
	 * Created empty in initView; the route is set on it only in onCalculateRouteSuccess.
	 */
	private RouteOverLay mRouteOverLay;
	
	/**
	 * Shared by the info-window and dial confirmations; each click stores a new dialog here so its
	 * listener can dismiss it.
	 */
	ConfirmDialog_okAndCancel confirmDialog ;
	
	@ViewInject(R.id.map)
	private MapView map;					//地图控件
	
	/**
	 * Required extra: its NEARINFOID is sent without a null check, and its PTYPE picks which
	 * labels get which place names.
	 */
	private NearInfo nearInfo = null;		//传送过来的拼车信息
	
	/**
	 * Null until the detail response arrives; index 0 of the response goes to _other and index 1
	 * to _myself.
	 */
	private NearDetailInfo nearDetailInfo_other, nearDetailInfo_myself;		//附近拼车信息详细
	
	/**
	 * "0" makes the other party's trip the main route with the user's trip as waypoints; "1" swaps
	 * the roles. Any other value leaves the four navi points null, so no route is requested.
	 */
	private String pType;						//拼车类型
	
	/**
	 * Built as (latitude, longitude) from each record's WD and JD strings; mNaviWay is the
	 * boarding point and mNaviWay2 the alighting point.
	 */
	private NaviLatLng mNaviStart,mNaviEnd, mNaviWay,mNaviWay2;
	
	@ViewInject(R.id.ep1)
	private TextView ep1;
	
	@ViewInject(R.id.sp1)
	private TextView sp1;
	
	@ViewInject(R.id.ep)
	private TextView ep;
	
	@ViewInject(R.id.sp)
	private TextView sp;
	
	@ViewInject(R.id.category)
	private TextView category;
	
	/**
	 * In both pType branches splace/eplace get the other party's place names and splace1/eplace1
	 * the user's own.
	 */
	private String splace,eplace,splace1,eplace1;
	
	@ViewInject(R.id.back)
	private ImageView back;
	
	@ViewInject(R.id.phone)
	private ImageView phone;
	
	/**
	 * When present, its PID is sent as infoUID in place of the app's published info ID.
	 */
	private JournalInfo journalInfo = null;			//拼车行程信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		ViewUtils.inject(this);
		Intent intent = getIntent();				//获取传过来的意图（信息）
		nearInfo = (NearInfo) intent.getSerializableExtra("info");
		pType = intent.getStringExtra("pType");
		journalInfo = (JournalInfo) intent.getSerializableExtra("journalInfo");
		// The MapView gets onCreate before init() asks it for its AMap.
		map.onCreate(savedInstanceState);
		init();
		// Starts the asynchronous detail request; routing, markers and labels all happen in its
		// callback.
		nearDetailInfo();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guards against a second setup, so the navi listener, adapters and overlay are created
		// only once.
		if (mAMap == null) {
			mAMap = map.getMap();
			initView();
		}
	}

	private void initView() {
		// AMapNavi is obtained as a shared instance; registering this activity routes the
		// calculation callbacks below here.
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(this);
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setInfoWindowAdapter(this);
		// Starts with no route; onCalculateRouteSuccess supplies the path.
		mRouteOverLay = new RouteOverLay(mAMap, null);
		
	}

	/**
	 * 计算驾车路线
	 */
	private void calculateDriveRoute() {
		// A false result means the request was not accepted, and no callback follows, so the
		// loading dialog is closed here. Otherwise the calculated route arrives later through
		// onCalculateRouteSuccess or onCalculateRouteFailure.
		boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,mEndPoints, mWayPoints, AMapNavi.DrivingDefault);
		if (!isSuccess) {
			toast("路线计算失败,检查参数情况");
			dialogCancel();
		}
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
		// onPause removes this listener, so it is registered again on every resume.
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		// The GPS check only shows a warning toast; nothing else depends on its result.
		AdminGPS adminGPS = new AdminGPS(this);
		if (!adminGPS.isGpsEnabled()) {//检测GPS是否打开
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.opengps1),
							Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		map.onPause();
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int wayID) {

	}

	@Override
	public void onCalculateRouteFailure(int error) {
		// The navi error code is appended to the message.
		toast("路径规划出错" + error);
		mIsCalculateRouteSuccess = false;
		// Closes the loading dialog opened in nearDetailInfo, since no success callback will
		// follow.
		dialogCancel();
	}

	@Override
	public void onCalculateRouteSuccess() {
		// With no path it returns before anything is drawn.
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();
		if (naviPath == null) {
			return;
		}
		// 获取路径规划线路，显示到地图上
		mRouteOverLay.setRouteInfo(naviPath);
        // The overlay's own start, waypoint and end icons all use the same point image; the
        // distinct icons come from the four markers added below.
        mRouteOverLay.setWayPointBitmap(BitmapDescriptorFactory.fromResource(R.drawable.point).getBitmap());
        mRouteOverLay.setStartPointBitmap(BitmapDescriptorFactory.fromResource(R.drawable.point).getBitmap());
        mRouteOverLay.setEndPointBitmap(BitmapDescriptorFactory.fromResource(R.drawable.point).getBitmap());
        // Boarding marker at mNaviWay, titled with splace1; its info window content comes from
        // render, which ignores the marker.
        Marker marker1 = mAMap.addMarker(new MarkerOptions()
                .position(new LatLng(mNaviWay.getLatitude(), mNaviWay
                        .getLongitude())).title(splace1)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.up)));
        marker1.showInfoWindow();
        
        // Alighting marker at mNaviWay2, titled with eplace1.
        Marker marker2 = mAMap.addMarker(new MarkerOptions()
                .position(new LatLng(mNaviWay2.getLatitude(), mNaviWay2
                        .getLongitude())).title(eplace1)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.down)));
        marker2.showInfoWindow();
        
        // End marker at mNaviEnd, titled with eplace.
        Marker marker3 = mAMap.addMarker(new MarkerOptions()
        .position(new LatLng(mNaviEnd.getLatitude(), mNaviEnd
                .getLongitude())).title(eplace)
        .icon(BitmapDescriptorFactory
                .fromResource(R.drawable.end2)));
        marker3.showInfoWindow();
        
        // Start marker at mNaviStart, titled with splace.
        Marker marker4 = mAMap.addMarker(new MarkerOptions()
        .position(new LatLng(mNaviStart.getLatitude(), mNaviStart
                .getLongitude())).title(splace)
        .icon(BitmapDescriptorFactory
                .fromResource(R.drawable.start2)));
        marker4.showInfoWindow();
		dialogCancel();
		mRouteOverLay.addToMap();
		LatLng mapCenter =  new LatLng(
				this.mNaviStart.getLatitude(),
				this.mNaviStart.getLongitude());
        
		// changeLatLng recentres on the route start without changing the zoom level.
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mapCenter));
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
	public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {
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
		// A fresh item_popup view is inflated for each call and filled by render.
		View infoContent = getLayoutInflater().inflate(
				R.layout.item_popup, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Same popup as getInfoContents; the content does not depend on which marker is asked for.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.item_popup, null);

		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * The marker argument is not read: the global mapShowOtherInfo flag decides whether the other
	 * party's or the user's own profile fills the popup.
	 */
	public void render(Marker marker, View view) {
		int badge;
		CircularImage headpic = (CircularImage) view.findViewById(R.id.headpic);
		TextView name = ((TextView) view.findViewById(R.id.name));
		TextView score = ((TextView) view.findViewById(R.id.score));
		if(ConstantForStringConfig.mapShowOtherInfo == true){
			try {
				// HEADPIC is a 1-based index into Utils.heads, so "3" selects heads[2]. A
				// non-numeric value or an index out of range, such as "0" giving -1, is caught and
				// falls back to heads[0].
				badge = Integer.parseInt(nearDetailInfo_other.getHEADPIC()	);
				headpic.setImageResource(Utils.heads[badge - 1]);
			} catch (Exception e) {
				headpic.setImageResource(Utils.heads[0]);
			}
			name.setText(nearDetailInfo_other.getUSERNAME());
			score.setText(nearDetailInfo_other.getJIFEN());
		}else{
			try {
				badge = Integer.parseInt(nearDetailInfo_myself.getHEADPIC());
				headpic.setImageResource(Utils.heads[badge - 1]);
			} catch (Exception e) {
				headpic.setImageResource(Utils.heads[0]);
			}
			name.setText(nearDetailInfo_myself.getUSERNAME());
			score.setText(nearDetailInfo_myself.getJIFEN());
		}
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		// For pType "1" the other party's score must be above zero, for "0" the user's own. For
		// example "0" or "-5" stops with a toast while "12.5" opens the dialog.
		if(pType.equals("1") && Double.parseDouble(nearDetailInfo_other.getJIFEN())<=0){
			toast("对方积分不足");
		}else if(pType.equals("0") && Double.parseDouble(nearDetailInfo_myself.getJIFEN())<=0){
			toast("您的积分不足");
		}else{
			confirmDialog = new ConfirmDialog_okAndCancel(this, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.confirm_submit:
						// Only the confirm button starts the check chain; any click dismisses the
						// dialog.
						canCarpoolMyself();
						break;
					}
					confirmDialog.dismiss();
				}}, R.layout.confirm_dialog_ok_cancel);
			confirmDialog.setMessage("确定拼车对象吗？");
			confirmDialog.setLevel((byte) 1);
			confirmDialog.show();
		}
	}

	//附近拼车对象详细信息 
	private void nearDetailInfo() {
		// 显示拼车对象详细信息对话框
		showLoadingDialog(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "005");
		// The journal's PID takes priority; without it the published info ID is used, and with
		// neither no infoUID is sent.
		if(journalInfo != null){
			params.addBodyParameter("infoUID", journalInfo.getPID() + "");
		}else{
			if(MyApp.getPublishInfo() != null){
				params.addBodyParameter("infoUID", MyApp.getPublishInfo().getINFOID());
			}
		}
		params.addBodyParameter("INFOID", nearInfo.getNEARINFOID());
		Log.e("URL", URL.nearDetailInfo);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.nearDetailInfo,params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("nearDetailInfo", responseInfo.result);
						List<NearDetailInfo> nearDetailInfos = null;
						// The TypeToken subclass keeps the generic ArrayList<NearDetailInfo> type
						// so Gson can build the list.
						Type listType_map = new TypeToken<ArrayList<NearDetailInfo>>() {
						}.getType();
						try {
							nearDetailInfos = gson.fromJson(responseInfo.result, listType_map); // 请求Data
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							// On a bad response the loading dialog is closed here, and on a list
							// of fewer than two records below. Otherwise it is closed by the route
							// success or failure callback.
							dialogCancel();
						}
						// 第一项为对方信息，第二项为自己的信息
						if (nearDetailInfos != null && nearDetailInfos.size() > 1) {
							nearDetailInfo_other = nearDetailInfos.get(0);
							nearDetailInfo_myself = nearDetailInfos.get(1);
							// pType "0": the other party's start and end become the route ends and
							// the user's own become the waypoints.
							if(pType.equals("0")){
								// JD is the longitude (X) and WD the latitude (Y); NaviLatLng
								// takes latitude first, so SJD "116.40" and SWD "39.90" give
								// NaviLatLng(39.90, 116.40).
								double startX = Double.parseDouble(nearDetailInfo_other.getSJD());
								double startY = Double.parseDouble(nearDetailInfo_other.getSWD());
								mNaviStart = new NaviLatLng(startY, startX);
								
								double endX = Double.parseDouble(nearDetailInfo_other.getEJD());
								double endY = Double.parseDouble(nearDetailInfo_other.getEWD());
								mNaviEnd = new NaviLatLng(endY, endX);
								
								double startX1 = Double.parseDouble(nearDetailInfo_myself.getSJD());
								double startY1 = Double.parseDouble(nearDetailInfo_myself.getSWD());
								mNaviWay = new NaviLatLng(startY1, startX1);
								
								double endX1 = Double.parseDouble(nearDetailInfo_myself.getEJD());
								double endY1 = Double.parseDouble(nearDetailInfo_myself.getEWD());
								mNaviWay2 = new NaviLatLng(endY1, endX1);
								
								splace = nearDetailInfo_other.getSPLACE();
								eplace = nearDetailInfo_other.getEPLACE();
								splace1 = nearDetailInfo_myself.getSPLACE();
								eplace1 = nearDetailInfo_myself.getEPLACE();
								
							}else if(pType.equals("1")){
								// pType "1": the user's own start and end become the route ends
								// and the other party's become the waypoints.
								double startX = Double.parseDouble(nearDetailInfo_myself.getSJD());
								double startY = Double.parseDouble(nearDetailInfo_myself.getSWD());
								mNaviStart = new NaviLatLng(startY, startX);
								
								double endX = Double.parseDouble(nearDetailInfo_myself.getEJD());
								double endY = Double.parseDouble(nearDetailInfo_myself.getEWD());
								mNaviEnd = new NaviLatLng(endY, endX);
								
								double startX1 = Double.parseDouble(nearDetailInfo_other.getSJD());
								double startY1 = Double.parseDouble(nearDetailInfo_other.getSWD());
								mNaviWay = new NaviLatLng(startY1, startX1);
								
								double endX1 = Double.parseDouble(nearDetailInfo_other.getEJD());
								double endY1 = Double.parseDouble(nearDetailInfo_other.getEWD());
								mNaviWay2 = new NaviLatLng(endY1, endX1);
								
								splace1 = nearDetailInfo_myself.getSPLACE();
								eplace1 = nearDetailInfo_myself.getEPLACE();
								splace = nearDetailInfo_other.getSPLACE();
								eplace = nearDetailInfo_other.getEPLACE();
							}
							
							// All four points exist only after one of the two branches ran. The
							// lists are cleared first, so repeated responses don't add up points.
							if(mNaviStart != null && mNaviEnd != null && mNaviWay != null && mNaviWay2 != null){
								mStartPoints.clear();
								mEndPoints.clear();
								mWayPoints.clear();
								
								mStartPoints.add(mNaviStart);
								mEndPoints.add(mNaviEnd);
								mWayPoints.add(mNaviWay);
								mWayPoints.add(mNaviWay2);
								
								Log.e("calculateDriveRoute","起："+ mStartPoints.get(0).getLongitude()+","+mStartPoints.get(0).getLatitude()+"\n上："+mWayPoints.get(0).getLongitude()+","+mWayPoints.get(0).getLatitude()+"\n下："+mWayPoints.get(1).getLongitude()+","+mWayPoints.get(1).getLatitude()+ "\n终："+ mEndPoints.get(0).getLongitude()+","+mEndPoints.get(0).getLatitude());
								calculateDriveRoute();
							}
							// 做个标识显示自己
							LatLng latLag_start = new LatLng(
									Double.parseDouble(nearDetailInfo_myself.getSWD().trim()),
									Double.parseDouble(nearDetailInfo_myself.getSJD().trim()));
							// Marks the user's own start point with the "me" icon in either role;
							// the strings are trimmed before parsing.
							mAMap.addMarker(
									new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.me))
											.position(latLag_start).title("me"))
									.showInfoWindow();
							// Labels follow the nearby info's PTYPE, not the pType extra. For "1"
							// the other party's places go to sp1/ep1, for "0" to sp/ep.
							if(nearInfo.getPTYPE().equals("1")){
								sp1.setText(splace);			//上车地点
								ep1.setText(eplace);			//下车地点
								sp.setText(splace1);
								ep.setText(eplace1);
								category.setText("乘客从    ");
							}else if(nearInfo.getPTYPE().equals("0")){
								sp.setText(splace);			//上车地点
								ep.setText(eplace);			//下车地点
								sp1.setText(splace1);
								ep1.setText(eplace1);
								category.setText("乘客从    ");
							}
						} else {
							dialogCancel();// 记录不足两条, 不算路
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Closes the loading dialog and reports the network failure; no route is
						// requested.
						Log.e("loade errer", msg);
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}
	
	//检测自己是否存在拼车信息
	private void canCarpoolMyself(){
		// This local pType shadows the field; the request asks for the user's journals with role
		// "0" and status "1".
		String pType = "0";
		String status = "1";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "008");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("pType", pType);
		params.addBodyParameter("status", status);
		Log.e("URL", URL.getJournalInfo + "?Type=008&ID=" + MyApp.getID() + "&pType=" + pType + "&status=" + status);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getJournalInfo,params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("getJournalInfo", responseInfo.result);
						List<JournalInfo> journalInfos = null;
						Type listType_map = new TypeToken<ArrayList<JournalInfo>>() {
						}.getType();
						try {
							journalInfos = gson.fromJson(responseInfo.result,
									listType_map); // 请求Data
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							e.printStackTrace();
						}
						// Any record ends the flow: toast, broadcast, finish. An empty list or an
						// unparseable reply (the list stays null) moves on to toCarpool.
						if (journalInfos != null && journalInfos.size() > 0) {
							toast("您已经有拼车");
							GlobalBroadcastSender globalBroadcastSender = new GlobalBroadcastSender(NewMapActivity.this);
							globalBroadcastSender.broadcast_to_carrun();
							NewMapActivity.this.finish();
							
						}else{
							toCarpool();
						}
						
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure ends the chain here with a toast; no confirmation is sent.
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}
	//检测自己是否存在拼车信息
			private void toCarpool(){
				// Same query as canCarpoolMyself but for role "1", so both roles are checked
				// before confirming.
				String pType = "1";
				String status = "1";
				RequestParams params = new RequestParams();
				params.addBodyParameter("Type", "008");
				params.addBodyParameter("ID", MyApp.getID());
				params.addBodyParameter("pType", pType);
				params.addBodyParameter("status", status);
				Log.e("URL", URL.getJournalInfo + "?Type=008&ID=" + MyApp.getID() + "&pType=" + pType + "&status=" + status);
				httpUtils.send(HttpRequest.HttpMethod.POST, URL.getJournalInfo,params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.d("getJournalInfo", responseInfo.result);
								List<JournalInfo> journalInfos = null;
								Type listType_map = new TypeToken<ArrayList<JournalInfo>>() {
								}.getType();
								try {
									journalInfos = gson.fromJson(responseInfo.result,
											listType_map); // 请求Data
								} catch (JsonSyntaxException e) {
									Log.e("JSON", "json解析错误");
									e.printStackTrace();
								}
								// A record in this role ends the flow the same way; otherwise the
								// confirm request is sent.
								if (journalInfos != null && journalInfos.size() > 0) {
									toast("您已经有拼车");
									GlobalBroadcastSender globalBroadcastSender = new GlobalBroadcastSender(NewMapActivity.this);
									globalBroadcastSender.broadcast_to_carrun();
									NewMapActivity.this.finish();
									
								}else{
									confirmCarpool();
								}
								
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								Log.e("loade errer", msg);
								toast("网络通讯失败,请检查网络设置");
							}
						});
			}
	//确认拼车
	private void confirmCarpool(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "009");
		String FID = "";
		String SID = "";
		String FUID = "";
		String SUID = "";
		// With pType "0" the user's own record fills FID/FUID and the other's fills SID/SUID; "1"
		// swaps them. Any other value sends empty strings.
		if(pType.equals("0")){
				FID = nearDetailInfo_myself.getPID();
				FUID = nearDetailInfo_myself.getID() + "";
				SID = nearDetailInfo_other.getPID();
				SUID = nearDetailInfo_other.getID() + "";
		}else if(pType.equals("1")){
				FID = nearDetailInfo_other.getPID();
				FUID = nearDetailInfo_other.getID() + "";
				SID = nearDetailInfo_myself.getPID();
				SUID = nearDetailInfo_myself.getID()+"";
		}
		// UID is always the logged-in user's ID, whichever side they fill.
		params.addBodyParameter("UID", MyApp.getID() + "");
		params.addBodyParameter("FID", FID);
		params.addBodyParameter("SID", SID);
		params.addBodyParameter("FUID", FUID);
		params.addBodyParameter("SUID", SUID);
		Log.e("URL", URL.confirmPin + "?FID=" + FID + "," +SID );
		httpUtils.send(HttpRequest.HttpMethod.POST,  URL.confirmPin, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d("confirmPin", responseInfo.result);
				String STATUS = "";
				try {
					// On a JSON error STATUS stays "", which matches no known value and reaches
					// the final toast.
					STATUS = new JSONObject(responseInfo.result).getString("STATUS");
				} catch (JSONException e) {
					toast("json解析错误");
					e.printStackTrace();
				}
				if(STATUS.equals("SUCCESS")){
					// On success two activities are opened in this order, the second with state
					// "1" and the field pType, then this one finishes.
					openActivity(MainTabActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("state", "1");
					bundle.putString("pType", pType);
					openActivity(HistoryRouteActivity.class, bundle);
					finish();
				}else if(STATUS.equals("FAIL")){
					toast("确定拼车失败");
				}else if(STATUS.equals("EXIST")){
					toast("对方已存在拼车");
				}else{
					// Any unrecognised status is shown to the user as received.
					toast(STATUS);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("loade errer", msg);
				toast("网络通讯失败,请检查网络设置");
			}
		});
	}
	
	
	/**
	 * xUtils binds both buttons to this handler through the annotation.
	 */
	@OnClick({ R.id.back,R.id.phone })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			NewMapActivity.this.finish();
			break;
		case R.id.phone:
			if (nearDetailInfo_other == null)// 详情未取到, 无号码可拨
				break;
			//显示是否同意对话框
			confirmDialog = new ConfirmDialog_okAndCancel(this, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.confirm_submit:
						Intent in2 = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in instead of
						// placing the call.
						in2.setAction(Intent.ACTION_DIAL);
						Log.e("phone", nearDetailInfo_other.getPHONE());
						// The number is trimmed before it becomes the tel: URI.
						in2.setData(Uri.parse("tel:"+nearDetailInfo_other.getPHONE().trim()));//data是tel 
						startActivity(in2);
						break;
					}
					confirmDialog.dismiss();
				}}, R.layout.confirm_dialog_ok_cancel);
			confirmDialog.setMessage("确定拨打对方电话？");
			confirmDialog.setLevel((byte) 1);
			confirmDialog.show();
			break;
		}
	}
}
