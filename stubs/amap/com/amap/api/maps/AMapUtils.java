// Stand-in for the AMap map SDK's AMapUtils: the distance between two points.
package com.amap.api.maps;

import com.amap.api.location.StandInPlaces;
import com.amap.api.maps.model.LatLng;

public final class AMapUtils {

	private AMapUtils() {
	}

	/** Great-circle distance in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		return (float) StandInPlaces.distanceMetres(a.latitude, a.longitude, b.latitude, b.longitude);
	}
}
