// Stand-in for the AMap map SDK's CameraUpdate: a change of the map's camera, made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;

	private final LatLng target;
	private final Float zoom;
	private final float zoomBy;

	/** target and zoom: null keeps the current one; zoomBy is added to the zoom. */
	CameraUpdate(LatLng target, Float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	CameraPosition applyTo(CameraPosition current) {
		float z = (zoom != null ? zoom : current.zoom) + zoomBy;
		z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
		return new CameraPosition(target != null ? target : current.target, z, current.tilt, current.bearing);
	}
}
