// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated drive route.
package com.amap.api.navi.model;

public class AMapNaviPath {

	private final int allLength;

	public AMapNaviPath(int allLength) {
		this.allLength = allLength;
	}

	/** The route's length in metres. */
	public int getAllLength() {
		return allLength;
	}
}
