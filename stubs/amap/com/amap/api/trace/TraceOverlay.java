// Stand-in for the AMap trace SDK's TraceOverlay: a drive's line on the map (kept as points; the camera can frame it).
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TraceOverlay {

	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private boolean removed;

	public TraceOverlay(AMap map) {
		this.map = map;
	}

	public void add(List<LatLng> more) {
		if (!removed && more != null) {
			points.addAll(more);
		}
	}

	/** The line's points, in order (empty once removed). */
	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void remove() {
		removed = true;
		points.clear();
	}

	/** Moves the camera to the middle of the line's bounds, at a zoom where they fit the map. */
	public void zoopToSpan() {
		if (points.isEmpty()) {
			return;
		}
		double minLat = 90;
		double maxLat = -90;
		double minLng = 180;
		double maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// At zoom z one degree of longitude is 256 * 2^z / 360 px; fit the larger span into 512 px.
		double span = Math.max(maxLng - minLng, maxLat - minLat);
		float zoom = span <= 0 ? 17f : (float) Math.min(17.0, Math.log(512.0 * 360.0 / (256.0 * span)) / Math.log(2));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}
}
