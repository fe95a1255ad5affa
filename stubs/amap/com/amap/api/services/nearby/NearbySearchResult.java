// Stand-in for the AMap search SDK's NearbySearchResult: the users found by a nearby search, nearest first.
package com.amap.api.services.nearby;

import java.util.List;

public class NearbySearchResult {

	private final List<NearbyInfo> infos;

	public NearbySearchResult(List<NearbyInfo> infos) {
		this.infos = infos;
	}

	public List<NearbyInfo> getNearbyInfoList() {
		return infos;
	}
}
