// Stand-in for the AMap navigation SDK's AMapNaviPath: the route's points and its length in metres.
package com.amap.api.navi.model;

import java.util.List;

import com.amap.api.services.core.Gazetteer;

public class AMapNaviPath {
	private List<NaviLatLng> coords;
	private int allLength;

	/** coords: 起点, 途经点, 终点 */
	public AMapNaviPath(List<NaviLatLng> coords) {
		this.coords = coords;
		double length = 0;
		for (int i = 1; i < coords.size(); i++) {
			NaviLatLng a = coords.get(i - 1), b = coords.get(i);
			length += Gazetteer.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
		}
		allLength = (int) Math.round(length);
	}

	public List<NaviLatLng> getCoordList() {
		return coords;
	}

	public NaviLatLng getStartPoint() {
		return coords.get(0);
	}

	public NaviLatLng getEndPoint() {
		return coords.get(coords.size() - 1);
	}

	public List<NaviLatLng> getWayPoint() {
		return coords.subList(1, coords.size() - 1);
	}

	public int getAllLength() {
		return allLength;
	}
}
