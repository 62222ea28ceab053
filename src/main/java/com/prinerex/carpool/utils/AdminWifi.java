/*
 * Reports whether Wi-Fi is switched on, not whether it is connected, using a WifiManager taken
 * from the application context.
 */
package com.prinerex.carpool.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * @description 检测WiFi是否打开
 */
public class AdminWifi {
	private WifiManager wifiManager;

	public AdminWifi(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}
}
