// Stand-in for the AMap map SDK's LocationSource: the app's supplier of positions for the map's my-location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	/** The map's side: the source hands it each position to draw. */
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	/** Called by the map when my-location is on and this source is set. */
	void activate(OnLocationChangedListener listener);

	/** Called by the map when my-location is turned off, the source replaced or the map destroyed. */
	void deactivate();
}
