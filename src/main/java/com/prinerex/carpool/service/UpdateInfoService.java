/*
 * Background service that keeps the user's location current, polls the server for carpool status
 * and downloads and installs app updates. Each location fix updates MyApp and, when the local
 * database holds Data rows for the current user, sends a location update per row. When no rows are
 * held, a 10-second handler loop sends a bare status request instead. Both paths end in
 * doUpdateInfo, whose STATUS, HASPIN and HASCANCEL fields trigger notifications, a sound and
 * global broadcasts. Download requests arrive through ServiceBroadcastReceiver and mHandler, go to
 * DownloadApkThread and come back through the receiveDownload callbacks, which update
 * NotificationDownload and launch the installer.
 */
package com.prinerex.carpool.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.ForNotificationActivity;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.Data;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.Constant;
import com.prinerex.carpool.utils.ConstantForStringConfig;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
import com.prinerex.carpool.utils.SoundAlert;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 更新行程信息
 * 
 */

@SuppressLint("HandlerLeak")
public class UpdateInfoService extends Service implements AMapLocationListener {

	/**
	 * Last known user id, kept static so a request can still be sent when MyApp.getID() returns
	 * null.
	 */
	private static String userId;
	private static LocationManagerProxy mLocationManagerProxy;
	

	/**
	 * Set on each successful location fix. While true, the timed poll skips updateInfo_2 because
	 * the location path is already sending updates.
	 */
	private boolean hasCarpoolInDb;
	private DbUtils dbUtils;

	// 通知栏消息
	private NotificationMessage notification;
	/**
	 * Incremented after every shown message, so each gets its own id and they stack instead of
	 * replacing one another.
	 */
	private int notificationId;

	private String notificationPinChe = "";
	private String notificationPinCheComplete = "";
	private String notificationCancel = "";

	//应用内广播，接收下载apk的请求
	private static ServiceBroadcastReceiver serviceBroadcastReceiver;
	//下载通知
	private static NotificationDownload notificationDownload;
	private static DownloadApkThread downloadApkthread;
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler  = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.msg_downloadApk:
				String apkUrl = msg.getData().getString("apkUrl");
				
				if(apkUrl != null && !apkUrl.equals("")){
					downLoadApk(apkUrl);
				}
				break;
			default:
				break;	
			}
		}
	};
	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	 @Override
     public void onCreate() {
         super.onCreate();
         hasCarpoolInDb = false;
         dbUtils = DbUtils.create(this);

         init();
         if ( notification == null)
        	 notification = new NotificationMessage(this, ForNotificationActivity.class);
         notificationPinChe = getResources().getString(R.string.notificationPinChe);
         notificationPinCheComplete = getResources().getString(R.string.notificationPinCheComplete);
         notificationCancel = getResources().getString(R.string.notificationCannel);
         notificationId = 1;
         
       //启用应用内通信
                serviceBroadcastReceiver = new ServiceBroadcastReceiver(this);
        // Registering before notificationDownload and downloadApkthread exist causes no problem.
        // Requests go through mHandler, whose messages run only after onCreate returns on the same
        // thread.
        serviceBroadcastReceiver.registerAndReceive();
        
        notificationDownload = new NotificationDownload(this);
        notificationDownload.initDownNotification();
        
        //初始化notify的声音
         soundAlert = new SoundAlert(this);
         
         //更新根地址
         URL.init(this);
         ConstantForStringConfig.init(this);
 
         //初始化downloadApkthread
         downloadApkthread = new DownloadApkThread(this);
         // The worker is created once here. downLoadApk recreates it only if the static field is
         // null.
         downloadApkthread.start();
         
       //延迟刷新获取消息信息
 		refreshServer();

     }
	
	
	
