// Stand-in for the AMap map SDK's BitmapDescriptor: the picture of a marker or of the my-location dot.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The picture, when it was given as a bitmap; null when it was given as a resource. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The drawable resource, when it was given as one; 0 otherwise. */
	public int getResourceId() {
		return resourceId;
	}
}
