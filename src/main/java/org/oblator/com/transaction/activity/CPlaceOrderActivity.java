/*
 * Order-confirmation screen for a ride between a start and an end point passed in the launching
 * Intent. It draws both points on an AMap view, asks AMapNavi for a driving route and the server
 * for the city's fare table, then shows the route distance and a fare estimate. The route and the
 * fare arrive in either order, so both callbacks write shared fields and the later one renders the
 * text. Placing the order needs a stored user id; without one, a login dialog runs a login,
 * register or reset-password flow, each result coming back through updateViews by type code. After
 * the order is accepted, a socket message is sent and the order-progress screen opens.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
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
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.niceapp.lib.tagview.widget.SecurityCodeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.CityPriceInfo;
import org.oblator.com.entity.DriverInfo;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.Rn_ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Debug;
import org.oblator.com.util.DisplayUtil;
import org.oblator.com.util.KeyClass;
import org.oblator.com.webservice.WebService;

/**
 * 下单页面
 *
 */
@SuppressWarnings("deprecation")
public class CPlaceOrderActivity extends BaseActivity implements AMapLocationListener, LocationSource, AMapNaviListener, AsyncUpdate, SecurityCodeView.InputCompleteListener {

    private MapView mapView = null;
    View mapLayout = null;
    /**
     * Supplied by the map in activate() and cleared in deactivate(); onLocationChanged forwards
     * good fixes through it so the map draws the blue dot.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap aMap;
    private TextView text_estimate, name, phone;
    /**
     * Read from the Intent in onData(); init() must run that before anything that reads
     * coordinates.
     */
    private PositionEntity startAddress, endAddress;
    private AMapNavi mAMapNavi;
    private CityPriceInfo cityPriceInfo;
    /**
     * Sentinel -1 means no route yet, so a fare that arrives first is only stored and not
     * rendered.
     */
    private int routeLength = -1;//已算出的路线长度(米),价格晚于路线返回时用它重新显示预估
    /**
     * Target id for the "xiadan" socket message, used when specified is not "1".
     */
    private String socket_sijiid = "1";
    private String message ;
    Rn_ViewAlertDialog alertDialog;
    DriverInfo driverInfo;
    /**
     * Length of the resend countdown in seconds; the broadcast receiver subtracts the elapsed time
     * from it.
     */
    int times = 60;
    private String specified = "1";
    /**
     * Login-dialog state read by the left button: 1 logs in, 2 requests an SMS code, 3 submits the
     * new password.
     */
    int control = 1;
    /**
     * Chosen by the forgot-password (1) or register (2) link; in state 3 it picks the reset or the
     * register call.
     */
    int  judge = 0;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_place_place_order);
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs the saved state forwarded before the map can be used.
        mapView.onCreate(savedInstanceState);// 必须调用
        onTopNavigation();
        init();
    }

    /**
     * Adds the start and end icons; the true flag in addMarkers asks the map to move the camera so
     * both are in view.
     */
    private void onShowMarker() {


        List<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
        markerOptionlst.add(new MarkerOptions().position(new LatLng(startAddress.latitue, startAddress.longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start)))
                .setFlat(true));

        markerOptionlst.add(new MarkerOptions().position(new LatLng(endAddress.latitue, endAddress.longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end)))
                .setFlat(true));
        aMap.addMarkers(markerOptionlst, true);
    }

    /**
     * Both extras are cast to PositionEntity; they are read once and used for markers, routing and
     * the order request.
     */
    private void onData() {
        Intent intent = getIntent();
        this.startAddress = (PositionEntity) intent.getSerializableExtra(KeyClass.START_ADDRESS);
        this.endAddress = (PositionEntity) intent.getSerializableExtra(KeyClass.END_ADDRESS);
    }

    @Override
    public void init() {
        onData();
        this.mapView = (MapView) findViewById(R.id.map_view);
        text_estimate = (TextView) findViewById(R.id.text_estimate);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        title.setText("确认订单");
        // The contact phone defaults to the stored user name until a contact is picked in
        // onActivityResult.
        phone.setText(Constant.getUserName(getActivity()));
        getPrice();
        onDistance();
        onWeb();
        onShowMarker();
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {


            @Override
            public void onInfoWindowClick(Marker marker) {
                DriverInfo driverInfo = (DriverInfo) marker.getObject();
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("URL", Constant.url + "/sijixiangxi.aspx?id=" + driverInfo.getS_id());
                startActivity(intent);
            }
        });
    }


    /**
     * Request type -1: the result goes to updateViews case -1, which stores the fare table. Any
     * exception yields null, which updateViews ignores, so the estimate then shows distance only.
     */
    private void getPrice() {
        new BaseAsynTask(this, getActivity(), -1, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ytime", "");
                    // The city comes from the shared last-known location, not from the start
                    // address.
                    map.put("cityname", Constant.getLocation().getCity());
                    map.put("did", "");
                    return WebService.onGetInfo(map, "didcityprice", CityPriceInfo.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }


    /**
     * Builds text such as "12.4公里约30.0元由高德地图导航预估" and enlarges the distance and the fare. Example:
     * 12345 m gives 12.345 km, shown rounded up to one place as 12.4, while onPrice gets the
     * unrounded 12.345.
     */
    private void onTextShow(int distance) {

        BigDecimal meters = new BigDecimal(distance);
        BigDecimal metersPerKm = new BigDecimal("1000");
        // Dividing an integer by 1000 always terminates, so divide without a scale cannot throw
        // here.
        BigDecimal kilometres = meters.divide(metersPerKm);

        String price = kilometres.setScale(1, BigDecimal.ROUND_UP) + "公里" + onPrice(kilometres) + "由高德地图导航预估";
        SpannableString spannableString = new SpannableString(price);
        // The first span covers the distance digits, from the start up to "公".
        spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, price.indexOf("公"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 价格未取到时文本中没有价格部分
        int yuanIndex = price.indexOf("元");
        if (yuanIndex >= 0) {
            // The second span covers the fare digits, from just after "约" up to "元".
            spannableString.setSpan(new RelativeSizeSpan(1.4f), price.indexOf("约") + 1, yuanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text_estimate.setText(spannableString);
        // Zooms out one level from the camera the marker fit left.
        aMap.animateCamera(CameraUpdateFactory.zoomBy(-1));

    }

    /**
     * Returns "" when no fare table has loaded or the server reply was not a success, so the
     * caller prints distance only. Beyond the base distance, the extra distance is divided by the
     * unit distance, rounded up to whole units, times the unit price, plus the starting price.
     * Example: base 3 km, start 10, unit 1 km at 2, trip 12.345 km gives 9.345 units, rounded up
     * to 10, so 20 + 10 = 30.0.
     */
    private String onPrice(BigDecimal finalResult) {
        String price = "";
        BigDecimal bigQibujiaprice = null;
        BigDecimal bigGonglichengshu = null;
        BigDecimal mGonglishu = null;
        BigDecimal mJiagej = null;
        BigDecimal kilometres = new BigDecimal(String.valueOf(finalResult));

        // Any exception while computing, for example a division that does not terminate, is
        // swallowed, and price stays "".
        if (cityPriceInfo != null && cityPriceInfo.isBack()) {
            try {
                bigGonglichengshu = cityPriceInfo.getGongLiShu();
                bigQibujiaprice = cityPriceInfo.getQiBuJia();

                mGonglishu = cityPriceInfo.getmGongLiShu();
                mJiagej = cityPriceInfo.getmPrice();
                // Compares the unrounded kilometres with the base distance; at or below the base
                // only the starting price is charged.
                if (finalResult.floatValue() > bigGonglichengshu.floatValue()) {
                    price = "约" + (kilometres.subtract(bigGonglichengshu)).divide(mGonglishu).setScale(0, BigDecimal.ROUND_UP).multiply(mJiagej).add(bigQibujiaprice).setScale(1, BigDecimal.ROUND_UP).toString() + "元";
                } else {
                    price = "约" + bigQibujiaprice.toString() + "元";
                }
            } catch (Exception e) {
            }
        }
        return price;

    }


    /**
     * Plans one driving route from start to end with no waypoints. The result arrives in
     * onCalculateRouteSuccess(int[]) or onCalculateRouteFailure(int) on this listener.
     */
    private void onDistance() {
        List<NaviLatLng> starts = new ArrayList<NaviLatLng>();
        List<NaviLatLng> ends = new ArrayList<NaviLatLng>();

        NaviLatLng startLocation = new NaviLatLng(startAddress.latitue, startAddress.longitude);
        starts.add(startLocation);

        NaviLatLng endLocation = new NaviLatLng(endAddress.latitue, endAddress.longitude);
        ends.add(endLocation);

        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.startGPS();

        int strategy = 0;
        try {

            // If the conversion throws, strategy stays 0 and the route is still requested with it;
            // only a negative result skips the request.
            strategy = mAMapNavi.strategyConvert(false, true, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strategy >= 0) {
            mAMapNavi.calculateDriveRoute(starts, ends, new ArrayList<NaviLatLng>(), strategy);
        } else {
            JJApplication.showMessage("失败1");
        }
    }


    @SuppressWarnings("deprecation")
    private void onWeb() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        startLocation(true);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;

    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;

    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));// 设置小蓝点的图标

        // A transparent stroke and fill hide the accuracy circle around the blue dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色

        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//// 设置圆形的填充颜色

        myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细

        aMap.setLocationSource(this);// 设置定位监听

        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        myLocationStyle.myLocationType(1);

        aMap.setMyLocationStyle(myLocationStyle);
        // Puts the map's centre point at half the width and one third of the height, e.g. (540,
        // 640) on a 1080x1920 screen.
        aMap.setPointToCenter(DisplayUtil.getAndroiodScreenProperty(getActivity()).widthPixels / 2, DisplayUtil.getAndroiodScreenProperty(getActivity()).heightPixels / 3);
    }

    /**
     * 开始一次高精度定位
     */
    private void startLocation(boolean b) {
        // The client is created once and reused; each call replaces its options with a fresh
        // single-shot request.
        if (mlocationClient == null) {

            mlocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            mlocationClient.setLocationListener(this);
        }

        mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Single-shot mode delivers one fix per startLocation call rather than continuous updates.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setMockEnable(false);
        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only fixes with error code 0 reach the map; each redraws the two route markers and
            // refits the camera.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
                onShowMarker();
            }
        }
    }

    @Override
    public void onAction(View view) {
        switch (view.getId()) {
        case R.id.back://返回
            finish();
            break;
        case R.id.place_order_button://交易
            // A null user id means no login is stored, so the login dialog opens instead of the
            // order request.
            if(Constant.getUserId(getActivity())==null){
                landingJudgment();
            }else{
                // Sends the contact phone and name, the two place names, fixed values "1", "1",
                // "0" and "0", coordinates as longitude then latitude strings, and the two cities.
                onSendsingle(Constant.getUserId(getActivity()), phone.getText().toString(), name.getText().toString(), startAddress.name, endAddress.name, "1", "1", "0", "0", String.valueOf(startAddress.longitude), String.valueOf(startAddress.latitue), String.valueOf(endAddress.longitude), String.valueOf(endAddress.latitue), startAddress.city, endAddress.city);
            }
            break;
        case R.id.br_text://联系人
            Intent intent = new Intent();
            intent.setClass(getActivity(), ContactActivty.class);
            // Request code 1 is matched in onActivityResult to fill the contact fields.
            startActivityForResult(intent, 1);
            break;
        case R.id.back_view://返回
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 用车
     */
    private void onSendsingle(final String mid, final String dtel, final String dname, final String chufadi, final String mudidi, final String dtype, final String mcount, final String mtype, final String mprice, final String jingdu, final String weidu, final String jingdu1, final String weidu1, final String jchufa, final String jmudi) {

        // onPreExecute shows the loading dialog and onPostExecute dismisses it before reading the
        // result; a null result (network failure) shows the default toast.
        new AsyncTask<Void, Void, Message>() {

            @Override
            protected Message doInBackground(Void... params) {
                try {
                    return WebService.Sendorder(mid, dtel, dname, chufadi, mudidi, dtype, mcount, mtype, mprice, jingdu, weidu, jingdu1, weidu1, jchufa, jmudi);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Message result) {
                onDismiss();
                if (result != null) {
                    if (result.isBack()) {//成功
                        // Builds either a "who" message with the user id or a "xiadan" message
                        // aimed at socket_sijiid, and sends it through the shared service binder.
                        if (specified == "1") {
                            message = Constant.getSocket(getActivity(), "who", Constant.getUserId(getActivity()));
                        } else {
                            message = Constant.getSocket(getActivity(), "xiadan", socket_sijiid, Constant.getUserId(getActivity()), null);
                        }
                        try {
                            // A RemoteException here skips opening the order-progress screen, even
                            // though the server accepted the order.
                            IndexActivty.iBackService.sendMessage(message);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), COrderProcessActivity.class);
                            // On success the server puts the new order id in the result's message
                            // text.
                            intent.putExtra("order_id", result.getMessage());
                            startActivity(intent);


                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {//失败
                        // Only this exact text opens the extra dialog; any failure still shows its
                        // message as a toast afterwards.
                        if (result.getMessage().equals("您有未完成订单")) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), PublicDalogActivty.class);
                            intent.putExtra("message", "您有未完成订单,请扫码关注公众号下单");
                            intent.putExtra("type",7);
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

    /**
     * 登录
     */
    public void landingJudgment(){

        // Runs while alertDialog is still null on the first call, so the countdown receiver is
        // registered once; onDestroy unregisters it only when alertDialog is non-null.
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
                // In states 1 and 2 empty fields are rejected locally with a toast before any
                // request is sent.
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
                // Cancelling returns to plain login and stops the shared resend countdown.
                control = 1;
                Constant.waitTimeGG = 0;
                Constant.waitForGG = false;
                alertDialog.dismiss();


            }
        });


        //忘记密码
        alertDialog.forgotpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to reset mode: the password field is hidden until the code has been
                // checked.
                control = 2;
                judge = 1;
                alertDialog.setTitle("重置密码");


                alertDialog.pwd.setVisibility(View.GONE);


                alertDialog.setButtonText(alertDialog.button_left, "获取验证码");

                alertDialog.zhuce.setVisibility(View.GONE);

            }
        });

        //注册
        alertDialog.registered.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same screen change as reset, but judge 2 sends the final step to registration
                // instead.
                control = 2;
                judge = 2;
                alertDialog.setTitle("账号注册");


                alertDialog.pwd.setVisibility(View.GONE);

                alertDialog.setButtonText(alertDialog.button_left, "获取验证码");

                alertDialog.zhuce.setVisibility(View.GONE);
            }
        });

        //重新发送验证码
        alertDialog.time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resend button; it stays disabled until the countdown reaches zero in the
                // receiver.
                getveriFication(alertDialog.editText.getText().toString());

            }
        });
    }
    /**
     * 登录
     */
    private void userLogin(String pValue,String pwdValue) {
        // Request type 0; updateViews case 0 stores the user id on success.
        new BaseAsynTask(this, getActivity(), 0, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", pValue);
                    map.put("password", pwdValue);
                    map.put("type", "1");
                    map.put("phonetype", "1");
                    return WebService.onGetInfo(map, "login", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    /**
     * 获取验证码
     */
    private void getveriFication(String num) {
        // Request type 1; on success updateViews switches the dialog to code entry and starts the
        // countdown.
        new BaseAsynTask(this, getActivity(), 1, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("num", num);
                    return WebService.onGetInfo(map, "getVerificationCodeNewKey", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    private void isItCorrect(String num, String ma) {

        // Request type 2, started by inputComplete; on success updateViews moves the dialog to
        // control 3.
        new BaseAsynTask(this, getActivity(), 2, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone", num);
                    map.put("ma", ma);
                    return WebService.onGetInfo(map, "verificationCode", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    /**
     * 重置密码
     */

    private void chongZhi(String username, String pwd) {
        // Request type 3; the phone field stays filled even though it is hidden, so it still
        // supplies the username.
        new BaseAsynTask(this, getActivity(), 3, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", username);
                    map.put("pwd", pwd);
                    map.put("type", "1");
                    return WebService.onGetInfo(map, "resetPasswordNew", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    /**
     * 密码注册
     */

    private void registeredPassword(String phone, String pwd) {


        // Request type 4; the server's success message is stored as the new user id.
        new BaseAsynTask(this, getActivity(), 4, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone", phone);
                    map.put("pwd", pwd);
                    map.put("type", "1");

                    return WebService.onGetInfo(map, "kehuregisterAPP", Message.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }


    @Override
    public void updateViews(int type, Object result) {
        if (result != null) {
            Message message = (Message) result;
            switch (type) {
            case-1://城市价格
                CityPriceInfo cityPrice = (CityPriceInfo) result;
                if (message.isBack()) {
                    cityPriceInfo = cityPrice;
                    // Renders now only if the route came back first; otherwise
                    // onCalculateRouteSuccess will render using this fare table.
                    if (routeLength >= 0) {
                        onTextShow(routeLength);
                    }
                } else {
                    JJApplication.showMessage(message.getMessage());
                }
                break;
            case 0://登录

                if (message.isBack()) {
                    Constant.n_tel = alertDialog.editText.getText().toString();
                    editor = Constant.SharedPreferences(getActivity());
                    // The editor is cleared before writing, so all other values in that
                    // preferences store are dropped on login.
                    editor.clear();
                    editor.putString("user_id", message.getMessage());
                    editor.putString("user_name", alertDialog.editText.getText().toString());
                    editor.putString("logG_out", null);
                    editor.commit();
                    alertDialog.dismiss();
                } else {
                    JJApplication.showMessage(message.getMessage());
                }
                break;
            case 1://验证码
                if (message.isBack()) {
                    alertDialog.setTitle("输入验证码");
                    alertDialog.linear_out.setVisibility(View.GONE);
                    alertDialog.linear_yz.setVisibility(View.VISIBLE);
                    alertDialog.content.setText("验证码已发送至\n" + alertDialog.editText.getText().toString());
                    alertDialog.yanzheng.setFocusable(true);
                    alertDialog.yanzheng.requestFocus();
                    // Starts the shared countdown at zero; the receiver counts down from times as
                    // elapsed-time broadcasts arrive.
                    Constant.waitForGG = true;
                    Constant.waitTimeGG = 0;
                    alertDialog.time.setEnabled(false);
                    JJApplication.showMessage("请注意查看短信");
                } else {
                    JJApplication.showMessage(message.getMessage());
                }

                break;
            case 2://校验验证码
                if (message.isBack()) {
                    alertDialog.linear_out.setVisibility(View.VISIBLE);
                    alertDialog.linear_yz.setVisibility(View.GONE);
                    alertDialog.pwd.setVisibility(View.VISIBLE);
                    // Hides the phone field but keeps its text, which the reset and register calls
                    // in state 3 still read.
                    alertDialog.editText.setVisibility(View.GONE);
                    alertDialog.setTitle("设置密码");
                    alertDialog.setButtonText(alertDialog.button_left, "确定");
                    alertDialog.pwd.setHint("请设置6位以上的密码");
                    // Next left-button press goes to reset or register according to judge.
                    control = 3;
                } else {
                    JJApplication.showMessage(message.getMessage());
                }
                break;

            case 3://重置密码
                if (message.isBack()) {
                    // Reset and register end like login: stop the countdown, store id and phone,
                    // close the dialog.
                    Constant.waitTimeGG = 0;
                    Constant.waitForGG = false;
                    Constant.n_tel = alertDialog.editText.getText().toString();
                    editor = Constant.SharedPreferences(getActivity());
                    editor.clear();

                    editor.putString("user_id", message.getMessage());
                    editor.putString("user_name", alertDialog.editText.getText().toString());
                    editor.putString("logG_out", null);

                    editor.commit();
                    alertDialog.dismiss();
                } else {
                    JJApplication.showMessage(message.getMessage());
                }
                break;
            case 4://注册
                if (message.isBack()) {
                    Constant.waitTimeGG = 0;
                    Constant.waitForGG = false;
                    Constant.n_tel = alertDialog.editText.getText().toString();
                    editor = Constant.SharedPreferences(getActivity());
                    editor.clear();

                    editor.putString("user_id", message.getMessage());
                    editor.putString("user_name", alertDialog.editText.getText().toString());
                    editor.putString("logG_out", null);

                    editor.commit();
                    alertDialog.dismiss();
                } else {
                    JJApplication.showMessage(message.getMessage());
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected Context getActivity() {

        return this;
    }

    /**
     * Listens for the elapsed-time broadcast that drives the resend countdown text.
     */
    private void onIntentFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action.waitForGG");
        // 注册广播
        if (alertDialog == null) {
            getActivity().registerReceiver(mRefreshBroadcastReceiver, myIntentFilter);
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.waitForGG")) {
                long time = intent.getLongExtra("wait_for_time", 0);
                // Remaining seconds = 60 minus elapsed; e.g. 45 elapsed shows "15s后重新获取".
                long times_one = times - time;
                alertDialog.time.setText(times_one + "s后重新获取");
                // Only a value of exactly zero re-enables resend and clears the shared countdown
                // flags.
                if (times_one == 0) {
                    alertDialog.time.setEnabled(true);
                    alertDialog.time.setText("重新获取");
                    Constant.waitTimeGG = 0;
                    Constant.waitForGG = false;
                }

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the one the contact picker returns with the "name" and "tel" extras.
        if (requestCode == 1 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            String nameStr = bundle.getString("name");
            String telStr = bundle.getString("tel");
            name.setText(nameStr);
            phone.setText(telStr);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded to keep drawing and release its resources.
        mapView.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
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


    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {


    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat modeStat) {


    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult routeResult) {


    }

    @Override
    public void hideCross() {


    }

    @Override
    public void hideLaneInfo() {


    }

    @Override
    public void hideModeCross() {


    }

    @Override
    public void onArriveDestination() {


    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {


    }


    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult routeResult) {
    }

    @Override
    public void onEndEmulatorNavi() {


    }

    @Override
    public void onGetNavigationText(String text) {


    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation naviLocation) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }


    @Override
    public void onStartNavi(int naviType) {

    }

    @Override
    public void showCross(AMapNaviCross cross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera, AMapNaviCameraInfo endCamera, int status) {

    }

    @Override
    public void deleteContent(boolean focus) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        if (paths.size() > 0) {
            AMapNaviPath path = paths.get(routeIds[0]);
            int value = path.getAllLength();
            routeLength = value;
            Debug.info("-----预估距离：" + value);
            onTextShow(value);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the map, the location client and the navigator, and detaches this listener so
        // the navigator holds no reference to the finished activity.
        super.onDestroy();
        mapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
            mAMapNavi.destroy();
        }
        // Matches the single registration in onIntentFilter, which happens only once a login
        // dialog has been opened.
        if (alertDialog != null) {
            unregisterReceiver(mRefreshBroadcastReceiver);
        }
        aMap=null;
    }


    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // A failed route leaves routeLength at -1, so no estimate is ever shown.
        System.out.println("------x:算路失败" + errorCode);

    }


    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {


    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {


    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {


    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {


    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {


    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {


    }

    @Override
    public void onPlayRing(int ringType) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {


    }


    @Override
    public void onGetNavigationText(int type, String text) {


    }


    @Override
    public void onReCalculateRouteForTrafficJam() {


    }

    @Override
    public void onTrafficStatusUpdate() {


    }


    @Override
    public void onGpsOpenStatus(boolean enabled) {


    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData notifyData) {


    }

    @Override
    public void onReCalculateRouteForYaw() {


    }

    @Override
    public void inputComplete() {
        isItCorrect(alertDialog.editText.getText().toString(), alertDialog.yanzheng.getEditContent());
    }
}
