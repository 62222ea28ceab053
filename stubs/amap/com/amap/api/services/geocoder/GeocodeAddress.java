// Stand-in for the AMap search SDK's GeocodeAddress.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private LatLonPoint latLonPoint;
	private String formatAddress;

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public void setFormatAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}
}
