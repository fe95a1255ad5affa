/*
 * Runs AMap continuous high-accuracy location inside an ordinary object tied to a caller's
 * Context, and feeds the fixes into shared static state in Constant. The constructor configures
 * the client but does not start it: onLocation starts it, onDestroy stops it, and alarmManager can
 * trigger onLocation from a repeating alarm. onLocationChanged stores each good fix and, for users
 * whose utype is not 1, uploads every third counted fix on a background task. While
 * Constant.inDriver is set, it filters out repeated points and far jumps, then appends accepted
 * points to the trip lists and writes them through onLocationDB. It also broadcasts 1 or 0 under
 * "action.none.location" to hide or show a network notice, with Constant.error acting as the
 * latch.
 */
package org.oblator.com.loaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.oblator.com.db.xDaoDb;
import org.oblator.com.entity.DBTraceLocationTable;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Debug;
import org.oblator.com.webservice.WebService;

/**
 * 类说明   :   获取地图定位信息
 */
public class MapLocation implements
		AMapLocationListener {

	//声明mlocationClient对象
	private static AMapLocationClient mlocationClient;
	//声明mLocationOption对象
	public AMapLocationClientOption mLocationOption = null;

	/**
	 * Set only by alarmManager, which builds the repeating alarm that triggers location.
	 */
	private Intent alarmIntent = null;
	private PendingIntent alarmPi =null;
	private AlarmManager alarm = null;

	/**
	 * Held for the object's lifetime and used to register the receiver, send broadcasts and read
	 * shared preferences.
	 */
	private Context context;


	/**
	 * The client field is static, so each new MapLocation replaces the client (and its listener)
	 * that onLocation and onDestroy act on.
	 */
	public MapLocation(Context context) {
		this.context = context;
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
		// With caching off, callbacks carry fresh positions, which the stall filter in
		// onLocationChanged compares exactly.
		mLocationOption.setLocationCacheEnable(false);
		//单位是毫秒
		mLocationOption.setInterval(3000);
		//给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * 启动AlarmManager，每5秒广播一次以触发定位
	 */
	private void alarmManager(){

		// Wraps an implicit "LOCATION" broadcast in a PendingIntent so the alarm can deliver it to
		// alarmReceiver, which then calls onLocation.
		alarmIntent = new Intent();
		alarmIntent.setAction("LOCATION");
		alarmPi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
		alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOCATION");
		// The receiver is registered before the alarm is scheduled, so it is already listening
		// when the first alarm fires 2 s later.
		context.registerReceiver(alarmReceiver, filter);
		if (alarm != null) {
			// Elapsed-realtime wakeup alarm: fires 2000 ms from now, then every 5000 ms, and wakes
			// the device if it is asleep.
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime()+2000,
					5*1000,
					alarmPi);
		}
	}

	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only "LOCATION", so this check just guards the single action this
			// receiver handles.
			if (intent.getAction().equals("LOCATION")){
				onLocation();
			}
		}
	};

	//销毁定位
	public void onDestroy(){
		// Only stops updates; the client stays configured, so a later onLocation can start it
		// again.
		mlocationClient.stopLocation();
	}

	//开启定位
	public void onLocation(){
		// The client is assigned in the constructor, so this is non-null once any instance exists.
		if (mlocationClient != null){
			mlocationClient.startLocation();
		}
	}

	//实现AMapLocationListener接口，异步获取定位结果
	@Override
	public void onLocationChanged(final AMapLocation aMapLocation) {
		if (aMapLocation != null){
			// Error code 0 is AMap's success code; any other code falls through to the failure
			// branch below.
			if (aMapLocation.getErrorCode() == 0){
				// error is false only after the failure branch has shown the notice, so a success
				// then broadcasts 1 to hide it.
				if (!Constant.error){//定位恢复，关闭网络波动提示
					onBroadcastLocation(1);
				}
				// Every successful fix updates the shared location. A fix with a non-zero error
				// code is not used; it only raises the network notice (below).
				Constant.setLocation(aMapLocation);

				// Users with utype 1 get their location stored but are not counted, uploaded or
				// traced.
				if (Constant.utype != 1){
					Constant.locationNumber ++;

					// The counter is shared and static. At the 3000 ms interval, this uploads
					// about every 9 s: counts 3, 6, 9 upload, while 1, 2, 4 and 5 do not.
					if (Constant.locationNumber % 3 == 0){
						onUploading(aMapLocation);
					}
					if (Constant.inDriver){
						final LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
						// The first point of a trip has nothing to compare against, so it is
						// stored as the anchor.
						if (Constant.tempListLatLng.size() > 0){
							//以下是排除因停滞造成的不准确数据
							LatLng lastLatLng = Constant.tempListLatLng.get(Constant.tempListLatLng.size()-1);
							// Identical coordinates count as a stalled fix. Every second
							// consecutive one raises statistics_alike: three identical fixes in a
							// row give alike 1, then 0 with the statistic +1, then 1.
							if (lastLatLng.latitude == latLng.latitude && lastLatLng.longitude == latLng.longitude){
								Constant.alike ++;
								if (Constant.alike == 2){
									Constant.alike = 0;
									Constant.statistics_alike ++;
								}
							}else{

								// A moved fix ends the run of repeats.
								Constant.alike = 0;
								// While waiting, the point is not appended to tempListLatLng, so
								// the next distance is measured from the last point before the
								// wait.
								if (Constant.waitFor){
									Debug.info("中途等待");
								}else{

									if (Constant.tempListLatLng.size() >= 1){
										//以下为两点之间直线距离
										float distance = AMapUtils.calculateLineDistance(Constant.tempListLatLng.get(Constant.tempListLatLng.size() - 1), latLng);
										// A jump of 500 m or more is neither saved nor traced, but
										// it still becomes the new reference point. At a 3 s
										// interval, 500 m is about 600 km/h.
										if (distance < 500){
											// sum_distance receives only this one segment's
											// length, in metres.
											onLocationDB(aMapLocation, distance);
											Constant.orderTracelist.add(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
										}
									}
									// Appended whether or not the segment passed the 500 m check.
									Constant.tempListLatLng.add(latLng);
								}
							}
						}else{
							Constant.tempListLatLng.add(latLng);
						}
					}


				}

			}else if (Constant.error){//定位失败，提示网络波动(提示关闭后Constant.error复位)
				// Clearing the latch means later failures stay silent until error is set back to
				// true.
				Constant.error = false;
				onBroadcastLocation(0);
			}
		}
	}

	/**
	 * 插入数据库
	 * @param aMapLocation
	 * @param distance
	 */
	private void onLocationDB(AMapLocation aMapLocation, float distance){

		// The order id is read from shared preferences under "order_id" on every insert, so rows
		// follow whatever order is current.
		DBTraceLocationTable locationTable = new DBTraceLocationTable();
		locationTable.setBearing(aMapLocation.getBearing());
		locationTable.setLat(aMapLocation.getLatitude());
		locationTable.setLng(aMapLocation.getLongitude());
		locationTable.setSpeed(aMapLocation.getSpeed());
		locationTable.setTime(aMapLocation.getTime());
		locationTable.setOrderId(Constant.SharedPreferences(context, "order_id"));
		locationTable.setSum_distance(distance);

		//以下调用单例DB
		if (!xDaoDb.getInstance().baseInsert(locationTable)){
			// A failed insert is only reported to the user; the point is not retried.
			JJApplication.showMessage("数据库插入失败！");
		}
	}


	/**
	 * success is 1 when location has recovered and 0 when it has failed, sent under the extra
	 * "type_location".
	 */
	private void onBroadcastLocation(int success){
		Intent intent = new Intent();
		intent.setAction("action.none.location");
		intent.putExtra("type_location", success);
		context.sendBroadcast(intent);
	}


	/**
	 * Broadcasts a distance in metres under "action.refreshFriend".
	 */
	private void onBroadcast(float distance){
		Intent intent = new Intent();
		intent.setAction("action.refreshFriend");
		intent.putExtra("distance", distance);
		context.sendBroadcast(intent);
	}


	/**
	 * 上传位置
	 * @param amapLocation
	 */
	private void onUploading(final AMapLocation amapLocation){
		// Runs the web call off the main thread. The returned Message is not read, and any
		// exception becomes null, so a failed upload is simply dropped.
		new AsyncTask<Void, Void, Message>(){

			@Override
			protected Message doInBackground(Void... voids) {
				try {
					return WebService.onUploading(Constant.getUserId(context), String.valueOf(amapLocation.getLongitude()),
							String.valueOf(amapLocation.getLatitude()), amapLocation.getAddress(), String.valueOf(amapLocation.getBearing()), amapLocation.getCity());
				} catch (Exception e) {
					return null;
				}
			}

		}.execute();
	}


	//拼接定位结果信息
	private void locationShow(AMapLocation aMapLocation) {
		StringBuffer sb = new StringBuffer();

		// Providers other than GPS, compared case-insensitively, are labelled as data-provided.
		if(aMapLocation.getProvider().equalsIgnoreCase(android.location.LocationManager.GPS_PROVIDER)){
			//定位信息
			sb.append("GPS提供"+ "\n");
		}else {
			sb.append("数据提供" + "\n");
		}

		// Speed is reported in metres per second.
		sb.append("速    度    : " + aMapLocation.getSpeed() + "米/秒" + "\n");
		sb.append("角    度    : " + aMapLocation.getBearing() + "\n");
		sb.append("星    数    : " + aMapLocation.getSatellites() + "\n");
		sb.append("\n");

		//地址信息
		sb.append("省            : " + aMapLocation.getProvince() + "\n");

		sb.append("市            : " + aMapLocation.getCity() + "\n");
		sb.append("地    址    : " + aMapLocation.getAddress() + "\n");
	}

}
