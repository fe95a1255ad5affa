/*
 * Shows a map with the current position and a destination passed in the "entity" extra. It plans a
 * driving route with the shared AMapNavi instance only to show the route's length. The start_navi
 * action opens the AMap navigation page for the same destination. The activity registers itself as
 * the navi listener in onCalculate, and the route callbacks below update navi_info. It removes
 * itself again in onDestroy. MapView lifecycle calls are forwarded from each activity callback.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;

/**
 * 导航
 * type 1:从当前位置前往客户出发地(entity)
 */
public class NavigationActivity extends BaseActivity implements AMapNaviListener {
    private MapView mapView;
    private AMap aMap;
    private TextView navi_info;//距离
    private TextView navi_address;//目的地
    private PositionEntity entity;//目的地
    /**
     * This stays null when there is no destination, because onCalculate is never reached. That is
     * why onDestroy checks it.
     */
    private AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation);
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);// 必须调用
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        entity = (PositionEntity) intent.getSerializableExtra("entity");
        // Only type 1 gets the "going to the customer" title. Any other value or a missing extra
        // shows the generic title.
        title.setText(intent.getIntExtra("type", 0) == 1 ? "前往客户处" : "导航");
        right.setVisibility(View.GONE);
        navi_info = (TextView) findViewById(R.id.navi_info);
        navi_address = (TextView) findViewById(R.id.navi_address);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Without a destination, no markers are placed and no route is planned. The start button
        // checks entity again on its own.
        if (entity == null) {
            navi_info.setText("没有目的地");
            return;
        }
        navi_address.setText(entity.address);
        onShowMarker();
        onCalculate();
    }

    /**
     * 起点(当前位置)和终点
     */
    private void onShowMarker() {
        List<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
        // The start marker is added only when a last known location exists. Otherwise the map
        // shows just the end marker.
        if (Constant.getLocation() != null) {
            markerOptionlst.add(new MarkerOptions().position(new LatLng(Constant.getLocation().getLatitude(), Constant.getLocation().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start)))
                    .setFlat(true));
        }
        markerOptionlst.add(new MarkerOptions().position(new LatLng(entity.latitue, entity.longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end)))
                .setFlat(true));
        // The true flag asks the map to move the camera so that the added markers are in view.
        aMap.addMarkers(markerOptionlst, true);
    }

    /**
     * 驾车路线
     */
    private void onCalculate() {
        List<NaviLatLng> starts = new ArrayList<NaviLatLng>();
        List<NaviLatLng> ends = new ArrayList<NaviLatLng>();
        if (Constant.getLocation() != null) {
            starts.add(new NaviLatLng(Constant.getLocation().getLatitude(), Constant.getLocation().getLongitude()));
        }
        ends.add(new NaviLatLng(entity.latitue, entity.longitude));
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        // Every preference flag is off here. A negative result means no valid strategy, and the
        // route is then reported as failed without a request.
        int strategy = mAMapNavi.strategyConvert(false, false, false, false, false);
        navi_info.setText("路线规划中…");
        // Short-circuit evaluation calls calculateDriveRoute only for a valid strategy. A false
        // return means the request did not start. Otherwise the outcome arrives later in
        // onCalculateRouteSuccess or onCalculateRouteFailure.
        if (strategy < 0 || !mAMapNavi.calculateDriveRoute(starts, ends, new ArrayList<NaviLatLng>(), strategy)) {
            navi_info.setText("路线规划失败");
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        // ints holds the ids of the planned routes, and only the first one is shown. Without a
        // matching path, the text stays "路线规划中…".
        if (ints.length > 0 && paths.get(ints[0]) != null) {
            int length = paths.get(ints[0]).getAllLength();
            // The length in metres becomes kilometres at one decimal, always rounded up. For
            // example, 12340 becomes 12.4 and 12300 stays 12.3.
            BigDecimal km = new BigDecimal(length).divide(new BigDecimal("1000"), 1, BigDecimal.ROUND_UP);
            navi_info.setText("全程约" + km + "公里");
        }
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        navi_info.setText("路线规划失败");
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.start_navi://开始导航
                if (entity == null) {
                    JJApplication.showMessage("没有目的地");
                } else {
                    // Only the destination point is passed. The start and the waypoints are given
                    // as null.
                    AmapNaviPage.getInstance().showRouteActivity(getActivity(),
                            new AmapNaviParams(null, null, new Poi(entity.address, new LatLng(entity.latitue, entity.longitude), ""),
                                    AmapNaviType.DRIVER), null);
                }
                break;
            default:
                break;
        }
    }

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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // AMapNavi is an application-wide instance. Removing the listener stops it from calling
        // back into this finished activity.
        super.onDestroy();
        mapView.onDestroy();
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
