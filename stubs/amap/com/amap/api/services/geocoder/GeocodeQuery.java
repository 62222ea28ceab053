// Stand-in for the AMap search SDK's GeocodeQuery.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	private String locationName, city;

	/** city为空时不限城市 */
	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCity() {
		return city;
	}
}
