// Stand-in for the AMap navigation SDK's AMapNavi: calculates drive routes (straight legs between the points); it never guides.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.StandInPlaces;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A route runs from the first start point (the device's simulated position when none is given)
 * through the way points to the first end point; its length is the sum of the great-circle legs.
 * The result is reported on the main looper to the listeners then registered.
 */
public class AMapNavi {

	private static AMapNavi instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private final HashMap<Integer, AMapNaviPath> paths = new HashMap<Integer, AMapNaviPath>();
	private int routeCount;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void addAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** The stand-in's position comes from the simulated location device, which is always on. */
	public boolean startGPS() {
		return true;
	}

	/**
	 * Folds the preferences (avoid congestion, avoid motorways, avoid tolls, prefer motorways,
	 * several routes) into one strategy code; avoiding and preferring motorways at once is invalid (-1).
	 */
	public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
			boolean prioritiseHighway, boolean multipleRoute) {
		if (avoidHighway && prioritiseHighway) {
			return -1;
		}
		int strategy = 0;
		if (avoidCongestion) {
			strategy |= 1;
		}
		if (avoidHighway) {
			strategy |= 2;
		}
		if (avoidCost) {
			strategy |= 4;
		}
		if (prioritiseHighway) {
			strategy |= 8;
		}
		if (multipleRoute) {
			strategy |= 16;
		}
		return strategy;
	}

	/** false when there is no end point or the strategy is invalid; otherwise the result is called back. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		if (to == null || to.isEmpty() || to.get(0) == null || strategy < 0) {
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		if (from != null && !from.isEmpty() && from.get(0) != null) {
			points.add(from.get(0));
		} else {
			points.add(new NaviLatLng(AMapLocationClient.simulatedLatitude, AMapLocationClient.simulatedLongitude));
		}
		if (wayPoints != null) {
			for (NaviLatLng p : wayPoints) {
				if (p != null) {
					points.add(p);
				}
			}
		}
		points.add(to.get(0));
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			NaviLatLng a = points.get(i - 1);
			NaviLatLng b = points.get(i);
			length += StandInPlaces.distanceMetres(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
		}
		final int id = ++routeCount;
		paths.clear();
		paths.put(id, new AMapNaviPath((int) Math.round(length)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!paths.containsKey(id)) {
					return;
				}
				int[] ids = new int[] { id };
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					listener.onCalculateRouteSuccess(ids);
					listener.onCalculateRouteSuccess(new AMapCalcRouteResult(0, ids));
				}
			}
		});
		return true;
	}

	/** The routes of the last calculation, by route id. */
	public HashMap<Integer, AMapNaviPath> getNaviPaths() {
		return paths;
	}

	public void destroy() {
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
		handler.removeCallbacksAndMessages(null);
		listeners.clear();
		paths.clear();
	}
}
