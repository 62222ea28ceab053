// Stand-in for the AMap 3D map SDK's Marker.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
	private AMap map;
	private MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	/** 地图上显示这个标记的信息窗口, 换掉原来显示的 */
	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}
}
