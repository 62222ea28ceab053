// Stand-in for the AMap navigation SDK's AMapNaviPath: the route's points.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
	private List<NaviLatLng> coords;

	/** coords: 起点, 途经点, 终点 */
	public AMapNaviPath(List<NaviLatLng> coords) {
		this.coords = coords;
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
}
