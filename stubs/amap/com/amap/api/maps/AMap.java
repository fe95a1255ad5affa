// Stand-in for the AMap map SDK's AMap: the map controller that keeps camera, markers, my-location layer and listeners.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn but the info window of the selected marker (a child view of the MapView); the
 * rest is state. Camera changes are reported to the camera listener on the main looper, drags and
 * taps on the MapView move the camera or select markers, and my-location works through the
 * LocationSource as on a real map.
 */
public class AMap {

	public static final int LOCATION_TYPE_LOCATE = MyLocationStyle.LOCATION_TYPE_LOCATE;

	public interface OnMarkerClickListener {
		/** true when the click was handled; false lets the map show the marker's info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private int markerCount;
	private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10f, 0f, 0f);
	private Point pointToCenter;

	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private float myLocationRotateAngle;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private boolean sourceActive;
	private Location myLocation;
	private boolean locatedOnce;

	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapTouchListener mapTouchListener;
	private OnCameraChangeListener cameraChangeListener;

	private Marker infoWindowMarker;
	private boolean loaded;
	private boolean destroyed;

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	private final Marker.Owner markerOwner = new Marker.Owner() {
		@Override
		public void removeMarker(Marker marker) {
			markers.remove(marker);
			hideInfoWindow(marker);
		}

		@Override
		public void showInfoWindow(Marker marker) {
			openInfoWindow(marker);
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (infoWindowMarker == marker) {
				infoWindowMarker = null;
				mapView.removeInfoWindow();
			}
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return infoWindowMarker == marker;
		}

		@Override
		public void markerMoved(Marker marker) {
			if (infoWindowMarker == marker) {
				placeInfoWindow();
			}
		}
	};

	private final LocationSource.OnLocationChangedListener myLocationListener =
			new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (destroyed || !sourceActive || location == null) {
				return;
			}
			myLocation = location;
			int type = myLocationStyle.getMyLocationType();
			if (type == MyLocationStyle.LOCATION_TYPE_FOLLOW
					|| (type == MyLocationStyle.LOCATION_TYPE_LOCATE && !locatedOnce)) {
				locatedOnce = true;
				moveCamera(CameraUpdateFactory.changeLatLng(
						new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// ---- my location ----

	public void setMyLocationStyle(MyLocationStyle style) {
		if (style != null) {
			myLocationStyle = style;
		}
	}

	public MyLocationStyle getMyLocationStyle() {
		return myLocationStyle;
	}

	public void setMyLocationType(int type) {
		myLocationStyle.myLocationType(type);
	}

	public void setMyLocationRotateAngle(float angle) {
		myLocationRotateAngle = angle;
	}

	public float getMyLocationRotateAngle() {
		return myLocationRotateAngle;
	}

	public void setLocationSource(LocationSource source) {
		if (source == locationSource) {
			return;
		}
		stopSource();
		locationSource = source;
		startSourceIfReady();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startSourceIfReady();
		} else {
			stopSource();
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The last position the location source gave, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	private void startSourceIfReady() {
		if (myLocationEnabled && locationSource != null && !sourceActive && !destroyed) {
			sourceActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	private void stopSource() {
		if (sourceActive) {
			sourceActive = false;
			locatedOnce = false;
			locationSource.deactivate();
		}
	}

	// ---- camera ----

	public void moveCamera(CameraUpdate update) {
		changeCamera(update.applyTo(camera), true);
	}

	/** Moves at once (nothing is drawn, so there is nothing to animate). */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		int x = pointToCenter != null ? pointToCenter.x : mapView.getWidth() / 2;
		int y = pointToCenter != null ? pointToCenter.y : mapView.getHeight() / 2;
		return new Projection(camera, x, y);
	}

	/** The screen point the camera's target is shown at. */
	public void setPointToCenter(int x, int y) {
		pointToCenter = new Point(x, y);
		placeInfoWindow();
	}

