/*
 * An Android service that runs the same AMap continuous-location setup and fix handling as
 * MapLocation, but starts locating as soon as it is created. onCreate builds and starts a static
 * client on the application context. onStartCommand puts the service in the foreground and
 * requests a sticky restart, and onDestroy stops and frees the client. Fixes update Constant,
 * upload every third counted fix in the background, and during a trip are filtered and written to
 * the trace table. A failed fix produces no broadcast here.
 */
package org.oblator.com.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.oblator.com.R;
import org.oblator.com.db.xDaoDb;
import org.oblator.com.entity.DBTraceLocationTable;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Debug;
import org.oblator.com.webservice.WebService;

/**
 * 类说明   :   GPS地址服务
 */
public class LocationService extends Service implements
		AMapLocationListener {
	//声明mlocationClient对象
	private static AMapLocationClient mlocationClient;
	//声明mLocationOption对象
	public AMapLocationClientOption mLocationOption = null;
	public Integer period = 10;
	public Integer count = 0;

	/**
	 * Location starts before super.onCreate, on the Application context, so the client is not tied
	 * to the service object's context.
	 */
	@Override
	public void onCreate() {
		onStartLocation(getApplication());
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A sticky restart delivers a null intent; the service's own intent stands in for it.
		Intent notificationIntent = intent != null ? intent : new Intent(getApplicationContext(), LocationService.class);
		// The notification fires this pending intent when tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
		//以前台服务运行，保持定位
		Notification notification = new Notification.Builder(this.getApplicationContext())
				.setContentTitle("360互驾")
				.setContentText("GPS定位中")
				.setSmallIcon(R.drawable.loading_wei)
				.setContentIntent(pendingIntent)
				.build();
		// Foreground status needs a non-zero id; reusing the fixed id means repeated start
		// commands replace the same notification.
		startForeground(123456, notification);
		// Sticky services are recreated after being killed and receive a null intent, which the
		// fallback above handles.
		return START_STICKY;
	}

	/**
	 * 开始定位
	 */
	public void onStartLocation(Context context){
		//初始化定位
		mlocationClient = new AMapLocationClient(context);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位回调监听
		mlocationClient.setLocationListener(this);
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置优先返回GPS定位结果
		mLocationOption.setGpsFirst(true);
		//设置返回地址信息
		mLocationOption.setNeedAddress(true);
		mLocationOption.setSensorEnable(true);
		//持续定位
		mLocationOption.setOnceLocation(false);
		//设置不允许模拟位置
		mLocationOption.setMockEnable(false);
		mLocationOption.setLocationCacheEnable(false);
		//单位是毫秒
		mLocationOption.setInterval(3000);
		//给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);

		onLocation();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is driven only by start and stop,
		// and shares data through Constant.
		return null;
	}

	@Override
	public void onDestroy() {
		// Stops and frees the static client created in onCreate.
		mlocationClient.stopLocation();
		// After this the client is released; a new one is built only by the next onCreate.
		mlocationClient.onDestroy();
	}

	/**
	 * 开启定位
	 */
	public void onLocation(){
		if (mlocationClient != null){
			mlocationClient.startLocation();
		}
	}

	/**
	 * Matches MapLocation's handler, except that fixes with a non-zero error code are ignored
	 * entirely.
	 */
	@Override
	public void onLocationChanged(final AMapLocation aMapLocation) {
		if (aMapLocation != null){
			if (aMapLocation.getErrorCode() == 0){

				Constant.setLocation(aMapLocation);
				//用户类型
				if (Constant.utype != 1){
					Constant.locationNumber ++;
					// The counter is shared with MapLocation, so fixes from both count toward the
					// every-third upload.
					if (Constant.locationNumber % 3 == 0){
						onUploading(aMapLocation);
					}
					if (Constant.inDriver){

						final LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());


						if (Constant.tempListLatLng.size() > 0){
							//以下是排除因停滞造成的不准确数据
							LatLng lastLatLng = Constant.tempListLatLng.get(Constant.tempListLatLng.size()-1);
							// Exact repeats feed the alike/statistics_alike counters instead of
							// the trace.
							if (lastLatLng.latitude == latLng.latitude && lastLatLng.longitude == latLng.longitude){
								Constant.alike ++;
								if (Constant.alike == 2){
									Constant.alike = 0;
									Constant.statistics_alike ++;
								}
							}else{

								Constant.alike = 0;
								// During a wait, the point is kept out of tempListLatLng.
								if (Constant.waitFor){
									Debug.info("中途等待");
								}else{

									if (Constant.tempListLatLng.size() >= 1){
										//以下为两点之间直线距离
										float distance = AMapUtils.calculateLineDistance(Constant.tempListLatLng.get(Constant.tempListLatLng.size() - 1), latLng);

										// Segments of 500 m or more are skipped, but the point
										// still becomes the reference at the append below.
										if (distance < 500){
											onLocationDB(aMapLocation, distance);
											Constant.orderTracelist.add(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
										}
									}

									Constant.tempListLatLng.add(latLng);
								}
							}
						}else{
							Constant.tempListLatLng.add(latLng);
						}
					}
				}

			}
		}
	}

	/**
	 * 插入数据库
	 * @param aMapLocation
	 * @param distance
	 */
	private void onLocationDB(AMapLocation aMapLocation, float distance){

		DBTraceLocationTable locationTable = new DBTraceLocationTable();
		locationTable.setBearing(aMapLocation.getBearing());
		locationTable.setLat(aMapLocation.getLatitude());
		locationTable.setLng(aMapLocation.getLongitude());
		locationTable.setSpeed(aMapLocation.getSpeed());
		locationTable.setTime(aMapLocation.getTime());
		// Preferences are read through the application context, because the service has no
		// caller-supplied one.
		locationTable.setOrderId(Constant.SharedPreferences(getApplicationContext(), "order_id"));
		locationTable.setSum_distance(distance);

		//以下调用单例DB
		if (!xDaoDb.getInstance().baseInsert(locationTable)){
			JJApplication.showMessage("数据库插入失败！");
		}
	}


	/**
	 * 上传位置
	 * @param amapLocation
	 */
	private void onUploading(final AMapLocation amapLocation){
		// Exceptions are swallowed, so a failed upload is lost until the next third fix.
		new AsyncTask<Void, Void, Message>(){

			@Override
			protected Message doInBackground(Void... voids) {
				try {
					return WebService.onUploading(Constant.getUserId(getApplicationContext()),
							String.valueOf(amapLocation.getLongitude()),
							String.valueOf(amapLocation.getLatitude()),
							amapLocation.getAddress(),
							String.valueOf(amapLocation.getBearing()),
							amapLocation.getCity());
				} catch (Exception e) {
					return null;
				}
			}

		}.execute();
	}
}
