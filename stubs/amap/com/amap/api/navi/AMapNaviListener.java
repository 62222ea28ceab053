// Stand-in for the AMap navigation SDK's AMapNaviListener.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

public interface AMapNaviListener {
	void onInitNaviFailure();

	void onInitNaviSuccess();

	void onStartNavi(int type);

	void onTrafficStatusUpdate();

	void onLocationChange(AMapNaviLocation location);

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();

	void onArriveDestination();

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorInfo);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onArrivedWayPoint(int wayID);

	void onGpsOpenStatus(boolean enabled);

	void onNaviInfoUpdated(AMapNaviInfo naviInfo);
}
