// Stand-in for the AMap location SDK's LocationManagerProxy: hands requests on to the device's
// LocationManager and each fix on as an AMapLocation named after the nearest gazetteer place.
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private Context context;
	private LocationManager manager;
	private boolean gpsEnable;
	private Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 每个应用一个 */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new LocationManagerProxy(app);
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/** 网络定位, setGpsEnable(true)后加上GPS; 设备没有的provider跳过 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener relay = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		relays.put(listener, relay);
		// The provider argument is ignored in this stub. It always asks the device's network
		// provider, plus GPS when enabled, where the AMap SDK locates through the provider it is
		// given.
		String[] providers = gpsEnable ? new String[] { LocationManager.NETWORK_PROVIDER,
				LocationManager.GPS_PROVIDER } : new String[] { LocationManager.NETWORK_PROVIDER };
		for (String p : providers)
			if (manager.getAllProviders().contains(p))
				manager.requestLocationUpdates(p, minTime, minDistance, relay, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null)
			manager.removeUpdates(relay);
	}
}
