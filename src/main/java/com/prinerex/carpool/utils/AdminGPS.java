/*
 * Gets the platform LocationManager once, then reports on each call whether the GPS provider is
 * switched on in settings; it says nothing about whether a fix exists.
 */
package com.prinerex.carpool.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * @description 检测GPS是否打开
 */
public class AdminGPS {
	private LocationManager locationManager;

	public AdminGPS(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
