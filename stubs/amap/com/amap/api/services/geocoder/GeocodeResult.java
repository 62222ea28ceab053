// Stand-in for the AMap search SDK's GeocodeResult.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private GeocodeQuery query;
	private List<GeocodeAddress> addresses;

	public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
		this.query = query;
		this.addresses = addresses;
	}

	/** 本结果所答的查询 */
	public GeocodeQuery getGeocodeQuery() {
		return query;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
