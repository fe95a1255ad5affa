// Stand-in for the AMap map SDK's MyLocationStyle: how the map draws the device's own position.
package com.amap.api.maps.model;

public class MyLocationStyle {

	/** Only draws the dot. */
	public static final int LOCATION_TYPE_SHOW = 0;
	/** Draws the dot and moves the camera to the first fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;
	/** Draws the dot and keeps the camera on every fix. */
	public static final int LOCATION_TYPE_FOLLOW = 2;

	private BitmapDescriptor myLocationIcon;
	private int strokeColor;
	private int radiusFillColor;
	private float strokeWidth = 1f;
	private int myLocationType = LOCATION_TYPE_LOCATE;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public MyLocationStyle myLocationType(int type) {
		myLocationType = type;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return myLocationIcon;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getMyLocationType() {
		return myLocationType;
	}
}