	private void changeCamera(final CameraPosition position, boolean finished) {
		if (destroyed) {
			return;
		}
		camera = position;
		placeInfoWindow();
		if (finished) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					OnCameraChangeListener listener = cameraChangeListener;
					if (!destroyed && listener != null) {
						listener.onCameraChange(position);
						listener.onCameraChangeFinish(position);
					}
				}
			});
		} else if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(position);
		}
	}

	void restoreCamera(CameraPosition position) {
		camera = position;
	}

	// ---- markers ----

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markerOwner, "Marker" + (++markerCount), options);
		markers.add(marker);
		return marker;
	}

	/** Adds the markers in list order; moveToCenter centres the camera on them. */
	public ArrayList<Marker> addMarkers(List<MarkerOptions> options, boolean moveToCenter) {
		// Only the camera target moves, to the middle of the markers' bounding box, and the zoom
		// stays as it was, whereas the AMap SDK changes the map so that every marker is in view.
		ArrayList<Marker> added = new ArrayList<Marker>();
		double minLat = 90;
		double maxLat = -90;
		double minLng = 180;
		double maxLng = -180;
		for (MarkerOptions option : options) {
			Marker marker = addMarker(option);
			added.add(marker);
			LatLng p = option.getPosition();
			if (p != null) {
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
			}
		}
		if (moveToCenter && minLat <= maxLat) {
			moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
		}
		return added;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	// ---- listeners ----

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	// ---- info window ----

	private void openInfoWindow(final Marker marker) {
		View content = null;
		if (infoWindowAdapter != null) {
			content = infoWindowAdapter.getInfoWindow(marker);
			if (content == null) {
				content = infoWindowAdapter.getInfoContents(marker);
			}
		}
		// Without an adapter, this stub's fallback window is a plain TextView with the title
		// alone, and a marker with no title gets no window; the AMap SDK's default window also
		// shows the snippet.
		if (content == null && marker.getTitle() != null) {
			TextView text = new TextView(mapView.getContext());
			text.setText(marker.getTitle());
			content = text;
		}
		if (content == null) {
			return;
		}
		infoWindowMarker = marker;
		mapView.showInfoWindow(content, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null && infoWindowMarker == marker) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		placeInfoWindow();
	}

	private void placeInfoWindow() {
		if (infoWindowMarker != null && infoWindowMarker.getPosition() != null) {
			mapView.placeInfoWindow(getProjection().toScreenLocation(infoWindowMarker.getPosition()));
		}
	}

	// ---- calls from the MapView ----

	void loaded() {
		if (!loaded && !destroyed) {
			loaded = true;
			if (mapLoadedListener != null) {
				mapLoadedListener.onMapLoaded();
			}
		}
	}

	void touched(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}

	/** A drag moves the camera; a tap selects the marker under it or closes the info window. */
	boolean handleTouch(MotionEvent event) {
		if (destroyed) {
			return false;
		}
		// Only one-finger panning is simulated: pinch zoom, rotation, tilt and fling, which the
		// AMap SDK's gestures provide, never change the camera here, and the UiSettings switches
		// are not consulted.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
					dragging = true;
				}
				if (dragging) {
					Projection projection = getProjection();
					Point centre = projection.toScreenLocation(camera.target);
					centre.offset(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
					changeCamera(new CameraPosition(projection.fromScreenLocation(centre), camera.zoom,
							camera.tilt, camera.bearing), false);
					lastX = event.getX();
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragging = false;
					changeCamera(camera, true);
				} else {
					tap(event.getX(), event.getY());
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					changeCamera(camera, true);
				}
				return true;
			default:
				return true;
		}
	}

	private void tap(float x, float y) {
		Projection projection = getProjection();
		float density = mapView.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.getPosition() == null) {
				continue;
			}
			// A marker without a bitmap icon is hit inside a fixed 40 by 40 dp box at its anchor;
			// the AMap SDK draws its default pin image for such a marker instead.
			float w = 40 * density;
			float h = 40 * density;
			BitmapDescriptor icon = marker.getIcon();
			Bitmap bitmap = icon != null ? icon.getBitmap() : null;
			if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				w = bitmap.getWidth();
				h = bitmap.getHeight();
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			float left = p.x - marker.getAnchorU() * w;
			float top = p.y - marker.getAnchorV() * h;
			if (x >= left && x <= left + w && y >= top && y <= top + h) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (infoWindowMarker != null) {
			markerOwner.hideInfoWindow(infoWindowMarker);
		}
	}

	void destroy() {
		stopSource();
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		if (infoWindowMarker != null) {
			markerOwner.hideInfoWindow(infoWindowMarker);
		}
		markers.clear();
	}
}
