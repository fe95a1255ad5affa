// Stand-in for the AMap navigation SDK's AMapCalcRouteResult: the outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

	private final int errorCode;
	private final int[] routeid;

	public AMapCalcRouteResult(int errorCode, int[] routeid) {
		this.errorCode = errorCode;
		this.routeid = routeid;
	}

	/** 0 when the route was found. */
	public int getErrorCode() {
		return errorCode;
	}

	/** The keys of the routes in AMapNavi.getNaviPaths(). */
	public int[] getRouteid() {
		return routeid;
	}
}
