/*
 * Shows nearby team members (drivers) as map markers, loaded from the web service around either
 * the device's latest location fix or the centre the user panned to. init calls onWeb, which
 * obtains the map, sets this activity as its location source and starts a location client that
 * reports every 5 s. It then attaches listeners for marker taps, info-window taps, camera moves
 * and touches. Each successful fix is stored in Constant. While Constant.userShow is true, the fix
 * also moves the my-location dot and reloads drivers. getDriver fetches on a background thread and
 * replaces every marker, attaching each DriverInfo to its marker for the info window. Lifecycle
 * callbacks are forwarded to the MapView.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;

import org.oblator.com.R;
import org.oblator.com.entity.DriverInfo;
import org.oblator.com.entity.DriverList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 队员地图，显示附近队员的位置
 */
@ContentView(R.layout.playersmap_view)
public class PlayersMapActivty extends BaseActivity implements AMapLocationListener,
		LocationSource, AMap.InfoWindowAdapter {

	@ViewInject(R.id.title_name)
	private TextView title_name;
	
	/**
	 * Injection must run before init, because init writes to title_name, which is bound by the
	 * xUtils annotation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 x.view().inject(this);
		init(savedInstanceState);
		onTopNavigation();
	}

	private AMap aMap;
	private MapView mapView;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private ImageView image_create;

	/**
	 * mapView.onCreate receives the saved state before onWeb sets aMap; every listener
	 * registration below needs aMap, so onWeb has to come first.
	 */
	private void init(Bundle savedInstanceState) {
		title_name.setText("队员列表");
		mapView = (MapView) findViewById(R.id.map_view);
		image_create = (ImageView) findViewById(R.id.image_create);
		mapView.onCreate(savedInstanceState);

		onWeb();

		// Returning true marks the tap as handled, so a tap only opens this marker's info window.
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow();
				return true;
			}
		});
		aMap.setInfoWindowAdapter(this);
		aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// The marker object is the DriverInfo attached in getDriver; its id forms the
				// query of the detail page opened in WebViewActivity.
				DriverInfo info = (DriverInfo) marker.getObject();
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("URL",
						Constant.url + "/sijixiangxi.aspx?id=" + info.getS_id());
				startActivity(intent);
			}
		});

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				// After the user pans, drivers are reloaded around the new centre. userShow and
				// skippedFixes are reset so the next two location fixes do not pull the list back to the
				// device position.
				LatLng point = position.target;
				Constant.userShow = false;
				skippedFixes = 0;
				getDriver(point.latitude, point.longitude);
			}

			@Override
			public void onCameraChange(CameraPosition position) {
			}
		});
		// Once the map has loaded, the camera is centred at zoom 14 on the location stored in
		// Constant, so a fix must already be stored by then.
		aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(Constant.getLocation().getLatitude(), Constant
								.getLocation().getLongitude()), 14));
			}
		});
		// Swaps the location button image to its pressed variant while a finger is down and
		// restores it on release.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				switch (MotionEventCompat.getActionMasked(event)) {
					case MotionEvent.ACTION_DOWN :
						image_create.setImageResource(R.drawable.location_h);
					break;
					case MotionEvent.ACTION_UP :
						image_create.setImageResource(R.drawable.location);
					break;
				}

			}
		});
	}

	/**
	 * Lifts the marker 100 px up the screen, then lets it fall back to its real position over 1500
	 * ms with a bounce, re-posting itself every 16 ms until t reaches 1. The position blends
	 * linearly: at t = 0.25 it lies a quarter of the way from the lifted point to the real point.
	 */
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		final LatLng markerLatlng = marker.getPosition();
		Point startPoint = proj.toScreenLocation(markerLatlng);
		// A negative y offset moves the point up on screen; it is converted back to a LatLng so
		// the animation runs in map coordinates.
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				double lng = t * markerLatlng.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * markerLatlng.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));

				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});

	}

	/**
	 * Drops the marker from the top edge of the screen (y = 0, same x) onto its position over 800
	 * ms. AccelerateInterpolator with its default factor returns the square of the input, so at
	 * 400 ms t is 0.25 and the marker has covered a quarter of the fall.
	 */
	private void dropInto(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final LatLng markerLatlng = marker.getPosition();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(markerLatlng);
		startPoint.y = 0;
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 800;

		final Interpolator interpolator = new AccelerateInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				double lng = t * markerLatlng.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * markerLatlng.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));

				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * Holds the markers from the last successful load so that the next load can remove them before
	 * adding the new set.
	 */
	private ArrayList<Marker> markerList = null;

	/**
	 * Builds the info window from the marker title (driver name) and the detail text of the
	 * DriverInfo attached to the marker.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View v = getLayoutInflater().inflate(R.layout.map_marker_item, null);
		TextView titleView = (TextView) v.findViewById(R.id.text_title);
		TextView messageView = (TextView) v.findViewById(R.id.text_message);
		titleView.setText(marker.getTitle());
		messageView
				.setText(((DriverInfo) marker.getObject()).getS_xiangxi());
		return v;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 初始化AMap对象
	 */
	private void onWeb() {
		// The map is fetched and configured only on the first call; later calls only re-zoom and
		// restart location.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		// 开始定位
		startLocation();
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map supplies this listener once this activity is its location source;
		// onLocationChanged pushes fixes through it to move the my-location dot.
		mListener = listener;
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// The client is stopped, destroyed and set to null, so a later startLocation builds a new
		// one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon));
		// A transparent stroke and fill with zero width hide the accuracy circle, leaving only the
		// custom icon.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		// Registering this activity as the LocationSource is what makes the map call activate and
		// deactivate.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// An existing client is reused, but the options are rebuilt and re-applied on every call.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity()
					.getApplicationContext());
			mlocationClient.setLocationListener(this);
		}

		mLocationOption = new AMapLocationClientOption();
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		// Continuous mode: fixes keep arriving at the 5000 ms interval set below until the client
		// is stopped.
		mLocationOption.setOnceLocation(false);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(5000);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}

	/**
	 * Counts fixes ignored since the last camera move; at 2 it switches Constant.userShow back on.
	 */
	private int skippedFixes;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Error code 0 marks a usable fix; any other code is only logged with its description.
			if (amapLocation.getErrorCode() == 0) {
				Constant.setLocation(amapLocation);
				// After a camera move, fix 1 sets skippedFixes to 1 and fix 2 sets it to 2, turning
				// userShow on. From fix 3 onward each fix moves the dot and reloads drivers,
				// roughly every 5 s.
				if (Constant.userShow) {
					mListener.onLocationChanged(amapLocation);
					getDriver(amapLocation.getLatitude(),
							amapLocation.getLongitude());
				} else {
					skippedFixes++;
					if (skippedFixes == 2)
						Constant.userShow = true;
				}
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				System.out.println("---:" + errText);
			}
		}
	}

	/**
	 * The request runs in doInBackground and the markers are rebuilt in onPostExecute on the UI
	 * thread. Coordinates are sent as their string forms; for example, 31.2 becomes "31.2".
	 */
	private void getDriver(final Double lat, final Double lng) {
		new AsyncTask<Void, Void, DriverList>() {
			@Override
			protected void onPostExecute(DriverList result) {
				if (result != null) {
					if (result.isBack()) {
						try {
							// Old markers are removed before new ones are added, so an empty list
							// clears the map.
							if (markerList != null) {
								for (int i = 0; i < markerList.size(); i++) {
									markerList.get(i).remove();
								}
							}
							ArrayList<MarkerOptions> list = new ArrayList<MarkerOptions>();
							for (int i = 0; i < result.getList().size(); i++) {
								MarkerOptions markerOption = new MarkerOptions()
										.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
												getResources(), R.drawable.item_poi)));
								markerOption.position(new LatLng(result.getList().get(i)
										.getWeidu(), result.getList().get(i)
										.getJingdu()));
								markerOption.setFlat(true);
								markerOption.title(result.getList().get(i).getS_name());
								list.add(markerOption);
							}
							// Marker i is paired with driver i, which relies on addMarkers
							// returning markers in the order of the options list.
							markerList = aMap.addMarkers(list, false);
							if (markerList != null) {
								for (int i = 0; i < markerList.size(); i++) {
									markerList.get(i).setObject(result.getList().get(i));
								}
							}
						} catch (Exception e) {
						}
					} else {
						// A reply flagged as failed shows the server's message; a null result,
						// from a failed request, shows the default message.
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected DriverList doInBackground(Void... params) {
				try {
					return WebService.getDriver(lat + "", lng + "",
							Constant.getUserId(getActivity()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After the MapView is destroyed, aMap is cleared and the location client is destroyed as
		// well.
		mapView.onDestroy();
		aMap = null;
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}

	/**
	 * The setup runs in init(Bundle), because it needs the saved state for the MapView.
	 */
	@Override
	protected void init() {
	}

	@Override
	protected Context getActivity() {
		return this;
	}

	@Override
	public void onAction(View view) {
	}

}
