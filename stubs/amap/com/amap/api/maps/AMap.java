// Stand-in for the AMap 3D map SDK's AMap: the map's state (markers, route, camera, info window
// listeners) that its MapView paints.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private MapView view;
	List<Marker> markers = new ArrayList<Marker>();
	List<LatLng> route = new ArrayList<LatLng>();
	LatLng target = new LatLng(39.9087, 116.3975);// 默认北京
	private InfoWindowAdapter adapter;
	OnInfoWindowClickListener infoWindowClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		view.invalidate();
	}

	/** 替身自有: RouteOverLay交来的路线 */
	public void setRoute(List<LatLng> points) {
		route = new ArrayList<LatLng>(points);
		view.invalidate();
	}

	public List<LatLng> getRoute() {
		return route;
	}

	/** 替身自有, 供Marker用: 一次只显示一个信息窗口 */
	public void showInfoWindow(Marker marker) {
		View window = null;
		if (adapter != null) {
			window = adapter.getInfoWindow(marker);
			if (window == null)
				window = adapter.getInfoContents(marker);
		}
		view.setInfoWindow(marker, window);
	}

	public void hideInfoWindow(Marker marker) {
		if (view.infoMarker == marker)
			view.setInfoWindow(null, null);
	}
}
