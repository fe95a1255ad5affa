// Stand-in for the AMap search SDK's GeocodeSearch: finds the address of a point (from the stand-in's place list).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlaces;
import com.amap.api.services.core.LatLonPoint;

/**
 * The address is that of the nearest known place (StandInPlaces); a point far from all of them
 * gets empty strings. The answer comes on the main looper with code 1000 (success).
 */
public class GeocodeSearch {

	/** Coordinates of the map's own (GCJ-02) system. */
	public static final String AMAP = "autonavi";
	/** Raw satellite (WGS-84) coordinates. */
	public static final String GPS = "gps";

	public static final int CODE_SUCCESS = 1000;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		// The place list needs nothing from the context.
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	private RegeocodeAddress lookUp(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		StandInPlaces.Place place = StandInPlaces.nearest(p.getLatitude(), p.getLongitude());
		if (place == null) {
			return new RegeocodeAddress("", "", "", "");
		}
		return new RegeocodeAddress(place.formatAddress(), place.province, place.city, place.district);
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(query, lookUp(query));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, CODE_SUCCESS);
				}
			}
		});
	}
}
