/*
 * The customer's order start page. A map shows the user's location, and a single location fix
 * fills in the start point. Tapping start or end opens SearchDestinationActivity for a result.
 * Choosing an end while a start exists opens CPlaceOrderActivity with both places. The fragment
 * also acts as the map's LocationSource: the map hands over a listener in activate, and each good
 * fix is forwarded to it. selectStart keeps later fixes from overwriting a start the user chose by
 * hand.
 */
package org.oblator.com.transaction.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.amap.api.maps.model.MyLocationStyle;

import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.CPlaceOrderActivity;
import org.oblator.com.transaction.activity.SearchDestinationActivity;
import org.oblator.com.util.Constant;
import org.oblator.com.util.KeyClass;

/**
 * 客户下单首页
 * 地图显示当前位置(默认为出发地),选择出发地和目的地后进入确认订单
 */
public class CPlaceOrderFragment extends BaseFragment implements AMapLocationListener, LocationSource, View.OnClickListener {
    private MapView mapView;//地图布局
    private AMap aMap;//地图
    /**
     * The inflated layout is kept across view re-creation, so the map and its state are reused
     * rather than inflated again.
     */
    View mapLayout = null;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private OnLocationChangedListener mListener;
    private RelativeLayout start;//起点
    private RelativeLayout end;//终点
    private TextView startdaddress;//出发地点
    private TextView endaddress;//目的地址
    private PositionEntity startAddress;//出发地
    /**
     * Once set to true, this is never reset in this class. From then on, fixes only move the
     * location marker.
     */
    private boolean selectStart = false;//是否手动选择了出发地

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mapLayout == null) {
            mapLayout = inflater.inflate(R.layout.c_place_order_fragment, container, false);
        } else {
            // A view can have only one parent. The cached layout must be detached from its old
            // container before the fragment returns it again.
            ViewGroup parent = (ViewGroup) mapLayout.getParent();
            if (parent != null) {
                parent.removeView(mapLayout);
            }
        }
        return mapLayout;
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.map_view);
        // AMap's MapView needs onCreate with the saved state before getMap is used in onWeb.
        mapView.onCreate(savedInstanceState);
        start = (RelativeLayout) view.findViewById(R.id.start);
        end = (RelativeLayout) view.findViewById(R.id.end);
        startdaddress = (TextView) view.findViewById(R.id.qidianid);
        endaddress = (TextView) view.findViewById(R.id.endaddressid);
        start.setOnClickListener(this);
        end.setOnClickListener(this);
        onWeb();
        //当前定位为出发地
        if (Constant.getLocation() != null) {
            // The last known location fills the start point at once, instead of waiting for the
            // fix that startLocation requests. A later fix replaces it unless selectStart is set.
            onStart(Constant.getLocation());
        }
    }

    private void onWeb() {
        // 初始化地图
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        startLocation();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));
        // The fully transparent stroke and fill hide the accuracy circle, leaving only the icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);
        // The map uses this fragment as its location source, so enabling my-location makes it call
        // activate with the listener that onLocationChanged feeds.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 开始一次定位
     */
    private void startLocation() {
        // The client is created once and reused. deactivate destroys it and sets it to null, so
        // the next call creates a new one. The options are rebuilt on every call.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            mlocationClient.setLocationListener(this);
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Each start produces a single high-accuracy fix that includes an address. Mock locations
        // are refused.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setMockEnable(false);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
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

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 means success. Failed fixes are dropped without any message.
        if (location != null && location.getErrorCode() == 0) {
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
            if (!selectStart) {
                onStart(location);
            }
        }
    }

    /**
     * 定位点作为出发地
     */
    private void onStart(AMapLocation location) {
        // The reverse-geocoded address serves as both the address and the name of the start point.
        startAddress = new PositionEntity(location.getLatitude(), location.getLongitude(),
                location.getAddress(), location.getCity(), location.getAddress());
        startdaddress.setText(location.getAddress());
        // This check covers a fix that arrives after onDestroy has cleared aMap.
        if (aMap != null) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.start:
                intent.setClass(getActivity(), SearchDestinationActivity.class);
                // Only the presence of this extra matters. SearchDestinationActivity checks it for
                // null and then returns result code 3.
                intent.putExtra("qidian", "qidian");
                startActivityForResult(intent, KeyClass.REQUEST_START);
                break;
            case R.id.end:
                intent.setClass(getActivity(), SearchDestinationActivity.class);
                startActivityForResult(intent, KeyClass.REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes match the two result codes of SearchDestinationActivity. Backing out without
        // a choice matches neither branch, so nothing changes.
        if (requestCode == KeyClass.REQUEST_START && resultCode == 3) {
            startAddress = (PositionEntity) data.getExtras().getSerializable(KeyClass.ENTITY);
            selectStart = true;
            startdaddress.setText(startAddress.name);
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(startAddress.latitue, startAddress.longitude)));
        } else if (requestCode == KeyClass.REQUEST_CODE && resultCode == 2) {
            PositionEntity endAddress = (PositionEntity) data.getExtras().getSerializable(KeyClass.ENTITY);
            endaddress.setText(endAddress.name);
            // If an end is chosen before any start exists, only the end text updates and no order
            // screen opens.
            if (startAddress == null) {
                JJApplication.showMessage("出发地址不能为空!");
            } else {
                //确认订单
                Intent intent = new Intent();
                intent.setClass(getActivity(), CPlaceOrderActivity.class);
                intent.putExtra(KeyClass.START_ADDRESS, startAddress);
                intent.putExtra(KeyClass.END_ADDRESS, endAddress);
                startActivity(intent);
            }
        }
    }

    ///////////////////////////////////////地图生命周期///////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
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
        // onSaveInstanceState can run before init has found the map view.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        // Clearing aMap makes the next onWeb fetch and set up the new map.
        aMap = null;
    }
}
