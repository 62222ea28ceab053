// Stand-in for the AMap location SDK's AMapLocation: the device's fix with the city and address of the
// nearest gazetteer place.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.Gazetteer;

public class AMapLocation extends Location {
	private String city, address;

	public AMapLocation(Location location) {
		super(location);
		Gazetteer.Place p = Gazetteer.nearest(location.getLatitude(), location.getLongitude());
		if (p != null) {
			city = p.city;
			address = p.city + p.name;
		}
	}

	/** 定位成功, 错误码0 */
	public AMapLocException getAMapException() {
		// Always 0 here; AMap's SDK reports the fix's real error code.
		return new AMapLocException(0);
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
