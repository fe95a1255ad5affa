/*
 * Runs the order-dispatch screen: a map centred on the device location shows nearby drivers
 * fetched from WebService as markers, and the user sets a start and end address, a customer, a
 * driver count or one tapped driver, and an optional dispatch fee before submitting. Location
 * fixes, finished camera drags and a picked start address all write coordinates into jingdu/weidu,
 * refresh the start address and call getDriver, which replaces the markers. The user's choices
 * live in shared string fields (specified, drivertype, socket_sijiid, singletype, singlemode) that
 * the listeners set and onAction reads when the confirm button is pressed. Sendsingle then posts
 * the order on a background task and, on success, opens MySendSingleActivty and pushes a socket
 * message through IndexActivty.iBackService. Setup order matters: mapView.onCreate runs before
 * onWeb obtains aMap, and the map listeners are attached only after that.
 */
package org.oblator.com.transaction.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.DriverInfo;
import org.oblator.com.entity.DriverList;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.entity.RebateList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发单
 */

public class SendsingleActivty extends BaseActivity implements
		AMapLocationListener,LocationSource,InfoWindowAdapter,OnGeocodeSearchListener{
	/**
	 * Toggles between 0 and 1 on each tap of the fee row: 0 means no fee is chosen and the next
	 * tap opens the fee dialog, 1 means the next tap clears the fee.
	 */
	private int xuanze = 0;
	/**
	 * When no driver has been tapped, the text of this group's checked button becomes drivertype,
	 * the driver count sent with the order.
	 */
	RadioGroup group; //排单
	private ImageView image_create;
	/**
	 * Obtained lazily in onWeb and cleared in onDestroy; the map listeners in init need it to be
	 * non-null.
	 */
	private AMap aMap;
	private MapView mapView;
	/**
	 * Handed over by the map through activate and cleared by deactivate; onLocationChanged
	 * forwards each good fix to it so the map draws the location dot.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * Created in startLocation and reused by later calls; deactivate stops and releases it and
	 * sets it back to null so the next startLocation builds a new one.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private TextView mapname,startdaddress,endaddress,customername,customercalls;
	private RadioButton drivernumber1,drivernumber2,drivernumber3,drivernumber4,drivernumber5;//司机数量
	private Button singlefee,sincecall,called;//派单费，即呼，预呼
	private RelativeLayout kehutel;
	private TextView paigei,sendfee,money;//派给，派单费
	private ImageView image_cancel;
	private GeocodeSearch geocodeSearch;
	/**
	 * Each marker click appends the tapped driver, so the same driver can appear here more than
	 * once.
	 */
	List<DriverInfo> list = new ArrayList<DriverInfo>();
	DriverInfo driverInfo;
	Intent intents;//上面activity传过来的intent对象
	/**
	 * onActivityResult accepts each of these request codes only with its own result code:
	 * REQUEST_tel with 1, REQUEST_CODE with 2 and REQUEST_START with 3.
	 */
	private final static int REQUEST_tel = 1;// 打开联系人界面
	private final static int REQUEST_CODE = 2;// 打开终点
	private final static int REQUEST_START = 3;// 打开起点
	/**
	 * Set to "1" by a fixed-price choice and to "2" by a commission choice in the fee dialog, and
	 * back to "0" when the fee row is tapped off; it is sent as ftype.
	 */
	String singletype = "0"; //派单费发单 0 否，1 一口价，2 佣金
	LinearLayout paidan;
	/**
	 * Becomes "2" when a driver marker is tapped and returns to "1" on either cancel button or any
	 * change of the driver count; it decides whether scount carries socket_sijiid or drivertype,
	 * and which socket message follows a successful order.
	 */
	String specified = "1";//指定司机 1--非指定，2--指定
	/**
	 * Holds the text of the checked count button, for example "3". A marker click overwrites it
	 * with the JSON text of an object holding the driver id under "userids", but submit sends
	 * socket_sijiid instead while specified is "2".
	 */
	String drivertype="1";//司机数量：1~5
	/**
	 * "1" while no driver is picked; a marker click sets it to that driver's id, which is then
	 * sent as scount and used as the target of the "xiadan" socket message.
	 */
	String socket_sijiid="1";//指定司机ID 默认为1，指定司机后 ID为指定司机ID
	/**
	 * jingdu and weidu hold the start longitude and latitude and jingdu1 and weidu1 the end ones,
	 * all as decimal strings; jchufa and jmudi hold the start and end area names; singlemode is
	 * the label of the chosen fee option and message the socket payload.
	 */
	String jingdu,weidu,jingdu1,weidu1,jchufa,jmudi,singlemode,driverid,message;  //单据模式
	/**
	 * Rebuilt on every marker click, so it always holds exactly the one id of the last tapped
	 * driver.
	 */
	List<String> sjid; //发送到服务器中的司机id
	LinearLayout specifiedpaidan; //指定派单的布局
	/**
	 * True after the sincecallid button and false after calledid; when false, the confirm button
	 * requires a customer phone and sends it, when true it sends Constant.tel instead.
	 */
	boolean typesj = true;
	
	List<DriverInfo> listtest = new ArrayList<DriverInfo>();

	/**
	 * Markers from the latest driver fetch; each successful fetch removes them before adding new
	 * ones, so drivers no longer returned disappear from the map.
	 */
	private ArrayList<Marker> markerList = null; // 车辆
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsingle);
		// The bundle is passed on because the MapView must receive it in its own onCreate.
		init(savedInstanceState);
	}
	/**
	 * Setup happens in the overload taking the saved state, since the map view needs that bundle;
	 * this override is left empty.
	 */
	@Override
	protected void init() {
		
	}
	
	private void init(Bundle savedInstance) {
		// The geocoder must exist before the camera listener can fire, because each finished drag
		// calls getAddressByLatlng.
		geocodeSearch = new GeocodeSearch(getActivity());
		geocodeSearch.setOnGeocodeSearchListener(this);
		onTopNavigation();
		title.setText("派单");
		intents = getIntent();
		sincecall = (Button) findViewById(R.id.sincecallid);
		called = (Button) findViewById(R.id.calledid);
		kehutel = (RelativeLayout) findViewById(R.id.kehutelid);
		singlefee = (Button) findViewById(R.id.chekid); //派单费选择
		customercalls = (TextView) findViewById(R.id.kehutel); //客户电话
		customername = (TextView) findViewById(R.id.nameid);//客户姓名
		startdaddress = (TextView) findViewById(R.id.qidianid);//起点
		endaddress = (TextView) findViewById(R.id.endaddressid);//终点
		mapView = (MapView) findViewById(R.id.map_view); //地图
		mapname = (TextView) findViewById(R.id.nmaeid);
		image_cancel = (ImageView) findViewById(R.id.image_cancel);//指定派单关闭按钮
		paigei = (TextView) findViewById(R.id.paigeiid);//派给
		sendfee = (TextView) findViewById(R.id.sendfeeid);//派单费
		money = (TextView) findViewById(R.id.money); //RMB
		group = (RadioGroup) findViewById(R.id.paidanid); //司机派单数量
		paidan = (LinearLayout) findViewById(R.id.paidanfeiid); //派单费
		specifiedpaidan = (LinearLayout) findViewById(R.id.paidan);
		image_create = (ImageView) findViewById(R.id.image_create);
		// A zero value hides the fee row at start; a marker click shows it again.
		if(Constant.paidanfei==0){
			paidan.setVisibility(View.GONE); //不显示派单费
		}
		// Of the count buttons only the first one's background changes: it shows the selected
		// image when it is checked and the other image when any other count is checked.
		drivernumber1 = (RadioButton) findViewById(R.id.oneid);drivernumber1.setBackgroundResource(R.drawable.xuanzekuang_1);//司机数量
		drivernumber2 = (RadioButton) findViewById(R.id.secondid);//司机数量
		drivernumber3 = (RadioButton) findViewById(R.id.threeid);//司机数量
		drivernumber4 = (RadioButton) findViewById(R.id.fourid);//司机数量
		drivernumber5 = (RadioButton) findViewById(R.id.fiveid);//司机数量
		
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing any count drops a previously tapped driver from the order, so submit
				// sends the count instead of socket_sijiid.
				specified = "1";
				if (checkedId == drivernumber1.getId()) {
					drivernumber1.setBackgroundResource(R.drawable.xuanzekuang_1);
					// The count is taken from the button label, so each label must be the bare
					// number, for example "3".
					drivertype=drivernumber1.getText().toString();
				} else if (checkedId == drivernumber2.getId()) {
					drivernumber1.setBackgroundResource(R.drawable.xuanzekuang_2);
					drivertype=drivernumber2.getText().toString();
				}
				else if (checkedId == drivernumber3.getId()) {
					drivernumber1.setBackgroundResource(R.drawable.xuanzekuang_2);
					drivertype=drivernumber3.getText().toString();

				}else if (checkedId == drivernumber4.getId()) {
					drivernumber1.setBackgroundResource(R.drawable.xuanzekuang_2);
					drivertype=drivernumber4.getText().toString();
				} else if (checkedId == drivernumber5.getId()) {
					drivernumber1.setBackgroundResource(R.drawable.xuanzekuang_2);
					drivertype=drivernumber5.getText().toString();
				}
			}
		});
		
		image_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Undoes a driver pick: hides the picked-driver panel, returns specified and
				// socket_sijiid to their defaults and reads the count back from the checked
				// button, since the marker click replaced drivertype.
				mapname.setText("");
				mapname.setVisibility(View.GONE);
				specifiedpaidan.setVisibility(View.GONE);
				specified = "1";
				socket_sijiid="1";
				drivertype = ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
			}
		}); 
	
		mapView = (MapView) findViewById(R.id.map_view);
		// Must run before onWeb, which asks this view for its map.
		mapView.onCreate(savedInstance);// 此方法必须重写
		// Creates aMap and starts locating; every listener attached below needs aMap, so this call
		// must stay before them.
		onWeb(); // 显示地图
		aMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The object on each marker is the DriverInfo attached by getDriver at the same
				// list position.
				driverInfo = (DriverInfo) marker.getObject();
				marker.showInfoWindow();
				specified="2";
				// Switches the form to the single-driver mode: the fee row and the picked-driver
				// panel appear and the count group is hidden.
				paigei.setText("派给");
				paidan.setVisibility(View.VISIBLE);
				group.setVisibility(View.GONE);
				mapname.setVisibility(View.VISIBLE);
				specifiedpaidan.setVisibility(View.VISIBLE);
				list.add(driverInfo);
				// Stores the id both for the order's scount and for the later socket message; for
				// example a driver with id 42 gives "42".
				socket_sijiid=""+driverInfo.getS_id();
				mapname.setText(driverInfo.getS_name());
				sjid = new LinkedList<String>();
				driverid = ""+driverInfo.getS_id();
				sjid.add(driverid);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userids", sjid);
					drivertype=jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returning true marks the click as handled, which is why the info window is
				// opened explicitly above.
				return true;
			}
		});
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// The camera target is the map centre after a drag. The start address and
				// coordinates follow the centre.
				LatLng latLng = cameraPosition.target;
				jingdu = String.valueOf(latLng.longitude);
				weidu = String.valueOf(latLng.latitude);
				getAddressByLatlng(latLng);
				// Passes false so the camera is not moved again; moving it would end in another
				// camera change and start this fetch over.
				getDriver(latLng.latitude, latLng.longitude, false);
			}

			@Override
			public void onCameraChange(CameraPosition position) {
			}
		});
		aMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Opens the driver's detail page in the web view; for id 42 the URL is
				// Constant.url followed by "/sijixiangxi.aspx?id=42".
				DriverInfo info = (DriverInfo) marker.getObject();
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("URL", Constant.url + "/sijixiangxi.aspx?id="+info.getS_id()); // 地址URL 
				startActivity(intent);
			}
		});
		
		aMap.setOnMapTouchListener(new OnMapTouchListener() {
			
			@Override
			public void onTouch(MotionEvent event) {
                // Swaps the centre pin image while the finger is down and restores it on release;
                // other actions such as moves leave it unchanged.
                switch (MotionEventCompat.getActionMasked(event)) {  
                case MotionEvent.ACTION_UP:  
                	image_create.setImageResource(R.drawable.location);
                    break;  
                case MotionEvent.ACTION_DOWN:  
                	 image_create.setImageResource(R.drawable.location_h);
                	break; 
                }  
			}
		});
	}
	/**
	 * 显示马克点的详情
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		    // Builds a new view on each call, titled with the marker title (the driver name set in
		    // getDriver) and filled with the driver's detail text. Its button performs the same
		    // reset as the cancel image and also closes the window.
		    View infoWindow = getLayoutInflater().inflate(
		            R.layout.map_marker_item_new, null);
		    TextView title_text = (TextView) infoWindow
		            .findViewById(R.id.text_title);
		    TextView message_text = (TextView) infoWindow
		            .findViewById(R.id.text_message);
		    Button button = (Button) infoWindow.findViewById(R.id.cancel);
		    button.setVisibility(View.VISIBLE);
		    title_text.setText(marker.getTitle());
		    message_text.setText(((DriverInfo) marker.getObject()).getS_xiangxi());
		    button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mapname.setText("");
					mapname.setVisibility(View.GONE);
					specifiedpaidan.setVisibility(View.GONE);
					specified = "1";
					socket_sijiid="1";
					drivertype = ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
					marker.hideInfoWindow();
				}
			});
		    return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The whole window comes from getInfoWindow, so no separate contents view is supplied.
		return null;
	}

	@Override
	protected Context getActivity() {
		// Lets BaseActivity and the code here use this activity as the Context.
		return this;
	}

	@Override
	public void onAction(View v) {
		// Dispatches on the id of the clicked view; the intent is only filled and started by the
		// navigation cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.calledid:
			// Switches to booking mode: swaps the highlight between the two buttons and shows the
			// customer phone row, which the confirm check then requires.
			typesj = false;
			sincecall.setBackgroundResource(R.drawable.xz_img2);
			called.setBackgroundResource(R.drawable.xz_img1);
			sincecall.setTextColor(getResources().getColor(R.color.juhongse));
			called.setTextColor(getResources().getColor(R.color.white));
			kehutel.setVisibility(View.VISIBLE);
			break;
		case R.id.end:
			// The chosen destination comes back in onActivityResult with result code 2.
			intent.setClass(getActivity(), SearchDestinationActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.kehutelid: //客户电话	
			intent.setClass(SendsingleActivty.this, ContactActivty.class);
			startActivityForResult(intent, REQUEST_tel);
			break;
		case R.id.paidanfeiid://选择派单费
			 // The first tap opens the fee dialog and marks the row chosen; the second tap clears
			 // the fee shown and sets singletype back to "0".
			 if (xuanze == 0) { 
				   showNoticeDialog();
				   singlefee.setBackgroundResource(R.drawable.xuanze2);
				   xuanze = 1;
			   	}else if (xuanze == 1) {
			    singlefee.setBackgroundResource(R.drawable.xuanze1);
			    xuanze = 0;
			    sendfee.setVisibility(View.GONE);
			    singletype = "0";
			   	}
			break;
		case R.id.sincecallid: //即呼
			typesj = true;
			sincecall.setBackgroundResource(R.drawable.xz_img1);
			called.setBackgroundResource(R.drawable.xz_img2);
			sincecall.setTextColor(getResources().getColor(R.color.white));
			called.setTextColor(getResources().getColor(R.color.juhongse));
			kehutel.setVisibility(View.GONE);
			break;
		case R.id.quedingid://确定派单
			// Checks run in order and stop at the first failure with a toast; a non-empty start
			// address is required in both call modes.
			if (specified=="0") {
				JJApplication.showMessage("请在地图上选择司机，或者随机选择司机数量！");
				return;
			} else if (startdaddress.getText().toString().equals("")) {
				JJApplication.showMessage("出发地址不能为空!");
				return;
			} else if(!typesj){
				if (customercalls.getText().toString().equals("")) {
					JJApplication.showMessage("请输入客户电话!");
					return;
				} 
				// The loading dialog stays up until Sendsingle's post-execute step calls
				// onDismiss.
				loadingDialogShow(false);
				// Arguments map by position: specified → dtype, the driver count (or socket_sijiid
				// for a picked driver) → scount, singletype → ftype, singlemode → paidanfei. Keep
				// this order in step with Sendsingle and WebService.Sendorder.
				Sendsingle(Constant.getUserId(getApplicationContext()), customercalls.getText().toString(), customername.getText().toString(),
						startdaddress.getText().toString(), endaddress.getText().toString(),
						specified, "2".equals(specified) ? socket_sijiid : drivertype, singletype, singlemode, jingdu, weidu, jingdu1, weidu1,
						jchufa, jmudi);
			}else{
				// Instant mode sends Constant.tel in the phone position instead of a customer
				// phone.
				loadingDialogShow(false);
				Sendsingle(Constant.getUserId(getApplicationContext()), Constant.tel, customername.getText().toString(),
						startdaddress.getText().toString(), endaddress.getText().toString(),
						specified, "2".equals(specified) ? socket_sijiid : drivertype, singletype, singlemode, jingdu, weidu, jingdu1, weidu1,
						jchufa, jmudi);
			}
			
			break;
		case R.id.start:
			// The "qidian" extra tells the search screen to return a start point; it comes back
			// with result code 3.
			intent.setClass(getActivity(), SearchDestinationActivity.class);
			intent.putExtra("qidian", "qidian");
			startActivityForResult(intent, REQUEST_START);
			break;
		default:
			break;
		}
	}
	
	
	// 2.得到地址
		/**
		 * 响应逆地理编码
		 */
		private void getAddressByLatlng(LatLng latLng) {
			// The lookup is asynchronous; its answer arrives later in onRegeocodeSearched, which
			// rewrites the start address.
			LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
					latLng.longitude);
			// 位置变化后，中心点作为地址搜索点
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
					GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			geocodeSearch.getFromLocationAsyn(query);
		}
	
	/**
	 * Only reverse lookups are issued here, so forward geocoding results need no handling.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A failed search (e.g. no network) keeps the start address shown.
		if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
			return;
		}
		// Strips the city, province and district from the formatted address, using an empty
		// pattern for a missing part so that replace changes nothing. For example, with province
		// "GD", city "SZ" and district "NS", "GDSZNSRoad1" becomes "Road1"; every occurrence of
		// each part is removed, including repeats further on.
		RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
		startdaddress.setText(regeocodeAddress.getFormatAddress()
				.replace(regeocodeAddress.getCity() == null ? "" : regeocodeAddress.getCity(), "")
				.replace(regeocodeAddress.getProvince() == null ? "" : regeocodeAddress.getProvince(), "")
				.replace(regeocodeAddress.getDistrict() == null ? "" : regeocodeAddress.getDistrict(), ""));
	}
	// 显示地图并开始定位
	private void onWeb() {
		// The map and its location style are set up only once, on the first call.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// Zooms to level 15 right away, then jumps to the last known location from Constant once
		// the map has loaded.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setOnMapLoadedListener(new OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constant
						.getLocation().getLatitude(), Constant.getLocation().getLongitude()), 15));
			}
		});
		// Requests a single fix; it is delivered to onLocationChanged.
		startLocation(true);
	}

	

	/**
	 * 方法必须重写
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map after setUpMap registers this activity as its location source.
		mListener = listener;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void deactivate() {
		// Also called by the map; it releases the location client so that the next startLocation
		// builds a fresh one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.RED);
		// 自定义精度范围的圆形填充颜色和边框宽度
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		// With zero width and a fully transparent fill the accuracy circle is not drawn, so the
		// red stroke colour has no visible effect.
		myLocationStyle.strokeWidth(0);
		// 将自定义的定位蓝点图标设置到地图上
		aMap.setMyLocationStyle(myLocationStyle);
		// From now on the map calls activate and deactivate on this activity.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
		// 设置定位的类型为定位模式
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
		// The style is applied a second time so that the locate type set just above takes effect.
		aMap.setMyLocationStyle(myLocationStyle);
	}

	// //////////////////////////////重写定位时候使用到的方法////////////////////////////////////////

	/**
	 * 开始定位
	 */
	private void startLocation(boolean once) {
		// The listener is attached only when the client is created; later calls reuse the client
		// and only replace its options.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity()
					.getApplicationContext());
			mlocationClient.setLocationListener(this);
		}
		// A fresh option object is built on each call. With once set to true only one fix is
		// delivered, and the 5000 ms interval matters only when once is false.
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次
		mLocationOption.setOnceLocation(once);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000);
		// Mock locations are not accepted as fixes.
		mLocationOption.setMockEnable(false);
		// 设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mlocationClient.startLocation();
	}

	// //实现Amaplocationlisenter 这个接口就必须要实现这个方法
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// Error code 0 marks a successful fix; any other fix is ignored.
			if (aMapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
				// Passes true so that, once the drivers arrive, the camera is centred on this fix.
				getDriver(aMapLocation.getLatitude(), aMapLocation.getLongitude(), true);
				jingdu = String.valueOf(aMapLocation.getLongitude());
				weidu = String.valueOf(aMapLocation.getLatitude());
				// Removes the city of Constant's stored location plus this fix's district and
				// province from the address, which relies on the client returning address fields
				// because setNeedAddress(true) is set.
				startdaddress.setText(aMapLocation.getAddress()
						.replace(Constant.getLocation().getCity(), "")
						.replace(aMapLocation.getDistrict(), "")
						.replace(aMapLocation.getProvince(), ""));
				// Here the start area is the district, whereas a start picked in the search screen
				// stores its city.
				jchufa = aMapLocation.getDistrict();
			}
		}
	}
	
	/**
	 * 获取服务器司机列表
	 */
	private void getDriver(final Double lat,final Double lng, final boolean fixed) {
		// Fetches the drivers near a point on a background thread and redraws their markers on the
		// UI thread. fixed chooses whether the camera is then centred on that point.
		AsyncTask<Void, Void, DriverList> asyncTask = new AsyncTask<Void, Void, DriverList>() {

			@Override
			protected DriverList doInBackground(Void... params) {
				try {
					// Any exception is logged and turns into a null result, which onPostExecute
					// reports with the default message.
					return WebService.getDriver(String.valueOf(lat), String.valueOf(lng),Constant.getUserId(getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(DriverList result) {
				if (result != null) {
					if (result.isBack()) {
						try {
							// Old markers are removed first, so only the latest driver list stays
							// on the map.
							if (markerList != null) {
								for (int i = 0; i < markerList.size(); i++) {
									Marker marker = markerList.get(i);
									marker.remove();
								}
							}
							ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
							// Builds one marker option per driver with the item_poi icon at the
							// driver's weidu and jingdu, titled with the driver's name, which
							// getInfoWindow later shows.
							for (int i = 0; i < result.getList().size(); i++) {
								MarkerOptions markerOption = new MarkerOptions()
										.icon(BitmapDescriptorFactory
												.fromBitmap(BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.item_poi)));
								markerOption.position(new LatLng(result
										.getList().get(i).getWeidu(), result
										.getList().get(i).getJingdu()));
								markerOption.setFlat(false);
								markerOption.title(result.getList().get(i).getS_name());

								options.add(markerOption);
							}
							// false keeps the camera where it is instead of fitting it to the new
							// markers.
							markerList = aMap.addMarkers(options, false);
							if (markerList != null) {
								// Attaches the DriverInfo at the same index to each marker,
								// relying on the returned markers being in the order of the
								// options; marker and info-window clicks read it back.
								for (int i = 0; i < markerList.size(); i++) {
									Marker marker = markerList.get(i);
									marker.setObject(result.getList().get(i));
								}
							}
							// Centring the camera ends in a camera change, whose listener fetches
							// again with fixed false, so the chain stops after one extra fetch.
							if(fixed){
								aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
							}
						} catch (Exception ex) {
							
						}
					} else {
						JJApplication
								.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
				// A false isBack shows the server's message; a null result shows the default
				// message.
				super.onPostExecute(result);
			}
		};
		asyncTask.execute();
	}


	/**
	 * 必须重写以下生命周期的方法
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The MapView must receive each lifecycle call from the activity to manage its rendering.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clearing aMap makes a later onWeb fetch the map afresh; the location client is released
		// as well.
		aMap = null;
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}
	
	/**
	 * 返回选择的联系人电话及起点、终点
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both the request code and its matching result code; any other result,
		// such as a cancelled pick, is ignored.
		if (requestCode == REQUEST_tel && resultCode == 1) {
			Bundle b = data.getExtras(); // data为B中回传的Intent
			String name = b.getString("name");
			String tel = b.getString("tel");
			
			customercalls.setText(tel);
			customername.setText(name);
		}else if(requestCode == REQUEST_START && resultCode == 3){
			Bundle b = data.getExtras();
			PositionEntity entity = (PositionEntity) b.getSerializable("entity");
			// Picking a start fetches drivers there and recentres the camera; that camera move
			// then triggers the reverse lookup, which can replace the name set here with a
			// geocoded address.
			getDriver(entity.latitue, entity.longitude, true);
			startdaddress.setText(entity.name);
			jingdu = ""+entity.longitude;
			weidu = ""+entity.latitue;
			jchufa = entity.city; 
		}else if(requestCode == REQUEST_CODE && resultCode == 2){
			// A destination only fills the end address and coordinates; it neither moves the map
			// nor fetches drivers.
			Bundle b = data.getExtras();
			PositionEntity entity = (PositionEntity) b.getSerializable("entity");
			endaddress.setText(entity.name);
			jingdu1 = ""+entity.longitude;
			weidu1 = ""+entity.latitue;
			jmudi = entity.city;
		}
	}
	
	/**
	 * 派单费对话框
	 */
	private void showNoticeDialog() {
		// Opens the fee dialog with a fixed-price group and a commission group. Each check stores
		// singletype and singlemode and highlights the chosen option among all ten; the option
		// labels are filled later by commissionList.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.enveloperatiodiolg);
		dialog.show();
		
		Button bt = (Button) dialog.findViewById(R.id.queding);
		bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// singlemode stays null only until the first option is chosen; after that it keeps
				// its value across dialogs.
				if(singlemode==null){
					JJApplication.showMessage("请选择派单费！");
				}else{
					// A fixed price shows the currency label next to the amount, for example "20";
					// a commission shows the value on its own.
					if(singletype=="1"){
						money.setVisibility(View.VISIBLE);
						sendfee.setVisibility(View.VISIBLE);
						sendfee.setText(singlemode);
					}else{
						money.setVisibility(View.GONE);
						sendfee.setVisibility(View.VISIBLE);
						sendfee.setText(singlemode);
					}
					dialog.dismiss();
				}
			}
		});
		final RadioButton onebt = (RadioButton) dialog.findViewById(R.id.radioButtonone);
		final RadioButton twobt = (RadioButton) dialog.findViewById(R.id.radioButtontwo);
		// These two header buttons only move the highlight between the groups; they select no
		// option.
		onebt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onebt.setBackgroundResource(R.drawable.xuanze2);
				twobt.setBackgroundResource(R.drawable.xuanze1);
			}
		});twobt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onebt.setBackgroundResource(R.drawable.xuanze1);
				twobt.setBackgroundResource(R.drawable.xuanze2);
			}
		});
		// These ids match the count buttons of the main layout but are looked up in the dialog, so
		// they refer to the dialog's own buttons.
		ckduding1 = (RadioButton) dialog.findViewById(R.id.oneid);
		ckduding2 = (RadioButton) dialog.findViewById(R.id.secondid);
		ckduding3 = (RadioButton) dialog.findViewById(R.id.threeid);
		ckduding4 = (RadioButton) dialog.findViewById(R.id.fourid);
		ckduding5 = (RadioButton) dialog.findViewById(R.id.fiveid);
		
		ckbilie1 = (RadioButton) dialog.findViewById(R.id.bloneid);
		ckbilie2 = (RadioButton) dialog.findViewById(R.id.blsecondid);
		ckbilie3 = (RadioButton) dialog.findViewById(R.id.blthreeid);
		ckbilie4 = (RadioButton) dialog.findViewById(R.id.blfourid);
		ckbilie5 = (RadioButton) dialog.findViewById(R.id.blfiveid);
		 // 获取  RadioGroup 对象  
		RadioGroup radiogroup = (RadioGroup)dialog.findViewById(R.id.cashid);   //一口价
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Set before the branch, so any check in this group marks the fee as a fixed
				// price.
				singletype="1";
				if (checkedId == ckduding1.getId()) {
					singlemode = ckduding1.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} else if (checkedId == ckduding2.getId()) {
					singlemode = ckduding2.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} else if (checkedId == ckduding3.getId()) {
					singlemode = ckduding3.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} 
				else if (checkedId == ckduding4.getId()) {
					singlemode = ckduding4.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} 
				else if (checkedId == ckduding5.getId()) {
					singlemode = ckduding5.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				}
				// The header highlight follows the group that changed last.
				onebt.setBackgroundResource(R.drawable.xuanze2);
				twobt.setBackgroundResource(R.drawable.xuanze1);
			}
		});
		
		RadioGroup yongjingroup = (RadioGroup)dialog.findViewById(R.id.commissionid);  //佣金
		yongjingroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Because both groups can hold a checked button at once, singletype always follows
				// the group that changed last.
				singletype="2"; //选择为佣金
				if (checkedId == ckbilie1.getId()) {
					singlemode = ckbilie1.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} else if (checkedId == ckbilie2.getId()) {
					singlemode = ckbilie2.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} else if (checkedId == ckbilie3.getId()) {
					singlemode = ckbilie3.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} 
				else if (checkedId == ckbilie4.getId()) {
					singlemode = ckbilie4.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_1);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_2);
				} 
				else if (checkedId == ckbilie5.getId()) {
					singlemode = ckbilie5.getText().toString();
					ckduding1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckduding5.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie1.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie2.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie3.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie4.setBackgroundResource(R.drawable.xuanzekuang_2);
					ckbilie5.setBackgroundResource(R.drawable.xuanzekuang_1);
				}
				onebt.setBackgroundResource(R.drawable.xuanze1);
				twobt.setBackgroundResource(R.drawable.xuanze2);
			}
		});
		
		commissionList();
	}
	/**
	 * These buttons are reassigned each time the fee dialog opens, and commissionList writes its
	 * labels into the current ones.
	 */
	private RadioButton ckduding1,ckduding2,ckduding3,ckduding4,ckduding5
						,ckbilie1,ckbilie2,ckbilie3,ckbilie4,ckbilie5; //选择的值
	
	
	/**
	 * 获取派单模式
	 */
	public void commissionList() {
		// Loads the fee options on a background thread after the dialog is shown, so it needs the
		// dialog buttons assigned before it runs. On success, up to five amounts and five ratios
		// become button labels and any unused buttons are hidden.
		AsyncTask<Void, Void, RebateList> asyncTask = new AsyncTask<Void, Void, RebateList>() {
			@Override
			protected RebateList doInBackground(Void... params) {
				try {
					return WebService.SendSinglerebateList(Constant.getUserId(getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(RebateList result) {
				super.onPostExecute(result);
				if (result != null) {
					if (result.isBack()) {
						// For example, three amounts label the first three buttons and hide the
						// fourth and fifth; a list of zero or more than five entries leaves all
						// five buttons as they are.
						if (result.getMlist().size() == 5) {
							ckduding1.setText(result.getMlist().get(0).getMoney());
							ckduding2.setText(result.getMlist().get(1).getMoney());
							ckduding3.setText(result.getMlist().get(2).getMoney());
							ckduding4.setText(result.getMlist().get(3).getMoney());
							ckduding5.setText(result.getMlist().get(4).getMoney());
						} else if (result.getMlist().size() == 4) {
							ckduding1.setText(result.getMlist().get(0).getMoney());
							ckduding2.setText(result.getMlist().get(1).getMoney());
							ckduding3.setText(result.getMlist().get(2).getMoney());
							ckduding4.setText(result.getMlist().get(3).getMoney());
							ckduding5.setVisibility(View.GONE);
						} else if (result.getMlist().size() == 3) {
							ckduding1.setText(result.getMlist().get(0).getMoney());
							ckduding2.setText(result.getMlist().get(1).getMoney());
							ckduding3.setText(result.getMlist().get(2).getMoney());
							ckduding4.setVisibility(View.GONE);
							ckduding5.setVisibility(View.GONE);
						} else if (result.getMlist().size() == 2) {
							ckduding1.setText(result.getMlist().get(0).getMoney());
							ckduding2.setText(result.getMlist().get(1).getMoney());
							ckduding3.setVisibility(View.GONE);
							ckduding4.setVisibility(View.GONE);
							ckduding5.setVisibility(View.GONE);
						} else if (result.getMlist().size() == 1) {
							ckduding1.setText(result.getMlist().get(0).getMoney());
							ckduding2.setVisibility(View.GONE);
							ckduding3.setVisibility(View.GONE);
							ckduding4.setVisibility(View.GONE);
							ckduding5.setVisibility(View.GONE);
						}
						
						// The ratio list is handled the same way, independently of the amount
						// count.
						if (result.getBlist().size() == 5) {
							ckbilie1.setText(result.getBlist().get(0).getBili());
							ckbilie2.setText(result.getBlist().get(1).getBili());
							ckbilie3.setText(result.getBlist().get(2).getBili());
							ckbilie4.setText(result.getBlist().get(3).getBili());
							ckbilie5.setText(result.getBlist().get(4).getBili());
						} else if (result.getBlist().size() == 4) {
							ckbilie1.setText(result.getBlist().get(0).getBili());
							ckbilie2.setText(result.getBlist().get(1).getBili());
							ckbilie3.setText(result.getBlist().get(2).getBili());
							ckbilie4.setText(result.getBlist().get(3).getBili());
							ckbilie5.setVisibility(View.GONE);
						} else if (result.getBlist().size() == 3) {
							ckbilie1.setText(result.getBlist().get(0).getBili());
							ckbilie2.setText(result.getBlist().get(1).getBili());
							ckbilie3.setText(result.getBlist().get(2).getBili());
							ckbilie4.setVisibility(View.GONE);
							ckbilie5.setVisibility(View.GONE);
						} else if (result.getBlist().size() == 2) {
							ckbilie1.setText(result.getBlist().get(0).getBili());
							ckbilie2.setText(result.getBlist().get(1).getBili());
							ckbilie3.setVisibility(View.GONE);
							ckbilie4.setVisibility(View.GONE);
							ckbilie5.setVisibility(View.GONE);
						} else if (result.getBlist().size() == 1) {
							ckbilie1.setText(result.getBlist().get(0).getBili());
							ckbilie2.setVisibility(View.GONE);
							ckbilie3.setVisibility(View.GONE);
							ckbilie4.setVisibility(View.GONE);
							ckbilie5.setVisibility(View.GONE);
						}
					}
				} else {
					// A false isBack shows nothing; only a null result, from a failed request,
					// shows the network toast.
					JJApplication.showMessage("请检查网络!");
				}
			}
		};
		asyncTask.execute();
	}
	
	/**
	 * 订单生成
	 */
	private void Sendsingle(final String sid,final String tel,final String uname,final String chufadi,
			final String mudidi,final String dtype,final String scount,final String ftype,
			final String paidanfei,final String jingdu,final String weidu,final String jingdu1
			,final String weidu1,final String jchufa,final String jmudi) {
		// Passes every argument to WebService.Sendorder in the order received; an exception during
		// the request becomes a null result.
		AsyncTask<Void, Void, Message> asyncTask = new AsyncTask<Void, Void, Message>() {

			@Override
			protected Message doInBackground(Void... params) {
				try {
					return WebService.Sendorder(sid,tel,
							uname,chufadi,mudidi,dtype,scount,
							ftype,paidanfei,jingdu,weidu,jingdu1,weidu1,
							jchufa,jmudi);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Message result) {
				// Closes the loading dialog opened in onAction before any result handling.
				onDismiss();
				if (result != null) {
					// On success, opens the sent-orders screen and then pushes a socket message:
					// "who" with the user id when the order goes to a count of drivers, or
					// "xiadan" addressed to socket_sijiid when one driver was picked.
					if (result.isBack()) {
						Intent intent = new Intent();
						intent.setClass(SendsingleActivty.this, MySendSingleActivty.class);
						startActivity(intent);
						if (specified=="1") {
							// socket 传值
							message = Constant.getSocket(getApplicationContext(),
									"who", Constant.getUserId(getApplicationContext()));
							
						}else {
							message = Constant.getSocket(
									getApplicationContext(),
									"xiadan", socket_sijiid,Constant.getUserId(getActivity()),null);
						}
						try {
							// Sends through the static service handle held by IndexActivty; a
							// RemoteException is only logged, and the order stays placed.
							IndexActivty.iBackService.sendMessage(message);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else {
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage("请检测网络!");
				}
				super.onPostExecute(result);
			}
		};
		asyncTask.execute();
	}
}
