// Stand-in for the AMap trace SDK's LBSTraceClient: processes a recorded drive into points, total distance and waiting time.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlaces;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The points are kept in order (a point at the same place as the one before is dropped); the
 * distance is the sum of the great-circle legs; the waiting time is the time spent on legs slower
 * than {@link #WAITING_SPEED}. Answers come on the main looper.
 */
public class LBSTraceClient {

	/** The points are in the map's own coordinates. */
	public static final int TYPE_AMAP = 1;
	/** The points are raw satellite coordinates. */
	public static final int TYPE_GPS = 2;

	/** Metres per second below which a leg counts as waiting. */
	public static final double WAITING_SPEED = 1.0;

	private static LBSTraceClient instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LBSTraceClient() {
	}

	public static synchronized LBSTraceClient getInstance(Context context) {
		if (instance == null) {
			instance = new LBSTraceClient();
		}
		return instance;
	}

	public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordType,
			final TraceListener listener) {
		if (locations == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onRequestFailed(lineID, "no trace points");
				}
			});
			return;
		}
		final List<LatLng> points = new ArrayList<LatLng>();
		double distance = 0;
		long waitingMillis = 0;
		TraceLocation previous = null;
		TraceLocation lastKept = null;
		for (TraceLocation location : locations) {
			if (previous != null) {
				double leg = StandInPlaces.distanceMetres(previous.getLatitude(), previous.getLongitude(),
						location.getLatitude(), location.getLongitude());
				long millis = location.getTime() - previous.getTime();
				if (millis > 0 && leg / (millis / 1000.0) < WAITING_SPEED) {
					waitingMillis += millis;
				}
			}
			previous = location;
			if (lastKept != null) {
				double leg = StandInPlaces.distanceMetres(lastKept.getLatitude(), lastKept.getLongitude(),
						location.getLatitude(), location.getLongitude());
				if (leg == 0) {
					continue;
				}
				distance += leg;
			}
			points.add(new LatLng(location.getLatitude(), location.getLongitude()));
			lastKept = location;
		}
		final int metres = (int) Math.round(distance);
		final int waitingSeconds = (int) (waitingMillis / 1000);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onTraceProcessing(lineID, 0, points);
				listener.onFinished(lineID, points, metres, waitingSeconds);
			}
		});
	}
}
