// Stand-in for the AMap map SDK's Projection: converts between map points and screen pixels for the current camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Web Mercator: at zoom z the world is 256 * 2^z pixels wide; the camera's target sits at the
 * map's centre point (the view's middle, or the point set with AMap.setPointToCenter).
 */
public final class Projection {

	private final double worldSize;
	private final double targetX;
	private final double targetY;
	private final int centreX;
	private final int centreY;

	Projection(CameraPosition camera, int centreX, int centreY) {
		this.worldSize = 256.0 * Math.pow(2.0, camera.zoom);
		this.targetX = worldX(camera.target.longitude);
		this.targetY = worldY(camera.target.latitude);
		this.centreX = centreX;
		this.centreY = centreY;
	}

	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(worldX(point.longitude) - targetX + centreX),
				(int) Math.round(worldY(point.latitude) - targetY + centreY));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = targetX + (point.x - centreX);
		double y = targetY + (point.y - centreY);
		double lng = x / worldSize * 360.0 - 180.0;
		double n = Math.PI - 2.0 * Math.PI * y / worldSize;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(lat, lng);
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		s = Math.max(-0.9999, Math.min(0.9999, s));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
	}
}
