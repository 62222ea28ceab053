// Stand-in for the AMap navigation SDK's RouteOverLay: hands the route line and its start, way and end
// point markers to the map.
package com.amap.api.navi.view;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
	private AMap map;
	private AMapNaviPath path;
	private Bitmap startBitmap, wayBitmap, endBitmap;

	public RouteOverLay(AMap map, AMapNaviPath path) {
		this.map = map;
		this.path = path;
	}

	public void setRouteInfo(AMapNaviPath path) {
		this.path = path;
	}

	public void setStartPointBitmap(Bitmap bitmap) {
		startBitmap = bitmap;
	}

	public void setWayPointBitmap(Bitmap bitmap) {
		wayBitmap = bitmap;
	}

	public void setEndPointBitmap(Bitmap bitmap) {
		endBitmap = bitmap;
	}

	public void addToMap() {
		if (path == null)
			return;
		List<LatLng> line = new ArrayList<LatLng>();
		for (NaviLatLng p : path.getCoordList())
			line.add(new LatLng(p.getLatitude(), p.getLongitude()));
		map.setRoute(line);
		addPoint(path.getStartPoint(), startBitmap);
		for (NaviLatLng p : path.getWayPoint())
			addPoint(p, wayBitmap);
		addPoint(path.getEndPoint(), endBitmap);
	}

	private void addPoint(NaviLatLng p, Bitmap bitmap) {
		map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))
				.icon(bitmap == null ? null : BitmapDescriptorFactory.fromBitmap(bitmap)));
	}
}
