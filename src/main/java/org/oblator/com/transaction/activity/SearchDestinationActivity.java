/*
 * Lets the user choose a start or end point in one of two ways. The first is to move the map: each
 * time the camera stops, the centre is reverse-geocoded into mapPlace. The second is to tap an
 * entry in a local history that the search box filters. Either way the choice goes through onBack.
 * onBack saves the place to the local database and returns it under KeyClass.ENTITY, with a result
 * code that depends on whether a "qidian" extra was passed. history is loaded once in init. list
 * is the filtered view that PositionAdapter draws.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.db.xDaoDb;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.util.KeyClass;

/**
 * 选择地点(出发地/目的地)
 * 拖动地图选点(地图中心点转地址),或从历史记录中搜索选择;选中的地点存入历史记录
 * 带 qidian 时为出发地,返回码3,否则返回码2,地点放在 entity 中
 */
public class SearchDestinationActivity extends BaseActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * CPlaceOrderFragment checks for 3 after a start-point request and for 2 after an end-point
     * request.
     */
    private static final int RESULT_START = 3;//出发地
    private static final int RESULT_END = 2;//目的地
    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocodeSearch;//找出地址的编码类
    private EditText search_edit;//搜索
    private TextView place_text;//地图选点地址
    private ListView list_view;
    /**
     * Any non-null value switches to start-point mode. The string's content is never read.
     */
    private String qidian;
    /**
     * This is set only after a reverse geocode succeeds. It is cleared at the start of each
     * result, so the OK button never returns a point from an earlier camera position.
     */
    private PositionEntity mapPlace;//地图选点
    private LatLng centre;//地图中心点
    /**
     * These are all saved places, read once from the database in init. They are never reloaded
     * while the screen is open.
     */
    private List<PositionEntity> history = new ArrayList<PositionEntity>();//历史记录
    private List<PositionEntity> list = new ArrayList<PositionEntity>();//显示的记录
    private PositionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_destination);
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);// 必须调用
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        qidian = getIntent().getStringExtra("qidian");
        title.setText(qidian != null ? "选择出发地" : "选择目的地");
        right.setVisibility(View.GONE);
        search_edit = (EditText) findViewById(R.id.search_edit);
        place_text = (TextView) findViewById(R.id.place_text);
        list_view = (ListView) findViewById(R.id.list_view);
        adapter = new PositionAdapter();
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered list, which is the one the adapter shows, not
                // the full history.
                onBack(list.get(position));
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again from the full history. An empty or all-space query
                // shows every entry.
                onSearch(s.toString().trim());
            }
        });
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(this);
        //从当前位置开始选点
        if (Constant.getLocation() != null) {
            // Map picking starts at the last known location, at zoom 16. Without one, the map
            // keeps its default view.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constant.getLocation().getLatitude(), Constant.getLocation().getLongitude()), 16));
        }
        List<PositionEntity> positions = xDaoDb.getInstance().queryPostition();
        // A null result from the database is treated as an empty history.
        if (positions != null) {
            history.addAll(positions);
        }
        // An empty key copies the whole history into the displayed list.
        onSearch("");
    }

    /**
     * 按名称或地址搜索历史记录
     */
    private void onSearch(String key) {
        list.clear();
        for (PositionEntity entity : history) {
            // The match is a plain substring test on the name or the address, and a null field
            // never matches. For example, the key "路" keeps every place whose name or address
            // contains it.
            if (key.equals("") || (entity.name != null && entity.name.contains(key))
                    || (entity.address != null && entity.address.contains(key))) {
                list.add(entity);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        centre = cameraPosition.target;
        place_text.setText("正在获取地址…");
        // The query covers a 500-metre radius around the centre, in AMap coordinates. The answer
        // arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(centre.latitude, centre.longitude), 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        mapPlace = null;
        // 1000 is AMap's success code. Any other code, or a missing address, leaves mapPlace null.
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            place_text.setText("获取地址失败");
            return;
        }
        // The coordinates come from the query, so the saved place is exactly the map centre that
        // was searched.
        LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
        String formatAddress = address.getFormatAddress();
        if (formatAddress == null || formatAddress.equals("")) {
            place_text.setText("该位置没有地址");
            return;
        }
        // The province, city and district are stripped to make a short name. For example,
        // "A省B市C区D路" becomes "D路". If nothing is left, the full address is used as the name.
        String name = formatAddress.replace(address.getProvince(), "").replace(address.getCity(), "").replace(address.getDistrict(), "");
        if (name.equals("")) {
            name = formatAddress;
        }
        mapPlace = new PositionEntity(point.getLatitude(), point.getLongitude(), formatAddress, address.getCity(), name);
        place_text.setText(name);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.queding://选择地图中心点
                if (mapPlace == null) {
                    JJApplication.showMessage("请在地图上选择地点");
                } else {
                    onBack(mapPlace);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 存入历史记录并带回地点
     */
    private void onBack(PositionEntity entity) {
        // An id of 0 marks a place picked on the map. If a saved entry has exactly the same
        // coordinates and name, its id is reused, so the saved record carries that id instead of
        // 0. List picks already carry their own id.
        if (entity.id == 0) {
            for (PositionEntity old : history) {
                if (old.latitue == entity.latitue && old.longitude == entity.longitude
                        && old.name != null && old.name.equals(entity.name)) {
                    entity.id = old.id;
                    break;
                }
            }
        }
        // Every chosen place is saved, whether it came from the map or from the list.
        xDaoDb.getInstance().insertPosition(entity);
        Intent data = new Intent();
        data.putExtra(KeyClass.ENTITY, entity);
        // setResult runs before finish so that the caller receives the place.
        setResult(qidian != null ? RESULT_START : RESULT_END, data);
        finish();
    }

    /**
     * 地点列表
     */
    class PositionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only gets its two texts set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_destination_item, parent, false);
            }
            PositionEntity entity = list.get(position);
            ((TextView) convertView.findViewById(R.id.place_name)).setText(entity.name);
            ((TextView) convertView.findViewById(R.id.place_address)).setText(entity.address);
            return convertView;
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
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
