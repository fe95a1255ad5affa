// Stand-in for the AMap map SDK's MapView: the view that holds an AMap (a plain FrameLayout; it draws no tiles).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * The host passes on its lifecycle. After onCreate the map reports itself loaded (on the main
 * looper); onSaveInstanceState keeps the camera for the next onCreate; onDestroy ends the map.
 */
public class MapView extends FrameLayout {

	private static final String STATE_CAMERA = "standin_amap_camera";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMap map;
	private FrameLayout infoWindow;
	private Point infoWindowAnchor;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		final AMap created = getMap();
		if (savedInstanceState != null) {
			double[] saved = savedInstanceState.getDoubleArray(STATE_CAMERA);
			if (saved != null && saved.length == 3) {
				created.restoreCamera(new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2], 0f, 0f));
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				created.loaded();
			}
		});
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		if (map != null && outState != null) {
			CameraPosition camera = map.getCameraPosition();
			outState.putDoubleArray(STATE_CAMERA,
					new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
		}
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (map != null) {
			map.destroy();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (map != null) {
			map.touched(event);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return map != null && map.handleTouch(event);
	}

	void showInfoWindow(View content, View.OnClickListener onClick) {
		removeInfoWindow();
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		infoWindow = new FrameLayout(getContext());
		infoWindow.addView(content);
		infoWindow.setOnClickListener(onClick);
		infoWindow.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				if (v == infoWindow && infoWindowAnchor != null) {
					placeInfoWindow(infoWindowAnchor);
				}
			}
		});
		addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Puts the info window just above the given screen point, centred on it. */
	void placeInfoWindow(Point anchor) {
		infoWindowAnchor = anchor;
		if (infoWindow != null) {
			infoWindow.setTranslationX(anchor.x - infoWindow.getWidth() / 2f);
			infoWindow.setTranslationY(anchor.y - infoWindow.getHeight());
		}
	}

	void removeInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
	}

	/** The info window now shown (the adapter's view inside a frame), or null. */
	public View getInfoWindowView() {
		return infoWindow;
	}
}
