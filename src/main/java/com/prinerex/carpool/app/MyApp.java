/*
 * At process start, obtains the AMap LocationManagerProxy, enables GPS on it and starts
 * UpdateInfoService. Everything else is static fields with static accessors, so the login,
 * position, city, address and published trip are shared across all activities and the service
 * within one process. Nothing here persists them or synchronizes access. Latitude and longitude
 * start at 0 until a setter is called.
 */
package com.prinerex.carpool.app;

import android.app.Application;
import android.content.Intent;

import com.amap.api.location.LocationManagerProxy;
import com.prinerex.carpool.bean.PublishInfo;
import com.prinerex.carpool.service.UpdateInfoService;

/**
 * 全局数据：登录用户、当前定位和自己发布的行程，定位由UpdateInfoService更新，(0, 0)表示尚未定位
 */
public class MyApp extends Application {
	private static String ID;
	private static String userName;
	private static double longitude;
	private static double latitude;
	private static String city;
	private static String address;
	private static PublishInfo publishInfo;

	/**
	 * Set only in onCreate, so it is null until the Application has been created.
	 */
	public static LocationManagerProxy mLocationManagerProxy;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化定位, 由服务发起定位请求
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		startService(new Intent(this, UpdateInfoService.class));
	}

	public static String getID() {
		return ID;
	}

	public static void setID(String iD) {
		ID = iD;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		MyApp.userName = userName;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLongitude(double longitude) {
		MyApp.longitude = longitude;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static void setLatitude(double latitude) {
		MyApp.latitude = latitude;
	}

	public static String getCity() {
		return city;
	}

	public static void setCity(String city) {
		MyApp.city = city;
	}

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		MyApp.address = address;
	}

	public static PublishInfo getPublishInfo() {
		return publishInfo;
	}

	public static void setPublishInfo(PublishInfo publishInfo) {
		MyApp.publishInfo = publishInfo;
	}
}
