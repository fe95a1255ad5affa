/*
 * Holds one latitude and longitude pair as doubles, with accessors and a toString.
 */
package org.oblator.com.entity;

/**
 * 轨迹点
 */
public class JLatLng {

	private double lat;//纬度
	private double lng;//经度

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public String toString() {
		return "JLatLng [lat=" + lat + ", lng=" + lng + "]";
	}
}
