// Stand-in for the AMap search SDK's NearbyInfo: one user found by a nearby search.
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class NearbyInfo {

	private final String userID;
	private final LatLonPoint point;
	private final int distance;
	private final int drivingDistance;
	private final long timeStamp;

	public NearbyInfo(String userID, LatLonPoint point, int distance, int drivingDistance, long timeStamp) {
		this.userID = userID;
		this.point = point;
		this.distance = distance;
		this.drivingDistance = drivingDistance;
		this.timeStamp = timeStamp;
	}

	public String getUserID() {
		return userID;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	/** Metres from the search centre. */
	public int getDistance() {
		return distance;
	}

	/** Metres by road from the search centre (asked for with DRIVING_DISTANCE_SEARCH, else 0). */
	public int getDrivingDistance() {
		return drivingDistance;
	}

	/** When the position was uploaded, in seconds since 1970. */
	public long getTimeStamp() {
		return timeStamp;
	}
}
