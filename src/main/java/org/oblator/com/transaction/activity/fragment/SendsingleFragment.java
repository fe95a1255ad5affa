/*
 * Lets a user place a ride order from a map. The device is located once, drivers near a point are
 * fetched from WebService and shown as markers, and the map centre is turned into a start address
 * by reverse geocoding. Destination and customer contact come back from other activities through
 * onActivityResult. The queding click then reads all the shared string fields (coordinates,
 * districts, specified, socket_sijiid, singletype, singlemode) and posts the order through
 * Sendsingle. When no user id is stored, a login dialog runs a small state machine in control and
 * judge, and every BaseAsynTask result returns to updateViews under its status code.
 */
package org.oblator.com.transaction.activity.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.amap.api.services.nearby.UploadInfoCallback;
import com.niceapp.lib.tagview.widget.SecurityCodeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.DriverInfo;
import org.oblator.com.entity.DriverList;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.entity.RebateList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.COrderProcessActivity;
import org.oblator.com.transaction.activity.ContactActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.PublicDalogActivty;
import org.oblator.com.transaction.activity.SearchDestinationActivity;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.Rn_ViewAlertDialog;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the listener for all of its own callbacks. Location fixes arrive through
 * AMapLocationListener, and LocationSource hands the map a listener that receives those fixes.
 * InfoWindowAdapter draws the marker popups, and OnGeocodeSearchListener receives reverse-geocode
 * results. Button clicks are routed through onClick, SecurityCodeView reports a completed
 * verification code, and AsyncUpdate receives the results of the login-related tasks.
 */
public class SendsingleFragment extends BaseFragment implements AMapLocationListener, LocationSource, RadioGroup.OnCheckedChangeListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, SecurityCodeView.InputCompleteListener, AsyncUpdate {
    /**
     * Each request code is paired with one expected result code in onActivityResult: REQUEST_tel
     * with 1, REQUEST_START with 3 and REQUEST_CODE with 2. Any other combination is ignored.
     */
    private static final int REQUEST_CODE = 2;//目的地
    private static final int REQUEST_START = 3;//起点
    private static final int REQUEST_tel = 1;//客户电话
    private RelativeLayout kehutel;//客户电话父布局
    private RelativeLayout end;//终点
    private MapView mapView;//地图布局
    private AMap aMap;//地图
    private RelativeLayout start;//起点
    private Button queding;//确定按钮
    private Button xiadan;//下单按钮
    View mapLayout = null;//地图Fragmeng
    private ImageView image_create;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private OnLocationChangedListener mListener;
    private LinearLayout paidan;//派单父布局
    private Button singlefee;//派单费check按钮
    private TextView customercalls;//客户电话
    private TextView customername;//客户名称
    private TextView startdaddress;//出发地点
    private TextView endaddress;//目的地址
    private TextView sendfee;//派单费用
    private TextView money;//派单费￥
    private LinearLayout specify;//选择的父布局
    private ImageView button_tel;//拨打电话
    private TextView mapname;//司机名字
    private TextView paigei;//派给
    private GeocodeSearch geocodeSearch;//找出地址的编码类
    SlidingDrawer drawer;//抽屉
    ImageView ig_handler;//抽屉上标志
    private TextView controls;//中间层控制按钮
    private ImageView image_cancel;//取消选择司机
    private TextView driver;//司机的个数
    /**
     * 登录弹框的状态
     * control=1 登录  control=2 获取验证码 control=3 设置密码
     * judge=1 忘记密码 judge=2注册
     */
    int control = 1, judge = 0;
    /**
     * Time in milliseconds of the last driver fetch caused by a map touch. It is 0 until the first
     * fetch and is used to allow at most one fetch per 2000 ms.
     */
    private  long seconds;
    Rn_ViewAlertDialog alertDialog;
    SharedPreferences.Editor editor;
    /**
     * Toggle state of the fee button: 0 means no fee is chosen, 1 means the fee dialog has been
     * opened and a fee may be shown.
     */
    private int xuanze = 0;
    /**
     * Length of the verification-code countdown in seconds. The receiver subtracts the elapsed
     * seconds it is sent from this value.
     */
    private int times = 60;

    /**
     * True between onResume and onStop. onLocationChanged drops fixes while this is false, so the
     * map and the start address are updated only while the fragment is visible.
     */
    private  boolean isShow;//控制地图的加载
    /**
     * Updates the resend label from the countdown broadcast. For example, an elapsed value of 15
     * shows 45 seconds left. Only an elapsed value of exactly 60 re-enables the button and clears
     * the shared Constant countdown flags. The receiver writes to alertDialog, which
     * landingJudgment creates just after registering it.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.waitForGG")) {
                long waitForTimeGG = intent.getLongExtra("wait_for_time", 0);
                long remaining = times - waitForTimeGG;
                alertDialog.time.setText(remaining + "s后重新获取");
                if (remaining == 0) {
                    alertDialog.time.setEnabled(true);
                    alertDialog.time.setText("重新获取");
                    Constant.waitTimeGG = 0;
                    Constant.waitForGG = false;
                }
            }
        }
    };

    /**
     * Markers currently on the map, in the same order as the DriverList that produced them. Each
     * successful fetch removes them and replaces the list.
     */
    private ArrayList<Marker> markerList = null;//存放所有的Marker；

