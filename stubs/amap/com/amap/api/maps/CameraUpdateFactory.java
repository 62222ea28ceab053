// Stand-in for the AMap 3D map SDK's CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(latLng);
	}
}
