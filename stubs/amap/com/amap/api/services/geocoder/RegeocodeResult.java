// Stand-in for the AMap search SDK's RegeocodeResult (the app only receives it in its listener).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private RegeocodeAddress address;

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
