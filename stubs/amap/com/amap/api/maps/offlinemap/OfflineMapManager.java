// Stand-in for the AMap map SDK's OfflineMapManager: offline city maps. The stand-in has no maps to download.
package com.amap.api.maps.offlinemap;

import android.content.Context;

public class OfflineMapManager {

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String name);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		// Nothing is ever downloaded, so the listener is never called.
	}
}
