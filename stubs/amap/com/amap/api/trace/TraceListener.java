// Stand-in for the AMap trace SDK's TraceListener: receives the processed points of a recorded drive.
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {

	void onRequestFailed(int lineID, String errorInfo);

	void onTraceProcessing(int lineID, int index, List<LatLng> points);

	/** distance in metres; waitingTime in seconds. */
	void onFinished(int lineID, List<LatLng> points, int distance, int waitingTime);
}
