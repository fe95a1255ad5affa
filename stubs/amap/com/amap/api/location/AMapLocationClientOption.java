// Stand-in for the AMap location SDK's AMapLocationClientOption: how an AMapLocationClient locates.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	/**
	 * This stub only stores locationMode, gpsFirst, sensorEnable, mockEnable and
	 * locationCacheEnable, and its client never reads them, whereas the AMap SDK uses them when it
	 * locates.
	 */
	private boolean gpsFirst;
	private boolean needAddress = true;
	private boolean sensorEnable;
	private boolean onceLocation;
	private boolean mockEnable;
	private boolean locationCacheEnable = true;
	private long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationMode getLocationMode() {
		return locationMode;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public boolean isGpsFirst() {
		return gpsFirst;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
		this.sensorEnable = sensorEnable;
		return this;
	}

	/** Only one fix per startLocation when true. */
	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public AMapLocationClientOption setMockEnable(boolean mockEnable) {
		this.mockEnable = mockEnable;
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
		this.locationCacheEnable = locationCacheEnable;
		return this;
	}

	/** Milliseconds between fixes while the client runs. */
	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
