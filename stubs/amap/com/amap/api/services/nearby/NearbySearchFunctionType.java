// Stand-in for the AMap search SDK's NearbySearchFunctionType: how a nearby search measures distance.
package com.amap.api.services.nearby;

public enum NearbySearchFunctionType {
	DISTANCE_SEARCH, DRIVING_DISTANCE_SEARCH
}
