// Stand-in for the AMap location SDK's AMapLocationClient: a simulated location device that reports fixes on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device stands at a simulated position, shared by every client: by default a city centre.
 * Tests move it with {@link #setSimulatedPosition(double, double)} or make fixes fail with
 * {@link #simulatedErrorCode}. While started, a client posts a fix to the main looper at once and,
 * unless the option asks for a single fix, again after every interval. Speed and bearing come
 * from the movement since the client's previous fix.
 */
public class AMapLocationClient {

	public static volatile double simulatedLatitude = 38.0428;
	public static volatile double simulatedLongitude = 114.5149;
	/** 0: fixes succeed; any other value: every fix fails with this error code. */
	public static volatile int simulatedErrorCode = 0;
	public static volatile int simulatedSatellites = 8;

	public static void setSimulatedPosition(double latitude, double longitude) {
		simulatedLatitude = latitude;
		simulatedLongitude = longitude;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;
	private AMapLocation lastFix;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation fix = makeFix();
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, Math.max(1000, option.getInterval()));
			}
			for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
				listener.onLocationChanged(fix);
			}
		}
	};

	public AMapLocationClient(Context context) {
		// The simulated device needs nothing from the context.
	}

	public void setLocationListener(AMapLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void startLocation() {
		started = true;
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public void onDestroy() {
		stopLocation();
		listeners.clear();
	}

	private AMapLocation makeFix() {
		AMapLocation fix = new AMapLocation("gps");
		fix.setTime(StandInClock.currentTimeMillis());
		int error = simulatedErrorCode;
		if (error != 0) {
			fix.setErrorCode(error);
			fix.setErrorInfo("location failed (simulated error " + error + ")");
			return fix;
		}
		fix.setLatitude(simulatedLatitude);
		fix.setLongitude(simulatedLongitude);
		fix.setAccuracy(10);
		fix.setSatellites(simulatedSatellites);
		if (lastFix != null) {
			double moved = StandInPlaces.distanceMetres(lastFix.getLatitude(), lastFix.getLongitude(),
					fix.getLatitude(), fix.getLongitude());
			double seconds = (fix.getTime() - lastFix.getTime()) / 1000.0;
			if (moved > 0 && seconds > 0) {
				fix.setSpeed((float) (moved / seconds));
				fix.setBearing(bearing(lastFix, fix));
			}
		}
		if (option.isNeedAddress()) {
			StandInPlaces.Place place = StandInPlaces.nearest(fix.getLatitude(), fix.getLongitude());
			if (place != null) {
				fix.setProvince(place.province);
				fix.setCity(place.city);
				fix.setDistrict(place.district);
				fix.setAddress(place.formatAddress());
			}
		}
		lastFix = fix;
		return fix;
	}

	/** Initial great-circle course from a to b, in degrees clockwise from north (0 to 360). */
	private static float bearing(AMapLocation a, AMapLocation b) {
		double p1 = Math.toRadians(a.getLatitude());
		double p2 = Math.toRadians(b.getLatitude());
		double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}
}
