// Stand-in for the AMap search SDK's NearbySearch: users share positions and search for each other; the stand-in keeps them in memory.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInClock;
import com.amap.api.location.StandInPlaces;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads are kept by user id (the latest per user) for as long as the process lives. A search
 * returns the users within the radius whose upload is not older than the time range. Answers
 * come on the main looper with code 1000; an upload without user id or point fails (code 2202).
 */
public class NearbySearch {

	public static final int CODE_SUCCESS = 1000;
	public static final int CODE_INVALID_UPLOAD = 2202;

	public interface NearbyListener {
		void onUserInfoCleared(int resultCode);

		void onNearbyInfoSearched(NearbySearchResult result, int resultCode);

		void onNearbyInfoUploaded(int resultCode);
	}

	public static class NearbyQuery {
		private LatLonPoint centerPoint;
		private int coordType;
		private int radius = 1000;
		private int timeRange = 1800;
		private NearbySearchFunctionType type = NearbySearchFunctionType.DISTANCE_SEARCH;

		public void setCenterPoint(LatLonPoint centerPoint) {
			this.centerPoint = centerPoint;
		}

		public void setCoordType(int coordType) {
			this.coordType = coordType;
		}

		/** Metres. */
		public void setRadius(int radius) {
			this.radius = radius;
		}

		/** Seconds: only uploads made within this time before the search are found. */
		public void setTimeRange(int timeRange) {
			this.timeRange = timeRange;
		}

		public void setType(NearbySearchFunctionType type) {
			this.type = type;
		}
	}

	private static final class Upload {
		final UploadInfo info;
		final long time;

		Upload(UploadInfo info, long time) {
			this.info = info;
			this.time = time;
		}
	}

	private static NearbySearch instance;
	private static final Map<String, Upload> UPLOADS = new LinkedHashMap<String, Upload>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<NearbyListener> listeners = new ArrayList<NearbyListener>();
	private String userID;
	private Runnable autoUpload;

	private NearbySearch() {
	}

	public static synchronized NearbySearch getInstance(Context context) {
		if (instance == null) {
			instance = new NearbySearch();
		}
		return instance;
	}

	/** Stops automatic uploads and drops the listeners; the uploaded positions stay. */
	public static synchronized void destroy() {
		if (instance != null) {
			instance.handler.removeCallbacksAndMessages(null);
			instance.listeners.clear();
			instance = null;
		}
	}

	public void addNearbyListener(NearbyListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void uploadNearbyInfoAsyn(UploadInfo info) {
		final int code = store(info);
		post(new Runnable() {
			@Override
			public void run() {
				for (NearbyListener listener : new ArrayList<NearbyListener>(listeners)) {
					listener.onNearbyInfoUploaded(code);
				}
			}
		});
	}

	/** Asks the callback for a position every period milliseconds (at least 7000) and uploads it. */
	public void startUploadNearbyInfoAuto(final UploadInfoCallback callback, int period) {
		if (autoUpload != null) {
			handler.removeCallbacks(autoUpload);
		}
		final long every = Math.max(7000, period);
		autoUpload = new Runnable() {
			@Override
			public void run() {
				UploadInfo info = callback.OnUploadInfoCallback();
				if (info != null) {
					store(info);
				}
				handler.postDelayed(this, every);
			}
		};
		handler.postDelayed(autoUpload, every);
	}

	public void clearUserInfoAsyn() {
		final String id = userID;
		synchronized (UPLOADS) {
			if (id != null) {
				UPLOADS.remove(id);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (NearbyListener listener : new ArrayList<NearbyListener>(listeners)) {
					listener.onUserInfoCleared(CODE_SUCCESS);
				}
			}
		});
	}

	public void searchNearbyInfoAsyn(NearbyQuery query) {
		final NearbySearchResult result = search(query);
		post(new Runnable() {
			@Override
			public void run() {
				for (NearbyListener listener : new ArrayList<NearbyListener>(listeners)) {
					listener.onNearbyInfoSearched(result, CODE_SUCCESS);
				}
			}
		});
	}

	private int store(UploadInfo info) {
		if (info == null || info.getUserID() == null || info.getUserID().length() == 0 || info.getPoint() == null) {
			return CODE_INVALID_UPLOAD;
		}
		synchronized (UPLOADS) {
			UPLOADS.remove(info.getUserID());
			UPLOADS.put(info.getUserID(), new Upload(info, StandInClock.currentTimeMillis()));
		}
		return CODE_SUCCESS;
	}

	private NearbySearchResult search(NearbyQuery query) {
		List<NearbyInfo> found = new ArrayList<NearbyInfo>();
		if (query.centerPoint != null) {
			long now = StandInClock.currentTimeMillis();
			synchronized (UPLOADS) {
				for (Upload upload : UPLOADS.values()) {
					if (now - upload.time > query.timeRange * 1000L) {
						continue;
					}
					LatLonPoint p = upload.info.getPoint();
					int d = (int) Math.round(StandInPlaces.distanceMetres(query.centerPoint.getLatitude(),
							query.centerPoint.getLongitude(), p.getLatitude(), p.getLongitude()));
					if (d <= query.radius) {
						int driving = query.type == NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH ? d : 0;
						found.add(new NearbyInfo(upload.info.getUserID(), p, d, driving, upload.time / 1000));
					}
				}
			}
		}
		Collections.sort(found, new Comparator<NearbyInfo>() {
			@Override
			public int compare(NearbyInfo a, NearbyInfo b) {
				return a.getDistance() - b.getDistance();
			}
		});
		return new NearbySearchResult(found);
	}

	private void post(Runnable r) {
		handler.post(r);
	}
}
