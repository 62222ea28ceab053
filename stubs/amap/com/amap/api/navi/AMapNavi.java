// Stand-in for the AMap navigation SDK's AMapNavi: a drive route computed as straight legs from the start
// through the way points to the end, reported to the listeners on the main thread.
package com.amap.api.navi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
	public static final int DrivingDefault = 0;

	private static AMapNavi instance;

	private Context context;
	private List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private AMapNaviPath naviPath;

	private AMapNavi(Context context) {
		this.context = context;
	}

	/** 每个应用一个 */
	public static synchronized AMapNavi getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AMapNavi(app);
			BitmapDescriptorFactory.keep(app);
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** 缺起点或终点时返回false; 否则算路: 起点, 依次途经点, 终点 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty())
			return false;
		// The strategy argument is ignored, and the route is the given points joined in order.
		// AMap's navigation SDK plans a road route instead and can report failure through
		// onCalculateRouteFailure.
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null)
			points.addAll(wayPoints);
		points.add(to.get(0));
		final AMapNaviPath path = new AMapNaviPath(points);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				naviPath = path;
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners))
					l.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return naviPath;
	}
}
