// Stand-in for the AMap search SDK's GeocodeSearch: geocoding from the stand-in's gazetteer, answered
// on the main thread.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** 异步地理编码: 名称匹配的地点, 没有则为空列表 */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		final List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
		for (Gazetteer.Place p : Gazetteer.find(query.getLocationName(), query.getCity())) {
			GeocodeAddress a = new GeocodeAddress();
			a.setLatLonPoint(new LatLonPoint(p.latitude, p.longitude));
			a.setFormatAddress(p.city + p.name);
			list.add(a);
		}
		final GeocodeResult result = new GeocodeResult(query, list);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGeocodeSearched(result, 0);
			}
		});
	}
}
