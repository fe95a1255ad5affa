/*
 * Shows an AMap map of nearby drivers around the device and refreshes it from a continuous
 * location fix taken about every 15 s. Each successful fix is stored in Constant. While the
 * fragment is visible, each fix also moves the map's location dot and, unless a recent drag paused
 * it through Constant.userShow, reloads drivers there and recentres. Releasing a drag instead
 * looks up drivers at the camera target, limited by dragLookups, lastDragLookupTime and fixCount.
 * Tapping a marker shows its info window, and tapping that window opens the driver's web page.
 */
package org.oblator.com.transaction.activity.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;

import org.oblator.com.R;
import org.oblator.com.entity.DriverInfo;
import org.oblator.com.entity.DriverList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

public class MapViewFragment extends BaseFragment implements
        LocationSource,AMapLocationListener, AMap.InfoWindowAdapter{

    private View mapLayout;
    private MapView mapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private ImageView custom_button;
    private ImageView image_create;
    private ImageView button_tel;
    private ImageView button_back_tracking;
    /**
     * Counts successful fixes. Every 4th fix resets dragLookups, which refills the drag allowance.
     */
    private int fixCount;
    /**
     * Set in onResume and cleared in onStop; onLocationChanged only feeds the map and reloads
     * drivers while it is true.
     */
    private boolean isShow;
    /**
     * Fixes counted since the last drag release; at 8, roughly two minutes at the 15 s interval,
     * Constant.userShow turns back on and fix-driven reloads resume.
     */
    private int fixesSinceDrag;
    private int dragLookups;
    /**
     * Time in ms of the last drag lookup; 0 means there has been none yet, which skips the 2000 ms
     * gap check.
     */
    private long lastDragLookupTime;
    /**
     * Markers from the latest successful driver lookup, removed before the next set is added; null
     * until the first such lookup.
     */
    private ArrayList<Marker> markerList=null;

    public MapViewFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept across view recreation; a kept view still attached to an old
        // parent is detached first, because a view can have only one parent.
        if(mapLayout==null){
            mapLayout=inflater.inflate(R.layout.map_view,container,false);
        }else if(mapLayout.getParent()!=null){
            ((ViewGroup)mapLayout.getParent()).removeView(mapLayout);
        }
        return mapLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        init(view, savedInstanceState);
    }

    /**
     * 拨号界面
     */
    private void dialTheDialog() {
        final ViewAlertDialog alertDialog=new ViewAlertDialog(getActivity());
        alertDialog.setTitle("全国客服电话");
        alertDialog.setMessage("客服电话 "+Constant.customer_Tel);
        alertDialog.setButtonText(alertDialog.button_left,"拨打");
        alertDialog.setButtonText(alertDialog.button_right,"取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the customer service number filled in;
                // the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + Constant.customer_Tel);
                intent.setData(data);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        mapView=(MapView)view.findViewById(R.id.map_view);
        custom_button=(ImageView)view.findViewById(R.id.custom_button);
        image_create=(ImageView)view.findViewById(R.id.image_create);
        button_tel=(ImageView)view.findViewById(R.id.button_tel);
        button_back_tracking=(ImageView)view.findViewById(R.id.button_back_tracking);

        // mapView.onCreate must run before onWeb, which reads the map from mapView and assigns
        // aMap; every aMap call below depends on that assignment.
        mapView.onCreate(savedInstanceState);
        onWeb();
        button_back_tracking.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent=new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                // Opens the list page with the user id and the stored fix, passing its longitude
                // as jingdu, its latitude as weidu and its address.
                intent.putExtra("URL",Constant.url+"/fancheng_list.aspx?sid="+Constant.getUserId(getActivity())+
                        "&jingdu="+Constant.getLocation().getLongitude()+"&weidu="
                        +Constant.getLocation().getLatitude()+
                        "&address="+Constant.getLocation().getAddress());
                 startActivity(intent);
            }
        });
        button_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialTheDialog();
            }
        });
        custom_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Recentres on the stored fix at zoom 16 and reloads drivers there; fixed=true
                // makes the reply recentre once more on success.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(
                                Constant.getLocation().getLatitude(),
                                Constant.getLocation().getLongitude()), 16));
                getDriver(Constant.getLocation().getLatitude(),
                        Constant.getLocation().getLongitude(),true);

            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as handled, so the map's own marker handling is
                // skipped and only this info window is shown.
                marker.showInfoWindow();
                return true;
            }
        });
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The object is the DriverInfo that getDriver attached to this marker, and its
                // getS_id value selects the detail page.
                DriverInfo driverInfo=(DriverInfo)marker.getObject();
                Intent intent=new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("URL",Constant.url+"/sijixiangxi.aspx?id="+driverInfo.getS_id());
                startActivity(intent);
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
               aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(
                                Constant.getLocation().getLatitude(),
                                Constant.getLocation().getLongitude()), 16));
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // DOWN swaps image_create to the pressed icon and UP restores it; only UP can
                // start a lookup.
                switch (MotionEventCompat.getActionMasked(motionEvent)){
                    case MotionEvent.ACTION_DOWN:
                        image_create.setImageResource(R.drawable.location_h);
                        break;
                    case MotionEvent.ACTION_UP:
                        image_create.setImageResource(R.drawable.location);
                        // Rate limit on drags. dragLookups runs from 0 to 6, allowing 7 lookups, and
                        // the 8th drag shows a message and snaps back to the device. dragLookups is
                        // reset every 4 fixes. A release within 2000 ms of the last lookup is
                        // ignored and not counted.
                        if(dragLookups<=6){
                            // The lookup centre is the camera target at release, not the device
                            // position.
                            LatLng latLng=aMap.getCameraPosition().target;
                            // These run before the 2000 ms check, so even an ignored release
                            // pauses fix-driven reloads and restarts the eight-fix count.
                            Constant.userShow=false;
                            fixesSinceDrag=0;
                            if(lastDragLookupTime!=0){
                                if(System.currentTimeMillis()-lastDragLookupTime<2000){
                                    return;
                                }
                            }
                            dragLookups++;
                            // fixed=false leaves the camera where the user dragged it.
                            getDriver(latLng.latitude,latLng.longitude,false);
                            // Stamped after the request is queued, so the 2000 ms gap is measured
                            // from when this lookup started, not from its reply.
                            lastDragLookupTime=System.currentTimeMillis();
                        }else{
                            JJApplication.showMessage("移动太频繁，请稍后");
                            // No lookup happens on this path and dragLookups does not grow, so
                            // drags stay blocked until the next reset.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(
                                            Constant.getLocation().getLatitude(),
                                            Constant.getLocation().getLongitude()), 16));
                        }
                }
            }
        });
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call, titled from the marker with its body from the
        // attached DriverInfo, so a marker without a DriverInfo object cannot show a window here.
        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.map_marker_item, null);
        TextView textTitle = (TextView) infoWindow.findViewById(R.id.text_title);
        TextView textMessage = (TextView) infoWindow.findViewById(R.id.text_message);
        textTitle.setText(marker.getTitle());
        textMessage.setText(((DriverInfo)marker.getObject()).getS_xiangxi());
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow supplies the whole window, so no separate contents view is given.
        return null;
    }

    private void onWeb(){
        // aMap is fetched and styled only while it is null, but the zoom and startLocation run on
        // every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        startLocation();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Stores the map's listener; onLocationChanged hands it each fix to move the location dot.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        // Stops, destroys and clears the client, so a later startLocation builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    private void setUpMap() {
        UiSettings uiSettings=aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        MyLocationStyle locationStyle=new MyLocationStyle();
        //设置定位的图标
        BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.location_icon);
        locationStyle.myLocationIcon(bitmapDescriptor);
        // Transparent stroke and fill with zero stroke width hide the accuracy circle, leaving
        // only the custom icon.
        locationStyle.strokeColor(Color.argb(0,0,0,0));
        locationStyle.radiusFillColor(Color.argb(0,0,0,0));
        locationStyle.strokeWidth(0);
        locationStyle.myLocationType(1);
        aMap.setMyLocationStyle(locationStyle);
        // Registering this fragment as the location source lets the map call activate and
        // deactivate on it.
        aMap.setLocationSource(this);
    }

    //开始定位
    private void startLocation(){
        //初始化定位
        if(mlocationClient==null){
            // The client is created once and kept; it is given the application context, which
            // outlives the activity.
            mlocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
        }
        // A fresh option object is built on each call and replaces the client's previous settings.
        mLocationOption=new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取地址描述
        mLocationOption.setNeedAddress(true);
        // Continuous mode with the interval below gives a fix about every 15 s, the unit that the
        // drag reset and the eight-fix pause count in.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setMockEnable(false);
        // Enabling the location layer with this fragment as source is what leads the map to call
        // activate and set mListener.
        aMap.setMyLocationEnabled(true);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000 * 15);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 counts; a null fix or any other code changes nothing, not even
            // fixCount.
            if (amapLocation.getErrorCode() == 0) {
                // The stored fix is what the buttons, camera recentring and back-tracking URL
                // read.
                Constant.setLocation(amapLocation);
                // Fixes 4, 8 and 12 reset dragLookups, so at 15 s per fix the drag allowance refills
                // about every 60 s.
                fixCount++;
                if(fixCount%4==0){
                    dragLookups=0;
                }
                if(isShow){
                        mListener.onLocationChanged(amapLocation);
                    // When userShow is true, drivers are reloaded at this fix and the camera
                    // recentres; after a drag it is false, so fixes are counted instead, e.g. a
                    // drag followed by 8 fixes at 15 s resumes reloads about 120 s later.
                    if(Constant.userShow){
                        getDriver(amapLocation.getLatitude(),
                                amapLocation.getLongitude(),true);
                    }else{
                        fixesSinceDrag++;
                        if(fixesSinceDrag==8){
                            Constant.userShow=true;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取司机信息
     * @param lat
     * @param lng
     */
    private void getDriver(final Double lat,final Double lng,final boolean fixed){
        new AsyncTask<Void, Void, DriverList>(){
            @Override
            protected DriverList doInBackground(Void... voids) {
                try {
                    // Runs off the main thread and sends lat and lng as their String.valueOf text
                    // together with the user id.
                    return WebService.getDriver(String.valueOf(lat), String.valueOf(lng),Constant.getUserId(getActivity()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure returns null, which onPostExecute ignores, leaving the current
                    // markers in place.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(DriverList driverList) {
                if(driverList!=null){
                    // Markers are rebuilt only when the reply is marked back and the map still
                    // exists; otherwise the reply's message is shown.
                    if(driverList.isBack()&&aMap!=null){
                        try {
                            // The back-tracking button icon follows isIsfancheng on each
                            // successful reply.
                            if(driverList.isIsfancheng()){
                                button_back_tracking.setImageResource(R.drawable.shouye_fancheng_1);
                            }else{
                                button_back_tracking.setImageResource(R.drawable.shouye_fancheng_2);
                            }
                            // Old markers are removed first, so each lookup replaces the whole set
                            // instead of adding to it.
                            if(markerList!=null){
                                for (int i=0;i<markerList.size();i++){
                                    markerList.get(i).remove();
                                }
                            }
                            ArrayList<MarkerOptions> options=new ArrayList<>();
                            for (int i=0;i<driverList.getList().size();i++){
                                MarkerOptions markerOptions = new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(
                                                BitmapFactory.decodeResource(getResources(), R.drawable.item_poi)));
                                // Each driver gets one marker at getWeidu as latitude and
                                // getJingdu as longitude, titled with getS_name, which
                                // getInfoWindow later shows.
                                markerOptions.position(new LatLng(driverList.getList().get(i).getWeidu(),
                                        driverList.getList().get(i).getJingdu()));
                                markerOptions.setFlat(false);
                                markerOptions.title(driverList.getList().get(i).getS_name());
                                options.add(markerOptions);
                            }
                            markerList=aMap.addMarkers(options,false);
                            if(markerList!=null){
                                for (int i=0;i<markerList.size();i++){
                                    // Markers are paired with drivers by index, so this relies on
                                    // the returned list keeping the order of options.
                                    markerList.get(i).setObject(driverList.getList().get(i));
                                }
                            }

                            if(fixed){
                                // changeLatLng moves to the stored fix and keeps the current zoom;
                                // drag lookups pass fixed=false and skip it.
                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(
                                        new LatLng(
                                                Constant.getLocation().getLatitude(),
                                                Constant.getLocation().getLongitude())));
                            }
                        }catch (Exception e){

                        }
                    }else{
                        JJApplication.showMessage(driverList.getMessage());
                    }
                }
                super.onPostExecute(driverList);
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow=true;
        // userShow true makes the next fix reload drivers again, ending any pause left by a drag.
        Constant.userShow=true;
        mapView.onResume();
    }

    @Override
    public void onStop() {
        // Location updates keep running after onStop; the client is only stopped in deactivate or
        // onDestroy.
        isShow=false;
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
        // Forwards the map state into the bundle that init later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if(mlocationClient!=null){
            mlocationClient.onDestroy();
        }
        // With aMap null, a driver reply that arrives later shows its message instead of touching
        // markers.
        aMap=null;
    }
}
