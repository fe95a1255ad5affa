// Stand-in for the AMap navigation SDK's AmapNaviPage: the vendor's own navigation screen. The stand-in opens nothing.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

	private static final AmapNaviPage INSTANCE = new AmapNaviPage();

	private AmapNaviParams lastParams;

	public static AmapNaviPage getInstance() {
		return INSTANCE;
	}

	/** Opens nothing: the route page belongs to the vendor's SDK. The request is kept for tests. */
	public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
		lastParams = params;
	}

	/** The parameters of the last showRouteActivity call, or null. */
	public AmapNaviParams getLastParams() {
		return lastParams;
	}
}
