// Stand-in helper (no AMap counterpart): the wall-clock time of the simulated devices, moving with the system's elapsed-time clock.
package com.amap.api.location;

import android.os.SystemClock;

/**
 * Wall-clock milliseconds that advance with SystemClock.elapsedRealtime(), so that fix times
 * and speeds follow the main looper's clock when a test moves it on.
 */
public final class StandInClock {

	private static final long WALL_AT_START = System.currentTimeMillis();
	private static final long ELAPSED_AT_START = SystemClock.elapsedRealtime();

	private StandInClock() {
	}

	public static long currentTimeMillis() {
		return WALL_AT_START + (SystemClock.elapsedRealtime() - ELAPSED_AT_START);
	}
}
