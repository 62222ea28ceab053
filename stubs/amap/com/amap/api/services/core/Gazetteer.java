// Stand-in for AMap's cloud place data: the places of gazetteer.csv, searched by name and by distance.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Gazetteer {

	public static class Place {
		public final String name, city;
		public final double latitude, longitude;

		Place(String[] f) {
			name = f[0];
			city = f[1];
			latitude = Double.parseDouble(f[2]);
			longitude = Double.parseDouble(f[3]);
		}
	}

	private static List<Place> places;

	private static synchronized List<Place> places() {
		if (places == null) {
			places = new ArrayList<Place>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						Gazetteer.class.getResourceAsStream("gazetteer.csv"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;)
					if (line.trim().length() > 0 && !line.startsWith("#"))
						places.add(new Place(line.trim().split(",")));
				in.close();
			} catch (Exception e) {
				throw new RuntimeException("gazetteer.csv", e);
			}
		}
		return places;
	}

	/** 名称等于text的在前, 再是包含text的; city非空时只在该城市内 */
	public static List<Place> find(String text, String city) {
		List<Place> exact = new ArrayList<Place>(), more = new ArrayList<Place>();
		if (text == null || text.trim().length() == 0)
			return exact;
		text = text.trim();
		for (Place p : places()) {
			if (city != null && city.length() > 0 && !p.city.startsWith(city))
				continue;
			if (p.name.equals(text))
				exact.add(p);
			else if (p.name.contains(text))
				more.add(p);
		}
		exact.addAll(more);
		return exact;
	}

	public static Place nearest(double lat, double lon) {
		Place best = null;
		for (Place p : places())
			if (best == null || distance(lat, lon, p.latitude, p.longitude)
					< distance(lat, lon, best.latitude, best.longitude))
				best = p;
		return best;
	}

	/** 大圆距离, 米 */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
