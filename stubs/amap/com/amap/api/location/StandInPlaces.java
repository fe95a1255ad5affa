// Stand-in (no AMap counterpart) for the map vendor's address data: a small list of named places, searched by distance.
package com.amap.api.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The address of a point is taken from the nearest place in this list, if it lies within
 * {@link #REACH_METRES}; farther points have no address (empty strings). Tests may add places.
 */
public final class StandInPlaces {

	public static final double REACH_METRES = 60000;

	public static final class Place {
		public final String province;
		public final String city;
		public final String district;
		public final String street;
		public final double latitude;
		public final double longitude;

		public Place(String province, String city, String district, String street, double latitude,
				double longitude) {
			this.province = province;
			this.city = city;
			this.district = district;
			this.street = street;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/** Province, city, district and street run together, the way addresses are written here. */
		public String formatAddress() {
			// A municipality is its own province: its name is written once.
			String head = province.equals(city) ? city : province + city;
			return head + district + street;
		}
	}

	private static final List<Place> PLACES = new ArrayList<Place>();

	static {
		PLACES.add(new Place("河北省", "石家庄市", "长安区", "中山东路", 38.0428, 114.5149));
		PLACES.add(new Place("北京市", "北京市", "东城区", "东长安街", 39.9087, 116.3975));
		PLACES.add(new Place("天津市", "天津市", "和平区", "南京路", 39.1172, 117.2004));
	}

	private StandInPlaces() {
	}

	public static synchronized void add(Place place) {
		PLACES.add(place);
	}

	/** The nearest place within reach of the point, or null. */
	public static synchronized Place nearest(double latitude, double longitude) {
		Place best = null;
		double bestDistance = REACH_METRES;
		for (Place place : PLACES) {
			double d = distanceMetres(latitude, longitude, place.latitude, place.longitude);
			if (d <= bestDistance) {
				best = place;
				bestDistance = d;
			}
		}
		return best;
	}

	/** Great-circle distance on a sphere of the earth's mean radius (haversine). */
	public static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dp = p2 - p1;
		double dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