    /**
     * Every accepted marker tap appends the tapped driver here, so tapping the same marker twice
     * adds it twice.
     */
    List<DriverInfo> list = new ArrayList<DriverInfo>();//加载的司机的数量
    String driverid;
    /**
     * Rebuilt on each marker tap, so it holds only the id of the most recently tapped driver.
     */
    List<String> sjid;
    /**
     * Fee kind sent with the order. "0" means no fee; the dialog listener sets "1" for the cash
     * group and "2" for the commission group, and turning the fee toggle off sets "0" again.
     */
    String singletype = "0";
    String jingdu, weidu;//客户地址的经度纬度
    String jingdu1, weidu1;//客户经度纬度目的
    String jchufa, jmudi;
    String message;//Socket上传数据
    /**
     * Assignment mode sent as assigntype. "1" means no driver is chosen and "2" means a driver was
     * picked on the map. Sendsingle also uses it to choose which socket message to send.
     */
    String specified = "1";
    /**
     * Starts as "1". After a marker tap it holds a JSON object with the chosen id under "userids".
     */
    String drivertype = "1";//随机抢单
    /**
     * Either "1" or the id of the picked driver. It is sent as assigncount and used as the socket
     * target when a driver is specified.
     */
    String socket_sijiid = "1";
    /**
     * Visible text of the selected fee radio button. It stays null until a button is checked, and
     * the dialog's confirm button refuses to close while it is null.
     */
    String singlemode;//派单费
    /**
     * True when the user orders for themselves, so Constant.tel is sent. False when ordering for a
     * customer, whose phone must then be filled in before sending.
     */
    boolean typesj = true;
    DriverInfo driverInfo;//司机信息


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and reused. On later calls it is first detached from its
        // old parent, because a view that still has a parent cannot be added to a new container.
        if (mapLayout == null) {
            mapLayout = inflater.inflate(R.layout.sendsingle_fragment, container, false);
        } else {
            ViewGroup parent = (ViewGroup) mapLayout.getParent();
            if (parent != null) {
                parent.removeView(mapLayout);
            }
        }
        return mapLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init runs on every onViewCreated, including when the cached view is returned again.
        init(view, savedInstanceState);

    }

    List<DriverInfo> listtest = new ArrayList<DriverInfo>();

    @Override
    @SuppressWarnings("deprecation")
	public void init(View view, Bundle savedInstanceState) {
        // The MapView lifecycle must be forwarded to it, and onCreate runs here before onWeb asks
        // the view for its map.
        mapView = (MapView) view.findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        ((RadioGroup) view.findViewById(R.id.radio_group)).setOnCheckedChangeListener(this);
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
        kehutel = (RelativeLayout) view.findViewById(R.id.kehutelid);
        singlefee = (Button) view.findViewById(R.id.chekid);
        customercalls = (TextView) view.findViewById(R.id.kehutel);
        customername = (TextView) view.findViewById(R.id.nameid);
        startdaddress = (TextView) view.findViewById(R.id.qidianid);
        endaddress = (TextView) view.findViewById(R.id.endaddressid);
        mapView = (MapView) view.findViewById(R.id.map_view);
        mapname = (TextView) view.findViewById(R.id.nmaeid);
        paigei = (TextView) view.findViewById(R.id.paigeiid);
        sendfee = (TextView) view.findViewById(R.id.sendfeeid);
        money = (TextView) view.findViewById(R.id.money);
        controls = (TextView) view.findViewById(R.id.controls);
        specify = (LinearLayout) view.findViewById(R.id.paidan);
        paidan = (LinearLayout) view.findViewById(R.id.paidanfei);
        start = (RelativeLayout) view.findViewById(R.id.start);
        end = (RelativeLayout) view.findViewById(R.id.end);
        queding = (Button) view.findViewById(R.id.queding);
        xiadan = (Button) view.findViewById(R.id.xiadan);
        image_create = (ImageView) view.findViewById(R.id.image_create);
        image_cancel=(ImageView)view.findViewById(R.id.image_cancel);
        button_tel = (ImageView) view.findViewById(R.id.button_tel);
        xiadan.setOnClickListener(this);
        queding.setOnClickListener(this);
        paidan.setOnClickListener(this);
        kehutel.setOnClickListener(this);
        start.setOnClickListener(this);
        end.setOnClickListener(this);
        ig_handler = (ImageView) view.findViewById(R.id.handler);
        driver = (TextView) view.findViewById(R.id.driverid);
        // onWeb assigns aMap. It must run before the aMap listener registrations below, which
        // would otherwise dereference null.
        onWeb();
        drawer = (SlidingDrawer) view.findViewById(R.id.slidingdrawer);
        // When Constant.paidan is 0, both order buttons are disabled, greyed out and labelled to
        // say the current city is not yet served.
        if (Constant.paidan == 0) {
            queding.setEnabled(false);
            xiadan.setEnabled(false);
            queding.setText("当前城市尚未开通");
            xiadan.setText("当前城市尚未开通");
            queding.setBackgroundResource(R.drawable.queding_gray);
            xiadan.setBackgroundResource(R.drawable.queding_gray);
        }
        // Initial state: the drawer and its control label are hidden and the xiadan button is
        // shown. The open and close listeners below swap between these two states.
        controls.setVisibility(View.GONE);
        drawer.setVisibility(View.GONE);
        xiadan.setVisibility(View.VISIBLE);
        button_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialTheDialog();
            }
        });
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                ig_handler.setImageResource(R.drawable.drawer_on);
                xiadan.setVisibility(View.GONE);
            }
        });
        // Closing the drawer fully restores the initial state, not just the xiadan button.
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                controls.setVisibility(View.GONE);
                drawer.setVisibility(View.GONE);
                xiadan.setVisibility(View.VISIBLE);
            }
        });
        // Clears the chosen driver in the same way as clean_sj, returning the order to random
        // assignment.
        image_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapname.setText("");
                mapname.setVisibility(View.GONE);
                specify.setVisibility(View.GONE);
                specified = "1";
                socket_sijiid = "1";
            }
        });
        drawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                controls.setVisibility(View.GONE);
            }

            @Override
            public void onScrollEnded() {
            }
        });
        // Every marker carries the DriverInfo that getDriver attached to it. A tap with a
        // non-empty driver name selects that driver: it opens the drawer, shows the name and sets
        // specified to "2", socket_sijiid to the id and drivertype to the JSON id list. A driver
        // with an empty name only shows its info window. Returning true marks the click as
        // handled.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                driverInfo = (DriverInfo) marker.getObject();
                if (!driverInfo.getS_name().equals("")) {
                    controls.setVisibility(View.VISIBLE);
                    drawer.setVisibility(View.VISIBLE);
                    drawer.open();
                    specified = "2";
                    paigei.setText("选择");
                    driver.setVisibility(View.GONE);
                    mapname.setVisibility(View.VISIBLE);
                    specify.setVisibility(View.VISIBLE);
                    list.add(driverInfo);
                    socket_sijiid = driverInfo.getS_id() + "";
                    sjid = new LinkedList<String>();
                    mapname.setText(driverInfo.getS_name());
                    driverid = String.valueOf(driverInfo.getS_id());
                    sjid.add(driverid);
                    // The single-id list is stored under "userids", and the JSON text is kept in
                    // drivertype.
                    JSONObject js = new JSONObject();//装上司机id
                    try {
                        js.put("userids", sjid);
                        drivertype = js.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // Tapping an open info window opens the driver's detail page in WebViewActivity. The URL
        // is built from Constant.url and the driver id.
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                DriverInfo info = (DriverInfo) marker.getObject();
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("URL", Constant.url + "/sijixiangxi.aspx?id=" + info.getS_id());
                startActivity(intent);
            }

        });
        // Once the map tiles are ready, the camera centres on the stored Constant location at zoom
        // 16.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constant.getLocation().getLatitude(), Constant.getLocation().getLongitude()), 16));
            }
        });
        // On release, the camera centre becomes the new start point and a reverse-geocode lookup
        // always runs. Driver fetches are throttled instead: with releases at 1000, 2500 and 3100
        // ms, the first fetches and stores 1000, the second is skipped because only 1500 ms have
        // passed, and the third fetches because 2100 ms have passed.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (MotionEventCompat.getActionMasked(motionEvent)) {
                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                        image_create.setImageResource(R.drawable.location_h);
                        break;
                    //手抬起
                    case MotionEvent.ACTION_UP:
                        image_create.setImageResource(R.drawable.location);
                        LatLng latLng = aMap.getCameraPosition().target;
                        jingdu = String.valueOf(latLng.longitude);
                        weidu = String.valueOf(latLng.latitude);
                        if(seconds==0||System.currentTimeMillis()-seconds >= 2000){
                            // isMove is false because the user has just placed the camera, so it
                            // is not moved again.
                            getDriver(latLng.latitude, latLng.longitude, false);
                            seconds = System.currentTimeMillis();
                        }
                        getAddressByLatlng(latLng);
                        break;
                }
            }
        });
    }

    /**
     * Starts a periodic nearby upload every 10000 ms. Its callback builds an UploadInfo, starts
     * one extra single upload and returns the info for the automatic upload. It then adds a
     * listener that reports search results as messages and calls searchCriteria. The listener is
     * added before the search so that the search result has a receiver.
     */
    private void nearSingle() {
        /*** 每10秒自动上传一次用户的位置 ***/
        NearbySearch.getInstance(getContext()).startUploadNearbyInfoAuto(new UploadInfoCallback() {

            @Override
            public UploadInfo OnUploadInfoCallback() {
                UploadInfo info = new UploadInfo();
                info.setCoordType(1);
                info.setPoint(new LatLonPoint(0, 0));
                info.setUserID("用户的id");
                NearbySearch.getInstance(getContext()).uploadNearbyInfoAsyn(info);// 单次上传
                return info;
            }
        }, 10000);

        /*** 设置周边用户搜索监听 ***/
        NearbySearch.getInstance(getContext().getApplicationContext()).addNearbyListener(new NearbySearch.NearbyListener() {

            @Override
            public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int resultCode) {
                // Only result code 1000 counts as success. Any other code is shown to the user,
                // and a successful but empty list gets its own message.
                if (resultCode == 1000) {
                    if (nearbySearchResult != null && nearbySearchResult.getNearbyInfoList() != null && nearbySearchResult.getNearbyInfoList().size() > 0) {
                        NearbyInfo nearbyInfo = nearbySearchResult.getNearbyInfoList().get(0);
                        JJApplication.showMessage("周边搜索结果为size " + nearbySearchResult.getNearbyInfoList().size() + "first：" + nearbyInfo.getUserID() + "  " + nearbyInfo.getDistance() + "  " + nearbyInfo.getDrivingDistance() + "  " + nearbyInfo.getTimeStamp() + "  " + nearbyInfo.getPoint().toString());
                    } else {
                        JJApplication.showMessage("周边搜索结果为空");
                    }
                } else {
                    JJApplication.showMessage("周边搜索出现异常，异常码为：" + resultCode);
                }

            }

            @Override
            public void onNearbyInfoUploaded(int resultCode) {
            }

            @Override
            public void onUserInfoCleared(int resultCode) {
            }
        });
        /*** 配置周边用户搜索条件 ***/
        searchCriteria();
    }

    /**
     * Builds a driving-distance nearby query with a fixed centre point, radius and time range. It
     * runs asynchronously and reports back to the listener added in nearSingle.
     */
    private void searchCriteria() {
        NearbySearch.NearbyQuery nearbyQuery = new NearbySearch.NearbyQuery();// 搜索条件
        nearbyQuery.setCenterPoint(new LatLonPoint(39, 114));// 查询的中心点
        nearbyQuery.setCoordType(1);// 设置查询的坐标系
        nearbyQuery.setRadius(10000);// 设置查询半径
        nearbyQuery.setTimeRange(10000);// 设置查询的时间
        nearbyQuery.setType(NearbySearchFunctionType.DRIVING_DISTANCE_SEARCH);
        NearbySearch.getInstance(getContext()).searchNearbyInfoAsyn(nearbyQuery);// 开始搜索
    }

    /**
     * 清空用户信息；
     */
    private void clearUser() {
        // userid为用户的id，请使用真实的userid。
        NearbySearch.getInstance(getContext()).setUserID("test_test_test_1");
        // clearUserInfoAsyn takes no id, so the user id must be set on the NearbySearch instance
        // first.
        NearbySearch.getInstance(getContext()).clearUserInfoAsyn();
    }



    /**
     * The map is fetched and set up only while aMap is null. Zoom controls are turned off, the
     * camera zoom is set to 16 and a location fix is requested on every call.
     */
    private void onWeb() {
        // 初始化地图
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        startLocation(true);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map passes its location listener here. onLocationChanged forwards each accepted fix
        // to it, so the location icon moves.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener and destroys the location client. Setting the client to null makes
        // the next startLocation build a fresh one.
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
        // The accuracy circle gets a fully transparent stroke and fill and zero width, so only the
        // custom icon is drawn. The fragment is also registered as the map's location source and
        // info-window adapter.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0);
        // The source is set before setMyLocationEnabled(true), so the map asks this fragment,
        // through activate, for locations.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setInfoWindowAdapter(this);
        // 设置定位的类型
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);

    }

    /**
     * 开始定位
     *
     * @param once
     * @Title: startLocation
     */
    private void startLocation(boolean once) {
        // The location client is created once, on the application context, and reused. A new
        // high-accuracy option asking for a single fix with an address, and rejecting mock
        // locations, is applied on every call before locating starts.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            mlocationClient.setLocationListener(this);
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setMockEnable(false);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * 定位回调
     *
     * @param location
     * @Title: onLocationChanged
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only error code 0 is accepted, and only while isShow is true. An accepted fix moves the
        // map's location layer, loads drivers with the camera moved to the fix, and stores the
        // coordinates and district as the start point. The address label strips out the city
        // (taken from Constant's location), then the district, then the province. For example, "P
        // Province C City D District 12 Some Road" becomes "12 Some Road", apart from any leftover
        // spaces.
        if (location != null) {
            if (location.getErrorCode() == 0 && isShow) {
                mListener.onLocationChanged(location);
                getDriver(location.getLatitude(), location.getLongitude(), true);
                jingdu = String.valueOf(location.getLongitude());
                weidu = String.valueOf(location.getLatitude());
                startdaddress.setText(location.getAddress().replace(Constant.getLocation().getCity(),"").replace(location.getDistrict(), "").replace(location.getProvince(), ""));
                jchufa = location.getDistrict();
            }
        }
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // A new popup view is inflated for each marker. Its title is the marker title, which
        // getDriver sets to the driver name, and its body is the driver's details.
        View view = getActivity().getLayoutInflater().inflate(R.layout.map_marker_item_new, null);
        TextView title_text = (TextView) view.findViewById(R.id.text_title);
        TextView message_text = (TextView) view.findViewById(R.id.text_message);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        title_text.setText(marker.getTitle());
        message_text.setText(((DriverInfo) marker.getObject()).getS_xiangxi());
        // The cancel button both clears the driver choice and closes the popup.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clean_sj();
                marker.hideInfoWindow();
            }
        });
        return view;
    }

    /**
     * Resets the driver choice to random assignment and hides the name row. drivertype, sjid and
     * list are left unchanged.
     */
    private void clean_sj() {
        mapname.setText("");
        mapname.setVisibility(View.GONE);
        specify.setVisibility(View.GONE);
        specified = "1";
        socket_sijiid = "1";
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    //加載司機
    private void getDriver(final Double lat, final Double lon, final boolean isMove) {
        // Fetches drivers around lat/lon for the current user on a background thread; any
        // exception becomes a null result and nothing changes. On success, the old markers are
        // removed and one marker per driver is added at that driver's weidu/jingdu, titled with
        // the name. Each marker is then given its DriverInfo by index. When the server answers but
        // isBack is false, its message is shown.
        new AsyncTask<Void, Void, DriverList>() {
            @Override
            protected DriverList doInBackground(Void... voids) {
                DriverList driverList = null;
                try {
                    driverList = WebService.getDriver(String.valueOf(lat), String.valueOf(lon), Constant.getUserId(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return driverList;
            }

            @Override
            protected void onPostExecute(DriverList driverList) {
                if (driverList != null) {
                    if (driverList.isBack() && aMap != null) {
                        try {
                            ArrayList<MarkerOptions> optionsList = null;
                            if (markerList != null) {
                                for (int i = 0; i < markerList.size(); i++) {
                                    markerList.get(i).remove();
                                }
                            }
                            optionsList = new ArrayList<MarkerOptions>();
                            for (int i = 0; i < driverList.getList().size(); i++) {
                                MarkerOptions markerAdd = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.item_poi)));
                                markerAdd.position(new LatLng(driverList.getList().get(i).getWeidu(), driverList.getList().get(i).getJingdu()));
                                markerAdd.setFlat(false);
                                markerAdd.title(driverList.getList().get(i).getS_name());
                                optionsList.add(markerAdd);
                            }
                            // false keeps the camera where it is. Only isMove decides whether the
                            // camera moves.
                            markerList = aMap.addMarkers(optionsList, false);
                            if (markerList != null) {
                                // The returned markers are in the same order as optionsList, so
                                // index i pairs each marker with driver i.
                                for (int i = 0; i < markerList.size(); i++) {
                                    markerList.get(i).setObject(driverList.getList().get(i));
                                }
                            }
                            if (isMove) {
                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        JJApplication.showMessage(driverList.getMessage());
                    }
                }
                super.onPostExecute(driverList);
            }
        }.execute();
    }

    /**
     * The request code and the result code are checked together, so a cancelled return does not
     * reach the data extras. A picked start point replaces the start coordinates, stores its city
     * in jchufa and reloads drivers around it with the camera moved there. A picked destination
     * fills jingdu1, weidu1 and jmudi, which are sent as the end of the trip.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_tel && resultCode == 1) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("name");//给收件人的name
            String tel = bundle.getString("tel");//给收件人的tel
            customercalls.setText(tel);
            customername.setText(name);

        } else if (requestCode == REQUEST_START && resultCode == 3) {
            PositionEntity place = (PositionEntity) data.getExtras().getSerializable("entity");
            startdaddress.setText(place.name);
            getDriver(place.latitue, place.longitude, true);
            jingdu = place.longitude + "";
            weidu = place.latitue + "";
            jchufa = place.city;
        } else if (requestCode==REQUEST_CODE&&resultCode==2){
            PositionEntity place = (PositionEntity) data.getExtras().getSerializable("entity");
            endaddress.setText(place.name);
            jingdu1 = place.longitude + "";
            weidu1 = place.latitue + "";
            jmudi = place.city;
        }
    }

    /**
     * 弹出提示框；
     */
    private void showNoticeDialog() {
        // Shows the fee dialog and starts commissionList to fill in the button texts. Confirming
        // needs a selected fee. The currency sign is shown only for the cash kind ("1"), while the
        // fee text itself is shown for both kinds.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.enveloperatiodiolg);
        dialog.show();
        Button queding = ((Button) dialog.findViewById(R.id.queding));
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (singlemode==null) {
                    JJApplication.showMessage("请选择派单费！");
                } else {
                    if (singletype == "1") {
                        money.setVisibility(View.VISIBLE);
                        sendfee.setVisibility(View.VISIBLE);
                        sendfee.setText(singlemode);
                    } else {
                        money.setVisibility(View.GONE);
                        sendfee.setVisibility(View.VISIBLE);
                        sendfee.setText(singlemode);
                    }
                    dialog.dismiss();
                }
            }
        });
        // a value picked in either group is the fee: 1 fixed price, 2 commission
        final RadioGroup cash = (RadioGroup) dialog.findViewById(R.id.cashid);
        RadioGroup.OnCheckedChangeListener choice = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One listener serves both groups. Comparing the group with cash decides the kind,
                // so checking a button in either group overwrites the other group's choice.
                singletype = group == cash ? "1" : "2";
                // The fee is the button's visible text. After commissionList has run, that is the
                // server's value, not the layout default.
                singlemode = ((RadioButton) group.findViewById(checkedId)).getText().toString();
            }
        };
        cash.setOnCheckedChangeListener(choice);
        ((RadioGroup) dialog.findViewById(R.id.commissionid)).setOnCheckedChangeListener(choice);
        commissionList(dialog);
    }

    /**
     * 获取提成比例
     */
    public void commissionList(final Dialog dialog) {
        // Loads the fee options in the background. A null result shows a network message, and
        // isBack false leaves the dialog unchanged.
        new AsyncTask<Void, Void, RebateList>() {
            @Override
            protected RebateList doInBackground(Void... voids) {
                RebateList rebateList = null;
                try {
                    rebateList = WebService.SendSinglerebateList(Constant.getUserId(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rebateList;
            }

            @Override
            protected void onPostExecute(RebateList result) {
                super.onPostExecute(result);
                if (result == null) {
                    JJApplication.showMessage("请检查网络!");
                } else if (result.isBack()) {
                    // the server's values (up to five of each) replace the buttons' texts; unused buttons hide
                    RadioGroup cash = (RadioGroup) dialog.findViewById(R.id.cashid);
                    RadioGroup commission = (RadioGroup) dialog.findViewById(R.id.commissionid);
                    // The loop runs over the cash group's child count and uses the same index for
                    // the commission group. For example, with five cash buttons and three server
                    // values, buttons 0 to 2 get the values and buttons 3 and 4 are hidden. An
                    // empty list leaves that group's layout texts visible.
                    for (int i = 0; i < cash.getChildCount(); i++) {
                        if (i < result.getMlist().size()) {
                            ((RadioButton) cash.getChildAt(i)).setText(result.getMlist().get(i).getMoney());
                        } else if (!result.getMlist().isEmpty()) {
                            cash.getChildAt(i).setVisibility(View.GONE);
                        }
                        if (i < result.getBlist().size()) {
                            ((RadioButton) commission.getChildAt(i)).setText(result.getBlist().get(i).getBili());
                        } else if (!result.getBlist().isEmpty()) {
                            commission.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }.execute();
    }

    //派单
    private void Sendsingle(final String sid, final String tel, final String name, final String footpickup
            , final String target, final String assigntype, final String assigncount, final String type, final String typemoney
            , final String qi_jingdu, final String qi_weidu, final String end_jingdu, final String end_weidu, final String chufa, final String mudi) {
        // Posts the order in the background with a loading dialog shown in onPreExecute. On
        // success, the order id arrives in the result message and opens COrderProcessActivity. A
        // failure message for an unfinished order first opens PublicDalogActivty with type 7, and
        // every failure message is then shown. A null result shows a generic message.
        new AsyncTask<Void, Void, Message>() {
            @Override
            protected Message doInBackground(Void... voids) {
                Message ms = null;
                try {
                    ms = WebService.Sendorder(sid, tel, name, footpickup, target, assigntype, assigncount, type, typemoney, qi_jingdu, qi_weidu, end_jingdu, end_weidu, chufa, mudi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ms;
            }

            @Override
            protected void onPostExecute(Message result) {
                // The loading dialog is dismissed first, so it closes on every outcome.
                onDismiss();
                if (result != null) {
                    if (result.isBack()) {
                        // With no driver specified, a "who" message carrying the user id is sent.
                        // Otherwise a "xiadan" message goes to the picked driver id.
                        if (specified == "1") {
                            message = Constant.getSocket(getActivity(), "who", Constant.getUserId(getActivity()));
                        } else {
                            message = Constant.getSocket(getActivity(), "xiadan", socket_sijiid, Constant.getUserId(getActivity()), null);
                        }
                        try {
                            // The order screen is opened inside the same try as sendMessage, so if
                            // the service throws RemoteException the order screen is not opened.
                            IndexActivty.iBackService.sendMessage(message);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), COrderProcessActivity.class);
                            intent.putExtra("order_id", result.getMessage());
                            startActivity(intent);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (result.getMessage().equals("您有未完成订单")) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PublicDalogActivty.class);
                            intent.putExtra("message", "您有未完成订单,请扫码关注公众号下单");
                            intent.putExtra("type", 7);
                            startActivity(intent);
                        }
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                loadingDialogShow(false);
            }
        }.execute();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The "called" option asks for a customer's phone and shows its row. The "sincecall"
        // option orders for the user and hides that row.
        switch (checkedId) {
            case R.id.called:
                typesj = false;
                kehutel.setVisibility(View.VISIBLE);
                break;
            case R.id.sincecall:
                typesj = true;
                kehutel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 经纬度转地址
     *
     * @param latLng
     * @Title: getAddressByLatlng
     */
    private void getAddressByLatlng(LatLng latLng) {
        // Looks up the address within 500 around the point, using AMap coordinates. The result
        // arrives asynchronously in onRegeocodeSearched.
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A code other than 1000, or a missing address, is ignored, and the start label keeps its
        // previous text.
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        // Null city, province or district values are replaced with "" before each replace, which
        // avoids a NullPointerException. The order here is city, then province, then district.
        startdaddress.setText(regeocodeAddress.getFormatAddress().replace(regeocodeAddress.getCity() == null ? "" : regeocodeAddress.getCity(),"").replace(regeocodeAddress.getProvince() == null ? "" : regeocodeAddress.getProvince(), "").replace(regeocodeAddress.getDistrict() == null ? "" : regeocodeAddress.getDistrict(), ""));
        jchufa = regeocodeAddress.getDistrict();
    }
    @Override
    public void onClick(View view) {
        // One Intent is built per click and given a target only in the branches that start an
        // activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.kehutelid:
                intent.setClass(getActivity(), ContactActivty.class);
                startActivityForResult(intent, REQUEST_tel);
                break;
            case R.id.end:
                intent.setClass(getActivity(), SearchDestinationActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.start:
                intent.setClass(getActivity(), SearchDestinationActivity.class);
                intent.putExtra("qidian","qidian");
                startActivityForResult(intent, REQUEST_START);
                break;
            case R.id.queding:
                // Without a stored user id, the login dialog opens instead of an order being sent.
                // Otherwise a start address is required. A self order sends Constant.tel, and a
                // customer order also needs the customer's phone. Both calls send the same
                // coordinates, districts, assignment and fee fields.
                if (Constant.getUserId(getActivity())==null){
                    landingJudgment();
                }else {
                    if (specified=="0"){
                        JJApplication.showMessage("请在地图上选择司机，或者随机选择司机数量！");
                    } else {
                        if (startdaddress.getText().toString().equals("")){
                            JJApplication.showMessage("出发地址不能为空!");
                        }else {
                            if (typesj) {
                                Sendsingle(Constant.getUserId(getActivity()), Constant.tel, customername.getText().toString(), startdaddress.getText().toString(), endaddress.getText().toString(), specified, socket_sijiid, singletype, singlemode, jingdu, weidu, jingdu1, weidu1, jchufa, jmudi);
                            } else {
                                if (customercalls.getText().toString().equals("")){
                                    JJApplication.showMessage("请输入客户电话!");
                                }else {
                                    Sendsingle(Constant.getUserId(getActivity()), customercalls.getText().toString(), customername.getText().toString(), startdaddress.getText().toString(), endaddress.getText().toString(), specified, socket_sijiid, singletype, singlemode, jingdu, weidu, jingdu1, weidu1, jchufa, jmudi);
                                }
                            }
                        }
                    }
                }

                break;
            case R.id.paidanfei:
                // The first tap opens the fee dialog and marks the toggle on. The second tap hides
                // the fee and sets singletype back to "0", while singlemode keeps its last value.
                if (xuanze == 0) {
                    showNoticeDialog();
                    singlefee.setBackgroundResource(R.drawable.xuanze2);
                    xuanze = 1;
                } else if (xuanze == 1) {
                    singlefee.setBackgroundResource(R.drawable.xuanze1);
                    xuanze = 0;
                    sendfee.setVisibility(View.GONE);
                    singletype="0";
                }
                break;
            case R.id.xiadan:
                controls.setVisibility(View.VISIBLE);
                drawer.setVisibility(View.VISIBLE);
                drawer.open();
                break;
        }
    }

    /**
     * Registers the countdown receiver and builds a non-cancelable login dialog. The left button
     * acts according to control: 1 logs in, 2 requests a code, and 3 either resets the password
     * (judge 1) or registers (judge 2). control and judge are not reset here, so a new dialog
     * carries on from the values the previous one left.
     */
    public void landingJudgment() {
        onIntentFilter();
        alertDialog = new Rn_ViewAlertDialog(getActivity());
        alertDialog.setVisibility();
        alertDialog.ad.setCancelable(false);
        alertDialog.setTitle("请登录");
        alertDialog.editText.setHint("请输入手机号");
        alertDialog.pwd.setHint("请输入密码");
        alertDialog.yanzheng.setInputCompleteListener(this);
        alertDialog.setButtonText(alertDialog.button_left, "登录");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (control == 1) {
                    if (alertDialog.editText.getText().toString().equals("")) {
                        JJApplication.showMessage("手机号不能为空");
                    } else if (alertDialog.pwd.getText().toString().equals("")) {
                        JJApplication.showMessage("密码不能为空");
                    } else {
                        userLogin(alertDialog.editText.getText().toString(), alertDialog.pwd.getText().toString());
                    }
                } else if (control == 2) {
                    if (alertDialog.editText.getText().toString().equals("")) {
                        JJApplication.showMessage("手机号不能为空");
                    } else {
                        getveriFication(alertDialog.editText.getText().toString());
                    }

                } else if (control == 3) {
                    if (judge == 1) {
                        chongZhi(alertDialog.editText.getText().toString(), alertDialog.pwd.getText().toString());
                    } else if (judge == 2) {
                        registeredPassword(alertDialog.editText.getText().toString(), alertDialog.pwd.getText().toString());
                    }
                }
            }
        });
        alertDialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the shared countdown flags before closing, so the next dialog
                // starts without a running countdown.
                Constant.waitTimeGG = 0;
                Constant.waitForGG = false;
                alertDialog.dismiss();
            }
        });
        alertDialog.forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password flow: judge 1 makes the final step a password reset. The
                // password field is hidden until the code has been checked.
                control = 2;
                judge = 1;
                alertDialog.setTitle("重置密码");
                alertDialog.pwd.setVisibility(View.GONE);
                alertDialog.setButtonText(alertDialog.button_left, "获取验证码");
                alertDialog.zhuce.setVisibility(View.GONE);

            }
        });
        alertDialog.registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration flow: the same code steps as password reset, but judge 2 makes the
                // final step a registration.
                control = 2;
                judge = 2;
                alertDialog.setTitle("账号注册");
                alertDialog.pwd.setVisibility(View.GONE);
                alertDialog.setButtonText(alertDialog.button_left, "获取验证码");
                alertDialog.zhuce.setVisibility(View.GONE);
            }
        });
        // Resending asks for a new code for the number still in the phone field.
        alertDialog.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getveriFication(alertDialog.editText.getText().toString());
            }
        });

    }

    /**
     * 用户登录
     *
     * @param pValue
     * @param pwdValue
     */
    private void userLogin(final String pValue, final String pwdValue) {
        // Status code 0 routes the result to the login branch of updateViews. An exception returns
        // null, which updateViews reports as a network problem.
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", pValue);
                    map.put("password", pwdValue);
                    map.put("phonetype", "1");
                    return WebService.onGetInfo(map, "login", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }

        }.execute();
    }

    /**
     * 获取验证码的方法
     */
    private void getveriFication(final String num) {
        // Status code 1 routes the result to the branch that switches the dialog to code entry.
        new BaseAsynTask(this, getActivity(), 1, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("num", num);
                    return WebService
                            .onGetInfo(map, "getVerificationCodeNewKey",
                                    Message.class);
                } catch (Exception e) {
                    return null;
                }
            }

        }.execute();
    }

    private void isItCorrect(final String num, final String ma) {
        // Status code 2 checks the phone number and the code together. It is started by
        // inputComplete once the code view is full.
        new BaseAsynTask(this, getActivity(), 2, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone", num);
                    map.put("ma", ma);
                    return WebService
                            .onGetInfo(map, "verificationCode", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }

        }.execute();
    }

    /**
     * 用户重置密码
     *
     * @param username
     * @param pwd
     */
    private void chongZhi(final String username, final String pwd) {
        // Status code 3 resets the password for the given phone number.
        new BaseAsynTask(this, getActivity(), 3, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", username);
                    map.put("pwd", pwd);
                    return WebService
                            .onGetInfo(map, "resetPasswordNew", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }

        }.execute();
    }

    /**
     * 用户注册
     */
    private void registeredPassword(final String username, final String pwd) {
        // Status code 4 registers the phone number with the chosen password.
        new BaseAsynTask(this, getActivity(), 4, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone", username);
                    map.put("pwd", pwd);
                    return WebService.onGetInfo(map,
                            "kehuregisterAPP", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }

        }.execute();
    }

    @Override
    public void updateViews(int statusCode, Object obj) {
        // Each case casts first and then null-checks obj. Casting null is allowed, so a failed
        // request reaches the network message.
        Message ms = null;
        switch (statusCode) {
            case 0:
                ms = (Message) obj;
                if (obj != null) {
                    if (ms.isBack()) {
                        // A successful login clears every key in this preferences editor and then
                        // writes the returned user id and the typed phone number. commit writes
                        // synchronously before the dialog closes.
                        editor = Constant.SharedPreferences(getActivity());
                        editor.clear();
                        editor.putString("user_id", ms
                                .getMessage());
                        editor.putString("user_name", alertDialog.editText
                                .getText().toString());
                        editor.putString("logG_out", null);
                        editor.commit();
                        alertDialog.dismiss();
                    } else {
                        JJApplication
                                .showMessage(ms.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }

                break;
            case 1:
                ms = (Message) obj;
                // After the code is sent, the dialog switches to code entry, sets the shared
                // waiting flag and disables resend until the receiver reports zero seconds left.
                if (obj != null) {
                    if (ms.isBack()) {
                        alertDialog.setTitle("输入验证码");
                        alertDialog.linear_out.setVisibility(View.GONE);
                        alertDialog.linear_yz.setVisibility(View.VISIBLE);
                        alertDialog.content.setText("验证码已发送至\n"
                                + alertDialog.editText.getText().toString());
                        alertDialog.yanzheng.setFocusable(true);
                        alertDialog.yanzheng.requestFocus();
                        Constant.waitForGG = true;
                        alertDialog.time.setEnabled(false);
                        JJApplication.showMessage("请注意查看短信");
                    } else {
                        JJApplication.showMessage(ms
                                .getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
            case 2:
                ms = (Message) obj;
                // A valid code moves to the password step and hides the phone field. Its text is
                // still read by chongZhi and registeredPassword when control is 3.
                if (obj != null) {
                    if (ms.isBack()) {
                        alertDialog.linear_out.setVisibility(View.VISIBLE);
                        alertDialog.linear_yz.setVisibility(View.GONE);
                        alertDialog.pwd.setVisibility(View.VISIBLE);
                        alertDialog.editText.setVisibility(View.GONE);
                        alertDialog.setTitle("设置密码");
                        alertDialog.setButtonText(alertDialog.button_left, "确定");
                        alertDialog.pwd.setHint("请设置6位以上的密码");
                        control = 3;
                    } else {
                        JJApplication.showMessage(
                                ms.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
            case 3:
                ms = (Message) obj;
                // A successful reset returns the dialog to the login layout with control 1,
                // showing the phone field again and clearing the password.
                if (obj != null) {
                    if (ms.isBack()) {
                        JJApplication.showMessage(ms.getMessage());
                        control = 1;
                        alertDialog.editText.setVisibility(View.VISIBLE);
                        alertDialog.zhuce.setVisibility(View.VISIBLE);
                        alertDialog.pwd.setText("");
                        alertDialog.setButtonText(alertDialog.button_left,
                                "登录");
                        alertDialog.pwd.setHint("请输入密码");
                    } else {
                        JJApplication
                                .showMessage(ms.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
            case 4:
                ms = (Message) obj;
                // A successful registration restores the same login layout as a successful reset.
                if (obj != null) {
                    if (ms.isBack()) {
                        JJApplication
                                .showMessage(ms.getMessage());
                        control = 1;
                        alertDialog.editText.setVisibility(View.VISIBLE);
                        alertDialog.zhuce.setVisibility(View.VISIBLE);
                        alertDialog.pwd.setText("");
                        alertDialog.setButtonText(alertDialog.button_left,
                                "登录");
                        alertDialog.pwd.setHint("请输入密码");
                    } else {
                        JJApplication.showMessage(
                                ms.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
        }
    }

    @Override
    public void inputComplete() {
        // The phone number and the full code from the code view are checked together.
        isItCorrect(alertDialog.editText.getText().toString(),
                alertDialog.yanzheng.getEditContent());
    }

    @Override
    public void deleteContent(boolean isDeleted) {

    }

    private void onIntentFilter() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.waitForGG");
        getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    /**
     * Unregisters the receiver that onIntentFilter registered.
     */
    private void shutDown() {
        // 销毁广播
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }
    //拨打客服电话；
    private void dialTheDialog() {
        // Confirming opens the dialer with the service number filled in. ACTION_DIAL does not
        // place the call itself.
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle("客服电话");
        alertDialog.setMessage("客服电话 " + Constant.customer_Tel);
        alertDialog.setButtonText(alertDialog.button_left, "拨打");
        alertDialog.setButtonText(alertDialog.button_right, "取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + Constant.customer_Tel);
                intent.setData(data);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    ///////////////////////////////////////地图生命周期///////////////////////////////
    @Override
    public void onResume() {
        // isShow is set before mapView resumes, so fixes are accepted again from this point.
        super.onResume();
        isShow = true;
        mapView.onResume();
    }

    @Override
    public void onStop() {
        // Clearing isShow makes onLocationChanged ignore fixes that arrive while the fragment is
        // not visible.
        isShow = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state is saved into the same bundle that init later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Releases the nearby-search singleton, the map view and the location client. aMap is set
        // to null so that a later onWeb fetches a fresh map from mapView.
        super.onDestroy();
        NearbySearch.destroy();
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        aMap = null;
    }
}