/**
 * 
 * 延迟分析数据
 * 
 */
	
	private void refreshServer( ){
		// Each run reschedules itself in a finally block, giving a poll every 10 seconds until
		// onDestroy removes all handler callbacks.
		mHandler.postDelayed( new Runnable(){
			public void run(){
				doRefreshServer();
			} } , 10 * 1000 );
	}
	
	private void doRefreshServer(){
			try{
				if(!hasCarpoolInDb)
					updateInfo_2();
			}catch(Exception e){
				
			}finally{
				refreshServer();
			}
			
	}
	

    @Override 
    public boolean onUnbind(Intent intent){ 
    	System.out.println("onUnbind");        
    	if (mLocationManagerProxy != null) { 
    		mLocationManagerProxy.removeUpdates(this); 
    	} 
    	return super.onUnbind(intent);    
    }

	@Override
	public void onDestroy() {
		// 停止定时刷新、应用内广播和定位
		mHandler.removeCallbacksAndMessages(null);
		// Unregistering here stops download requests from reaching mHandler once its callbacks
		// have been cleared.
		serviceBroadcastReceiver.unRegisterBroadcastReceiver();
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
		}
		super.onDestroy();
	}

    /**
	 * 初始化定位
	 */
	private void init() {
		// Reuses the application's location proxy if there is one; otherwise it creates its own
		// with GPS enabled.
		mLocationManagerProxy = MyApp.mLocationManagerProxy;
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.setGpsEnable(true);
		}
		// 每隔10秒发起一次网络定位
		mLocationManagerProxy.requestLocationData(
				"lbs", 10 * 1000, 15, this);
	}
	
	
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 are used. A failed fix leaves MyApp's position and
		// hasCarpoolInDb unchanged.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			MyApp.setLatitude(amapLocation.getLatitude());// 获取纬度
			MyApp.setLongitude(amapLocation.getLongitude());// 获取经度
			MyApp.setCity(amapLocation.getCity());// 获取城市
			MyApp.setAddress(amapLocation.getAddress());// 获取地址详细信息
			Log.i("onLocationChanged",
					"定位成功 lat=" + MyApp.getLatitude() + "  lng=" + MyApp.getLongitude());

			List<Data> datas = new ArrayList<Data>();
			try {
				// On a database error datas stays an empty list, so hasCarpoolInDb becomes false
				// and the timed poll takes over.
				datas = dbUtils.findAll( Selector.from(Data.class).where("userId", "=", MyApp.getID()) );
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (datas != null && datas.size() > 0) {
				hasCarpoolInDb = true;
				// Sends one request per stored row, each carrying the coordinates just saved to
				// MyApp.
				for (Data d : datas) {
						// 这里做web服务器的交互
						updateInfo_1( d.getFid() );
				}
			}else
				hasCarpoolInDb = false;
		}
		
	}
	
	/**
	 * 更新乘客数据
	 */
	private void updateInfo_1( String fid ) {
		// Falls back to the cached static userId when MyApp has none, and refreshes the cache when
		// it does. With neither, nothing is sent.
		String ID = MyApp.getID();
		if (ID != null) {
			userId = ID;
		} else if (userId != null) {
			ID = userId;
		}
		if( ID !=null){
			RequestParams params = new RequestParams();
			// Sends the id, an empty PID, the longitude as jd and the latitude as wd.
			params.addBodyParameter("ID", ID);
			params.addBodyParameter("PID", "");
			params.addBodyParameter("jd", String.valueOf(MyApp.getLongitude()));
			params.addBodyParameter("wd", String.valueOf(MyApp.getLatitude()));
			doUpdateInfo( params );
		}
	}
	
	/**
	 * 更新乘客数据
	 */
	private void updateInfo_2() {
		String ID = MyApp.getID();
		if (ID != null) {
			userId = ID;
		} else if (userId != null) {
			ID = userId;
		}
		if( ID !=null){
			// Sends only the id, with no coordinates.
			RequestParams params = new RequestParams();
			params.addBodyParameter("ID", ID);
			doUpdateInfo( params );
			
		}
	}
	
	
	
	
	private void doUpdateInfo(RequestParams params){
		// The response is handled asynchronously in the callback. Failures are only logged, so a
		// missed request is simply sent again on the next tick or location fix.
		BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, URL.updateInfo, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						Log.d("sited", responseInfo.result);
						 String STATUS = null;
						 String HASPIN = null;
						 String HASCANCEL = null;
				        // Each field is read only if present. A parse error leaves the unread
				        // fields null, and a null field skips its branch below.
				        try {
				            JSONObject jsonObject = new JSONObject(responseInfo.result);
				            if(jsonObject.has("STATUS"))
				            	STATUS = jsonObject.getString("STATUS");
				            if(jsonObject.has("HASPIN"))
				            	HASPIN = jsonObject.getString("HASPIN");
				            if(jsonObject.has("HASCANCEL"))
				            	HASCANCEL = jsonObject.getString("HASCANCEL");
				            
				        } catch (JSONException e) {
				            e.printStackTrace();
				        }
				        if( STATUS != null && !STATUS.equals("SUCCESS") ){
				        	// A FINSHED status shows the completion message unless HASCANCEL is 1.
				        	// In that case the cancel branch further down reports it instead.
				        	if( STATUS.equals("FINSHED") ){
				        		if( HASCANCEL == null || !HASCANCEL.equals("1") ){ //如果不是行程的取消，就是行程的完成
					        		 notification.showNotification(notificationId, notificationPinCheComplete, null);
									 notificationId++;
									 
									 if( soundAlert == null)
				         				soundAlert = new SoundAlert(UpdateInfoService.this);
				         			soundAlert.playMessage();
				        		}
				        	}
				        }
				        
				        //行程发布成功，出现有乘客拼车
				         if( HASPIN != null && (HASPIN.equals("1") || HASPIN.equals("2"))){
				        	 if(notification != null ){
				        		 if( HASPIN.equals("1"))
				        			 notification.showNotification(notificationId, notificationPinChe, 0);
				        		 else if(HASPIN.equals("2"))
				        			 notification.showNotification(notificationId, notificationPinChe, 1);
								 notificationId++;
				         		 if( soundAlert == null)
				         			soundAlert = new SoundAlert(UpdateInfoService.this);
				         		 soundAlert.playMessage();
								 
			        			 if( HASPIN.equals("1"))
										//发布广播
										new GlobalBroadcastSender(UpdateInfoService.this).broadcast_carpoolOn(0);
				        			 else if(HASPIN.equals("2"))
				        				 new GlobalBroadcastSender(UpdateInfoService.this).broadcast_carpoolOn(1);
				        	 }
						 }
				       
				        //行程取消，乘客已经确认取消
				         if( HASCANCEL != null &&  HASCANCEL.equals("1") ){
				        	 // A confirmed cancellation shows its own notification, plays the
				        	 // sound and sends the cancel broadcast.
				        	 if(notification != null ){
				        		 notification.showNotification(notificationId, notificationCancel, null);
								 notificationId++;
								 
								 if( soundAlert == null)
				         			soundAlert = new SoundAlert(UpdateInfoService.this);
				         		 soundAlert.playMessage();
								 
								//发布广播
								new GlobalBroadcastSender(UpdateInfoService.this).broadcast_carpoolCancel();
				        	 }
						 }
						 
					}
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
					}
				});
	}

	/**
	 * 语音提示
	 */
	private SoundAlert soundAlert;

	
	//开始下载文件
	private void downLoadApk(String apkUrl){
		// Restarts the worker if the static field is null. download() returns false, and the
		// request is dropped, if a download is already running.
		if( downloadApkthread == null){
			downloadApkthread = new DownloadApkThread(this);
			downloadApkthread.start();
		}
		downloadApkthread.download(apkUrl);
	}

	/*
	 * 通知下载线程
	 */
	protected void receiveDownloadStarted() {
		if(notificationDownload != null)
			notificationDownload.updateDownStart( "下载开始" );
		
	}
	protected void receiveDownloadEnded() {
		// Runs on the download thread inside its synchronized block, after file has been set. A
		// null file means the download failed.
		File file = downloadApkthread.getDownloadFile();
		if( file != null){
			notificationDownload.updateDownEnd(true, "下载结束");
			
			//执行安装
			openInstallApk(file);
			
		}else{
			notificationDownload.updateDownEnd(false, "下载失败");
			
			String info = downloadApkthread.getErrorInof();
			if (info != null){
				Toast.makeText(this, info, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	// 通知更新
	protected void receiveDownloadProgress(String info) {
		notificationDownload.updateDowning( "正在下载 "+ info);
	}
	
	//安装文件
	private void openInstallApk(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed to start the package installer from a Service context.
		// The file is passed as a file Uri with the APK MIME type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}

}
