/*
 * Runs the driver screen for one accepted order, from heading to the customer to submitting the
 * final fare. The slide bar is the main control: each full slide asks the server to record the
 * next step through onOrderState, and on success setOrderState redraws the screen for that state.
 * The last step goes orderOriginalTrace and orderEnd, then verify, then getTrace, then endOrder.
 * verify may first ask the AMap navigator for a shortest drive route and continue from its
 * callback. Distance and waiting fares are worked out from the cityPrice tariff and written into
 * views that endOrder later reads back as numbers. Progress is shared through static fields on
 * Constant, the "order_id" preference and local broadcasts, so clear() must run before init()
 * stores the new order id.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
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
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.db.xDaoDb;
import org.oblator.com.entity.CancelReason;
import org.oblator.com.entity.CityPriceInfo;
import org.oblator.com.entity.DBTraceLocationTable;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.OrderLocation;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.entity.Rectification;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Arith;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Memory;
import org.oblator.com.webservice.WebService;
import org.xutils.x;

/**
 * Also serves as the AMap navigation listener and the route-page callback; only the
 * route-calculation callbacks and updateViews do real work, and the rest are empty stubs.
 */
public class SuccessOrderActivty extends BaseActivity implements AsyncUpdate, INaviInfoCallback, AMapNaviListener {
    /**
     * Created lazily in verify() only when a route check is needed, so it stays null for most
     * orders; onDestroy releases it when present.
     */
    private AMapNavi mAMapNavi;

    private TextView order_type, order_price_name_2, o_top, o_bottom, three_top, three_bottom;

    private TextView textShow;// 滑动 文字

    private SeekBar seekBar;

    private TextView wait_show, wait;

    private String customerPhone;// 顾客电话

    private String buttonValue;// 滑动 文字

    /**
     * Order id taken from the intent; every server call, database query and trace start for this
     * screen is keyed by it.
     */
    private String order;

    private LinearLayout valuation;

    private TextView t_top;

    private TextView t_bottom;

    /**
     * From the "order_type" extra, default 2; only the value 1 changes the starting labels and
     * image in onButtonState.
     */
    private int orderType;

    private PositionEntity positionStartAddress;

    /**
     * Passed through to the price query; a null value is sent as an empty string.
     */
    private String under_the_one_time;

    private PositionEntity positionEndAddress;

    private LinearLayout linear_right;

    private float fixedPrice;// 固定价格

    private ImageView iamgeview, image_right;

    /**
     * Mirrors the last state applied by setOrderState (0 to 4); onAction reads it to pick between
     * the help and cancel dialogs.
     */
    private int orderState = 0;

    /**
     * Tariff returned by the price query; it stays null until onValue runs, and while null the
     * distance fare shows "0" and the waiting fare view is not updated.
     */
    private CityPriceInfo cityPrice;

    /**
     * Resets the shared per-order globals before init() runs, because clear() removes the
     * "order_id" preference that init() then writes for this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_order);
        x.view().inject(this);
        clear();
        onTopNavigation();
        JJApplication.getInstance().getLBSInstance();
        init();
    }

    @Override
    protected void init() {
        title.setText("成功建单");
        back.setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        right.setText("取消");
        linear_right = (LinearLayout) findViewById(R.id.linear_right);
        image_right = (ImageView) findViewById(R.id.image_right);
        iamgeview = (ImageView) findViewById(R.id.iamge_view);
        TextView kehutel = (TextView) findViewById(R.id.kehutel);
        TextView order_price_name = (TextView) findViewById(R.id.order_price_name);
        order_price_name_2 = (TextView) findViewById(R.id.order_price_name_2);

        o_top = (TextView) findViewById(R.id.o_top);
        o_bottom = (TextView) findViewById(R.id.o_bottom);
        t_top = (TextView) findViewById(R.id.t_top);
        t_bottom = (TextView) findViewById(R.id.t_bottom);
        three_top = (TextView) findViewById(R.id.three_top);
        three_bottom = (TextView) findViewById(R.id.three_bottom);
        order_type = (TextView) findViewById(R.id.order_type);
        valuation = (LinearLayout) findViewById(R.id.valuation);
        wait_show = (TextView) findViewById(R.id.wait_show);
        wait = (TextView) findViewById(R.id.wait);

        textShow = (TextView) findViewById(R.id.tv);
        seekBar = (SeekBar) findViewById(R.id.sb);
        onSeekBar();
        Intent intent = getIntent();
        // A missing "TEL" extra throws at replace(); the catch leaves the customer number view
        // untouched, and init keeps going.
        try {
            customerPhone = intent.getStringExtra("TEL");
            customerPhone = customerPhone.replace(" ", "");
            // Masks the middle of the number: "13812345678" shows as "138****5678". Numbers of
            // five characters or fewer are not shown.
            if (!"".equals(customerPhone) && customerPhone.length() > 5) {
                kehutel.setText(customerPhone.substring(0, 3) + "****"
                        + customerPhone.substring(customerPhone.length() - 4, customerPhone.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        order = intent.getStringExtra("ORDER");
        orderType = intent.getIntExtra("order_type", 2);
        // Pricing mode shared through Constant: 1 and 2 are a price agreed in advance, and 3 or
        // more is metered by distance and waiting time. The default is 3.
        Constant.chargeType = intent.getIntExtra("charge_type", 3);
        // Restores the waiting seconds that the "action.waitFor" receiver saved, so the waiting
        // fare survives the screen being recreated.
        Constant.waitTime = Constant.SharedPreferencesGetLong(getActivity(), "waitFor");
        // Saves the order id under "order_id", where the slide handler, verify() and getTrace()
        // read it back.
        SharedPreferences.Editor edit = Constant.SharedPreferences(getActivity());
        edit.putString("order_id", order);
        edit.commit();
        order_price_name.setText(intent.getStringExtra("NAME"));
        positionStartAddress = (PositionEntity) intent.getSerializableExtra("START_ADDRESS");
        positionEndAddress = (PositionEntity) intent.getSerializableExtra("END_ADDRESS");
        under_the_one_time = intent.getStringExtra("under_the_one_time");
        // Must run after the address and under_the_one_time fields are set, because it starts the
        // price query that uses them.
        onButtonState(intent);
        // Registered here and unregistered in onDestroy, so init() must run exactly once for each
        // instance.
        onIntentFilter();
    }

    /**
     * SeekBar
     */
    private void onSeekBar() {
        // The slide bar works as a swipe-to-confirm control: letting go short of the end snaps it
        // back, and a full swipe runs the action for the current buttonValue.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // 滚动时调用
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the hint text visible once the thumb reaches the end.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    textShow.setVisibility(View.VISIBLE);
                }
            }

            // 滚动完成后调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the last two steps count as done: with a max of 100, letting go at 98
                // resets to 0, while 99 or 100 runs the action.
                if (seekBar.getProgress() <= seekBar.getMax() - 2) {
                    seekBar.setProgress(0);
                    textShow.setVisibility(View.VISIBLE);
                    textShow.setTextColor(Color.GRAY);
                } else {
                    // Compares against the labels set in setOrderState, so those text constants
                    // and these checks must match exactly.
                    if (buttonValue.equals("前往客户处")) {
                        onOrderState(buttonValue, 1);
                    } else if (buttonValue.equals("到达客户处")) {
                        // Stores the driver's position at arrival under the order id; verify()
                        // later uses the first stored point as the start of its shortest-route
                        // check. A failed lookup or insert is only logged, and the state request
                        // still goes out.
                        OrderLocation orderLocation = new OrderLocation();
                        try {
                            orderLocation.setLat(Constant.getLocation().getLatitude());
                            orderLocation.setLng(Constant.getLocation().getLongitude());
                            orderLocation.setOrderId(Constant.SharedPreferences(getActivity(), "order_id"));
                            xDaoDb.getInstance().baseInsert(orderLocation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Advances only after the server confirms; onOrderState then calls
                        // setOrderState(2).
                        onOrderState(buttonValue, 2);
                    } else if (buttonValue.equals("代驾出发")) {
                        // Stores a second position when the drive starts; verify() adds it to the
                        // list of route start points.
                        OrderLocation orderLocation = new OrderLocation();
                        try {
                            orderLocation.setLat(Constant.getLocation().getLatitude());
                            orderLocation.setLng(Constant.getLocation().getLongitude());
                            orderLocation.setOrderId(Constant.SharedPreferences(getActivity(), "order_id"));
                            xDaoDb.getInstance().baseInsert(orderLocation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onOrderState(buttonValue, 3);
                    } else if (buttonValue.equals("结束代驾")) {
                        // Ending skips the server status call and goes straight to state 4, which
                        // uploads traces and submits the fare through endOrder.
                        setOrderState(4);
                    }
                }
            }

            // 滚动开始时调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Reloads the saved distance for this order when the screen returns, so the distance fare
     * matches the value kept in the database.
     */
    @Override
    protected void onResume() {
        Rectification de = xDaoDb.getInstance().getRectificationId(order);
        if (de != null) {
            Constant.newSumDistance = de.getSumDistance();
            // Metered orders refresh through the same broadcast the trace service uses, so the
            // receiver's check on waitFor also applies here.
            if (Constant.chargeType > 2) {
                onBroadcast(de.getSumDistance());
            }
        }
        super.onResume();
    }

    /**
     * 广播 委托米数
     */
    private void onBroadcast(float distance) {
        // Picked up by this activity's own receiver, which passes the distance in metres to
        // onDistance.
        Intent intent = new Intent();
        intent.setAction("action.refreshFriend");
        intent.putExtra("distance", distance);
        sendBroadcast(intent);
    }

    /**
     * 判断 点击的建单进行到哪一步
     */
    private void onButtonState(Intent intent) {
        title.setText("正在服务");
        // Missing "order_state" means 0, a freshly accepted order.
        int order_state = intent.getIntExtra("order_state", 0);
        // The final setOrderState call replaces buttonValue and title for any state 0 to 4; the
        // order_type text and image chosen here stay unless that state sets its own.
        if (orderType == 1) {
            buttonValue = "到达客户处";
            textShow.setText("右滑-" + buttonValue);
            title.setText("接单成功");
            order_type.setText("礼貌接待");
        } else {
            buttonValue = "前往客户处";
            textShow.setText("右滑-" + buttonValue);
            title.setText("接单成功");
            order_type.setText("请快速到达客户处，礼貌接待");
            iamgeview.setImageResource(R.drawable.paobu);
        }
        // Only agreed-price orders carry "PRICE"; for metered orders fixedPrice stays 0, so adding
        // it in endOrder does not change their total.
        if (Constant.chargeType == 1 || Constant.chargeType == 2) {
            fixedPrice = Float.parseFloat(intent.getStringExtra("PRICE"));
        }
        // Agreed-price modes hide the fare breakdown and show the agreed amount. Mode 3, mode 4
        // and any other value show the breakdown and load the city tariff.
        switch (Constant.chargeType) {
            case 1:
                valuation.setVisibility(View.INVISIBLE);
                order_price_name_2.setVisibility(View.VISIBLE);
                order_price_name_2.setText("与客户协商一致" + fixedPrice + "元");
                break;
            case 2:
                order_price_name_2.setVisibility(View.VISIBLE);
                order_price_name_2.setText("与客户协商一致" + fixedPrice + "元");
                valuation.setVisibility(View.INVISIBLE);
                break;
            case 3:
                order_price_name_2.setVisibility(View.GONE);
                valuation.setVisibility(View.VISIBLE);
                onNewPrice(under_the_one_time);
                break;
            case 4:
                order_price_name_2.setVisibility(View.GONE);
                valuation.setVisibility(View.VISIBLE);
                onNewPrice(under_the_one_time);
                break;

            default:
                order_price_name_2.setVisibility(View.GONE);
                valuation.setVisibility(View.VISIBLE);
                onNewPrice(under_the_one_time);
                break;
        }
        // Applies the incoming state, which lets a reopened order resume at the right step.
        setOrderState(order_state);
    }

    /**
     * 设置界面
     */
    private void setOrderState(int order_state) {
        // Every case sets buttonValue, which the slide handler matches on, and ends by refreshing
        // the slide hint. Steps run in order 0, 1, 2, 3, 4, with 4 reached only by the final
        // slide.
        orderState = order_state;
        switch (order_state) {
            case 0:
                buttonValue = "前往客户处";
                title.setText("接单成功");
                break;
            case 1:
                buttonValue = "到达客户处";
                title.setText("正在服务");
                iamgeview.setImageResource(R.drawable.paobu);
                break;
            case 2:
                buttonValue = "代驾出发";
                // For metered orders the waiting clock starts as soon as the driver arrives;
                // agreed-price orders never set waitFor here.
                if (Constant.chargeType == 1 || Constant.chargeType == 2) {
                } else {
                    Constant.waitFor = true;
                }
                back.setVisibility(View.GONE);
                order_type.setText("检查车辆 准备出发");
                linear_right.setVisibility(View.VISIBLE);
                image_right.setVisibility(View.VISIBLE);
                iamgeview.setImageResource(R.drawable.dengdai);
                title.setText("正在服务");
                break;
            case 3:
                buttonValue = "结束代驾";
                // Starting the drive stops any waiting, marks the driver as driving and hides
                // cancel. Trace recording starts in mode 1 for metered orders and mode 0 for
                // agreed-price orders, keyed by the order id.
                waitShow();
                Constant.waitFor = false;
                Constant.inDriver = true;
                right.setText("紧急帮助");
                iamgeview.setImageResource(R.drawable.jinxing);
                findViewById(R.id.cancel).setVisibility(View.GONE);
                if (Constant.chargeType > 2) {
                    JJApplication.getInstance().startTrace(1, order);
                } else {
                    JJApplication.getInstance().startTrace(0, order);
                }
                order_type.setText("系好安全带，安全平稳驾驶");
                linear_right.setVisibility(View.VISIBLE);
                image_right.setVisibility(View.VISIBLE);
                title.setText("正在服务");
                break;
            case 4:
                // End sequence: show the loading dialog, upload the raw trace in the background,
                // then stop recording. orderEnd then adds the in-memory trace to the distance and
                // starts the check-and-submit chain.
                loadingDialogShow(false);
                orderOriginalTrace();
                Constant.inDriver = false;
                waitShow();
                right.setText("紧急帮助");
                if (Constant.chargeType > 2) {
                } else {
                    // Agreed-price orders show the stored distance in kilometres, so 5500 metres
                    // shows as "5.5".
                    t_bottom.setText(String.valueOf(Constant.newSumDistance / (1000.0f)));
                }
                JJApplication.getInstance().stopTrace(getActivity());
                orderEnd(Constant.orderTracelist);
                title.setText("正在服务");
                break;
            default:
                break;
        }
        textShow.setText("右滑-" + buttonValue);
    }

    /**
     * Trace
     */
    private void orderEnd(List<LatLng> tempListLatLng) {
        // Adds up the straight-line lengths between consecutive points: points at 0 m, 300 m and
        // 500 m along a road give 300 + 200 = 500 metres. Zero or one point gives 0.
        float distance = 0;
        for (int i = 0; i < tempListLatLng.size(); i++) {
            LatLng l = tempListLatLng.get(i);
            if (i != 0) {
                distance += AMapUtils.calculateLineDistance(tempListLatLng.get(i - 1), l);
            }
        }
        // shown at once, not by broadcast: endOrder reads these views right after verify()
        onDistance(Constant.newSumDistance + distance);
        // verify() ends in getTrace() and then endOrder(), either directly or through a
        // route-calculation callback.
        verify();
    }

    /**
     * Trace
     */
    private void getTrace() {
        // Builds the path sent to the server: the stored corrected points for this order, then the
        // in-memory order trace.
        List<Rectification> list = xDaoDb.getInstance().query("orderId",
                Constant.SharedPreferences(getActivity(), "order_id"), Rectification.class);
        List<LatLng> listLatLng = new ArrayList<LatLng>();
        try {
            // An empty result shows as "[]" and is treated like null, so only the in-memory trace
            // is used.
            if (list != null && !list.toString().equals("[]")) {
                for (int i = 0; i < list.size(); i++) {
                    Rectification rectification = list.get(i);
                    float distance = 0;
                    // A point is kept only if it lies within 1000 m of the previous stored point,
                    // which drops isolated jumps. Example: for A, B and C with B 1500 m from A, B
                    // is dropped, and C is measured against B, not A.
                    if (i != 0) {
                        distance = AMapUtils.calculateLineDistance(
                                new LatLng(list.get(i - 1).getLat(), list.get(i - 1).getLng()),
                                new LatLng(rectification.getLat(), rectification.getLng()));
                    } else {
                        listLatLng.add(new LatLng(rectification.getLat(), rectification.getLng()));
                    }
                    // For the first point the distance stays 0, so it also passes this check.
                    if (distance <= 1000) {
                        listLatLng.add(new LatLng(rectification.getLat(), rectification.getLng()));
                    }
                }
            }
            // Appended after the stored points, so the stored part comes first in the path.
            for (LatLng l : Constant.orderTracelist) {
                listLatLng.add(new LatLng(l.latitude, l.longitude));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building the list failed part way, sending whatever points were collected.
        endOrder(listLatLng);
    }

    /**
     * 校验
     */
    private void verify() {
        // Compares the driven distance with the shortest drive route when the trip clearly moved.
        // Every branch that does not start a route calculation goes straight to getTrace().
        List<NaviLatLng> listStart = new ArrayList<NaviLatLng>();
        List<OrderLocation> list = xDaoDb.getInstance().getByOrderId(OrderLocation.class,
                Constant.SharedPreferences(getActivity(), "order_id"));
        // Without stored positions there is nothing to check against, so submission goes ahead at
        // once.
        if (list == null) {
            getTrace();
            return;
        }
        try {
            for (OrderLocation orderLocation : list) {
                listStart.add(new NaviLatLng(orderLocation.getLat(), orderLocation.getLng()));
            }
            List<NaviLatLng> listMap = new ArrayList<NaviLatLng>();
            listMap.add(new NaviLatLng(Constant.getLocation().getLatitude(), Constant.getLocation().getLongitude()));
            // The first stored point is the arrival position saved by the "到达客户处" slide.
            if (list.size() > 0) {
                LatLng startLatLng = new LatLng(list.get(0).getLat(), list.get(0).getLng());
                LatLng endLatLng = new LatLng(Constant.getLocation().getLatitude(), Constant.getLocation()
                        .getLongitude());
                float distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                // Trips ending within 100 m of that point skip the route check.
                if (distance >= 100) {
                    mAMapNavi = AMapNavi.getInstance(getApplicationContext());
                    mAMapNavi.addAMapNaviListener(this);
                    mAMapNavi.startGPS();
                    // A negative strategy code skips route calculation.
                    int strategy = mAMapNavi.strategyConvert(false, true, false, false, false);
                    if (strategy >= 0) {
                        // Start points are all stored order positions and the end is the current
                        // location. A false return goes straight to getTrace; otherwise the result
                        // comes back in onCalculateRouteSuccess or onCalculateRouteFailure.
                        boolean isSuccess = mAMapNavi.calculateDriveRoute(listStart, listMap, new ArrayList<NaviLatLng>(),
                                strategy);
                        if (!isSuccess) {
                            getTrace();
                        }
                    }
                } else {
                    getTrace();
                }
            } else {
                getTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getTrace();
        }
    }

    /**
     * 算路成功回调
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        // Uses the first route id returned and reads the kilometres that orderEnd just wrote into
        // t_bottom.
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        if (paths.size() > 0) {
            AMapNaviPath path = paths.get(ids[0]);
            int allLength = path.getAllLength();
            // t_bottom holds kilometres with one decimal, so "10.5" becomes 10500 metres.
            BigDecimal actualLength = new BigDecimal(t_bottom.getText().toString()).multiply(new BigDecimal("1000"));
            // Logs a mismatch when the shortest route is more than 500 m longer than the driven
            // distance. With a 12000 m route and 10500 m driven, 11500 > 10500, so it is logged.
            // Submission goes on either way.
            if (allLength - 500 > actualLength.intValue()) {
                String error = Constant.SharedPreferences(getActivity(), "order_id") + "最短轨迹里程："
                        + path.getAllLength() + "实际里程：" + actualLength.toString() + "中途离线次数："
                        + Constant.statistics_alike;
                onError(error);
                getTrace();
            } else {
                getTrace();
            }
        }
    }

    /**
     * Sends the text to the server error log in the background; any exception gives a null result,
     * and nothing else in this method acts on it.
     */
    private void onError(String txt) {
        new BaseAsynTask(this, getActivity(), 0, false) {
            protected Object doInBackground(Object... params) {
                try {
                    return WebService.errorLog(Constant.getUserId(getApplicationContext()), txt);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    /**
     * A failed route calculation must still finish the order, so it goes straight to submission.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        getTrace();
    }

    /**
     * The in-trip waiting toggle appears only for metered orders.
     */
    private void waitShow() {
        if (Constant.chargeType == 1 || Constant.chargeType == 2) {
            wait.setVisibility(View.GONE);
        } else {
            wait.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onAction(View v) {
        // The right-hand title button means cancel before the drive starts and emergency help
        // during and after it, based on orderState.
        switch (v.getId()) {
        case R.id.right:
            if (orderState == 3 || orderState == 4) {
                onHelp();
            } else {
                onCancel();
            }
            break;
        case R.id.back:
            finish();
            break;
        case R.id.navigation:
            if (buttonValue.equals("结束代驾")) {
                // A missing end address, or a zero latitude or longitude, opens the route page
                // with no destination; a destination that fails to build falls back the same way.
                if (positionEndAddress == null || positionEndAddress.latitue == 0 || positionEndAddress.longitude == 0) {
                    AmapNaviPage.getInstance().showRouteActivity(getActivity(),
                            new AmapNaviParams(null, null, null, AmapNaviType.DRIVER), this);
                } else {
                    try {
                        AmapNaviPage.getInstance().showRouteActivity(getActivity(),
                                new AmapNaviParams(null, null, new Poi(positionEndAddress.address, new LatLng(
                                        positionEndAddress.latitue, positionEndAddress.longitude), ""),
                                        AmapNaviType.DRIVER), this);
                    } catch (Exception e) {
                        AmapNaviPage.getInstance().showRouteActivity(getActivity(),
                                new AmapNaviParams(null, null, null, AmapNaviType.DRIVER), this);
                    }
                }
            } else {
                // Before the drive, navigation goes to the pick-up address on the in-app
                // navigation screen.
                Intent nav = new Intent();
                nav.putExtra("type", 1);
                nav.putExtra("entity", positionStartAddress);
                nav.setClass(getActivity(), NavigationActivity.class);
                startActivity(nav);
            }
            break;
        case R.id.wait:
            // Waiting and driving are kept opposite: waiting pauses distance updates in the
            // receiver, and the counter text is filled by later "action.waitFor" broadcasts.
            Constant.waitFor = !Constant.waitFor;
            if (Constant.waitFor) {
                Constant.inDriver = false;
                wait_show.setVisibility(View.VISIBLE);
                wait_show.setText("等待中，已等待--分--秒");
            } else {
                Constant.inDriver = true;
                wait_show.setVisibility(View.GONE);
            }
            wait.setText(Constant.waitFor ? "关闭\n等待" : "中途\n等待");
            break;
        case R.id.dial_tel:// 电话
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // Opens the dialer with the full unmasked number; it is not dialled automatically.
            intent.setData(Uri.parse("tel:" + customerPhone.trim()));
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    private void onIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.waitFor");
        intentFilter.addAction("action.refreshFriend");
        intentFilter.addAction("action_cancel");
        // From API 33 onward a receiver for these non-system actions must declare whether it is
        // exported, so the not-exported flag is passed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRefreshBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Handles distance updates, waiting-time ticks and remote cancellation for this order while
     * the activity is alive.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action)
                return;
            if (action.equals("action.refreshFriend")) {
                // Distance is ignored while waiting, so metres do not build up during a pause.
                if (Constant.waitFor == false) {
                    float distance = intent.getFloatExtra("distance", 0);
                    onDistance(distance);
                }
            } else if (action.equals("action.waitFor")) {
                // Saves the running waiting seconds so that init() can restore them, then updates
                // the waiting fare.
                Long wait_for_time = intent.getLongExtra("wait_for_time", 0L);
                Constant.setSharedPreferencesLong(getActivity(), "waitFor", wait_for_time);
                onWaitFor(wait_for_time);
            } else if (action.equals("action_cancel")) {
                finish();
            }
        }
    };

    /**
     * Loads the city tariff for metered orders; it needs a location with a city, otherwise it only
     * asks the driver to locate again.
     */
    private void onNewPrice(final String under_the_one_time) {
        if (Constant.getLocation() != null && Constant.getLocation().getCity() != null) {
            new AsyncTask<Void, Void, CityPriceInfo>() {
                protected void onPreExecute() {
                    loadingDialogShow(false);
                };

                protected CityPriceInfo doInBackground(Void... params) {
                    try {
                        String userId = Constant.getUserId(getApplicationContext());
                        String city = Constant.getLocation().getCity();
                        // A null under_the_one_time is sent as an empty string.
                        if (under_the_one_time == null) {
                            return WebService.getNewPrice(userId, city, "", order);
                        }
                        return WebService.getNewPrice(userId, city, under_the_one_time, order);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                };

                // A network failure closes the screen, while a server rejection only shows its
                // message and leaves cityPrice null.
                protected void onPostExecute(CityPriceInfo result) {
                    onDismiss();
                    if (result != null) {
                        if (result.isBack()) {
                            onValue(result);
                        } else {
                            JJApplication.showMessage(result.getMessage());
                        }
                    } else {
                        JJApplication.showMessage();
                        finish();
                    }
                };
            }.execute();
        } else {
            JJApplication.showMessage("重新定位");
        }
    }

    /**
     * Shows the starting price and the kilometres it covers, then recalculates both fares now that
     * a tariff is known.
     */
    private void onValue(CityPriceInfo result) {
        cityPrice = result;
        o_top.setText(String.valueOf(result.getQiBuJia()));
        o_bottom.setText(String.valueOf(result.getGongLiShu()));
        // The stored distance, when present, sets the distance fare.
        Rectification re = xDaoDb.getInstance().getRectificationId(order);
        if (re != null) {
            onDistance(re.getSumDistance());
        }
        // Constant.waitTime was restored from preferences in init().
        onWaitFor(Constant.waitTime);
    }

    /**
     * Turns waiting seconds into whole minutes and a fee. Example: 750 s is 12 minutes; with 10
     * free minutes, a 5-minute step and a price of 2, that gives (2/5)+1 = 1 step, so 2.0.
     */
    private void onWaitFor(Long time) {
        long minute = time / 60;// 分
        if (cityPrice != null) {
            // Below the free time the fee view keeps its earlier text.
            if (minute >= cityPrice.getFreeTime()) {
                long waitCharge = ((minute - cityPrice.getFreeTime()) / cityPrice.getWaitTime()) + 1;
                float waitPrice = waitCharge * cityPrice.getWaitPrice();
                three_top.setText(String.valueOf(waitPrice));
            }
        }
        three_bottom.setText(String.valueOf(minute));
        wait_show.setText("等待中，已等待" + time / 60 + "分" + time % 60 + "秒");
    }

    /**
     * Shows the extra-distance fee and the distance in kilometres. Going through the float's
     * string keeps the BigDecimal to the digits shown.
     */
    private void onDistance(float distance) {
        float actualDistance = distance / 1000;// 公里
        BigDecimal bd = new BigDecimal(String.valueOf(actualDistance));
        if (cityPrice != null) {
            try {
                // Only kilometres beyond the base distance cost extra.
                if (actualDistance > cityPrice.getGongLiShu().floatValue()) {
                    // Extra kilometres are split into billing steps rounded up, then multiplied by
                    // the step price. Example: 7.35 km with 3 base km, a 2 km step and a step
                    // price of 1.5 gives 4.35/2 = 2.175, rounded up to 3, so 4.5 shows as "4.50".
                    BigDecimal charge = bd.subtract(cityPrice.getGongLiShu()).divide(cityPrice.getmGongLiShu(), 0, BigDecimal.ROUND_UP)
                            .setScale(0, BigDecimal.ROUND_UP).multiply(cityPrice.getmPrice());
                    t_top.setText(charge.setScale(2, BigDecimal.ROUND_UP).toString());
                } else {
                    t_top.setText("0");
                }
            } catch (Exception e) {

            }
        } else {
            t_top.setText("0");
        }
        // The distance is cut, not rounded, to one decimal, so 7.35 shows as "7.3". The route
        // check and the fare submission read this text back.
        bd = bd.setScale(1, BigDecimal.ROUND_DOWN);
        t_bottom.setText(bd.toString());
    }

    /**
     * First step of cancelling: fetch the list of cancel reasons, then offer them through
     * onCancelOk.
     */
    private void onWebCancel() {
        new AsyncTask<Void, Void, CancelReason>() {
            protected void onPreExecute() {
                loadingDialogShow(true);
            }

            protected CancelReason doInBackground(Void... params) {
                try {
                    return WebService.onWebCancel(order, Constant.getUserId(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(CancelReason result) {
                onDismiss();
                if (result != null) {
                    if (result.isBack()) {
                        onCancelOk(result.getList());
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
            }
        }.execute();
    }

    /**
     * Offers two help options; the first opens the phone-help web page and the second a text page.
     */
    private void onHelp() {
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle("紧急帮助");
        List<String> list = new ArrayList<String>();
        list.add("电话求助");
        list.add("事故处理");
        alertDialog.setAdapter(list);
        alertDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                case 0:
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("URL", Constant.url + "/telhelppage.aspx");
                    break;
                case 1:
                    intent.setClass(getActivity(), TextShowActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("title", "温馨提示");
                    break;
                default:
                    break;
                }
                alertDialog.dismiss();
                startActivity(intent);
            }
        });
    }

    /**
     * Asks for confirmation before asking the server for cancel reasons.
     */
    private void onCancel() {
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle("确认取消");
        alertDialog.setMessage("是否取消订单？");
        alertDialog.setButtonText(alertDialog.button_left, "确认");
        alertDialog.setButtonText(alertDialog.button_right, "取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onWebCancel();
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Lists the reason texts in server order, so a tapped position maps straight to the same
     * entry.
     */
    private void onCancelOk(final List<CancelReason.Cancel> list) {
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle("取消原因");
        List<String> listString = new ArrayList<String>();
        for (CancelReason.Cancel c : list) {
            listString.add(c.getCancelreason());
        }
        alertDialog.setAdapter(listString);
        alertDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.dismiss();
                cancelOrder(String.valueOf(list.get(position).getCancelreason()));
            }
        });
    }

    /**
     * Sends the chosen reason. On success it also tells the background service over the socket and
     * closes the screen.
     */
    private void cancelOrder(final String message) {
        new AsyncTask<Void, Void, Message>() {
            protected void onPreExecute() {
                loadingDialogShow(false);
            };

            protected Message doInBackground(Void... params) {
                try {
                    return WebService.cancelOrder(order, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Message result) {
                onDismiss();
                if (result != null) {
                    if (result.isBack()) {
                        try {
                            IndexActivty.iBackService.sendMessage(Constant.getSocket(getActivity(), "quxiao", order, "0",
                                    message));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        JJApplication.showMessage("取消订单成功！");
                        finish();
                    } else {
                        // An order the server reports as already cancelled or finished also closes
                        // the screen.
                        if (result.getMessage().equals("订单已取消或已完成")) {
                            finish();
                        } else {
                            JJApplication.showMessage("取消订单失败！");
                        }
                    }
                } else {
                    JJApplication.showMessage("取消订单失败！");
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * 结束订单
     */
    private void endOrder(final List<LatLng> linepoints) {
        // Adds up the fare from the breakdown views and submits it with the path as JSON. Every
        // view text must parse as a decimal here, otherwise the exception returns null and a
        // generic message is shown.
        new AsyncTask<Void, Void, Message>() {
            protected Message doInBackground(Void... params) {
                try {
                    String t_top_message = t_top.getText().toString();
                    String onetime_message = o_top.getText().toString();
                    String waitTime_message = three_top.getText().toString();
                    // Total is the starting price plus the distance fee, the waiting fee and
                    // fixedPrice; the same total is sent in both amount fields.
                    BigDecimal bd = Arith.add(onetime_message, t_top_message).add(new BigDecimal(waitTime_message))
                            .add(new BigDecimal(String.valueOf(fixedPrice)));
                    String value = bd.toString();
                    Gson gson = new Gson();
                    String json = gson.toJson(linepoints);

                    // Runs on the worker thread and reads the view text that onDistance and
                    // onWaitFor wrote earlier, so those must be filled in before this call.
                    return WebService.onDriveover(order, json, t_bottom.getText().toString(), three_bottom.getText()
                            .toString(), value, value, o_bottom.getText().toString(), o_top.getText().toString(),
                            t_bottom.getText().toString(), t_top.getText().toString(), three_top.getText()
                                    .toString(), Constant.getLocation().getAddress(), Constant.getLocation()
                                    .getCity());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(Message result) {
                onDismiss();
                // The slide bar resets whatever the result, so the driver can slide again after a
                // failure.
                seekBar.setProgress(0);
                if (result != null) {
                    if (result.isBack()) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderInfoActivity.class);
                        intent.putExtra("order_id", order);
                        startActivity(intent);
                        // After success, the per-order globals, the order id and the saved waiting
                        // time are cleared so the next order starts from zero; the order details
                        // screen opens first.
                        clear();
                        SharedPreferences.Editor edit = Constant.SharedPreferences(getActivity());
                        edit.remove("waitFor");
                        edit.commit();
                        finish();
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
            };
        }.execute();
    }

    /**
     * 上传原始轨迹
     */
    private void orderOriginalTrace() {
        // Sends every raw trace row for the order, plus a summary of the summed distance and a
        // memory report, to the server. The result goes to updateViews as type 1.
        new BaseAsynTask(this, getActivity(), 1, false, false) {
            protected Object doInBackground(Object... params) {
                Message message = null;
                try {
                    List<DBTraceLocationTable> list = xDaoDb.getInstance().query("orderId", order,
                            DBTraceLocationTable.class);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("order", order);
                    // The summary string is "distance:memory"; with no rows it records 0.0 and a
                    // no-data marker instead.
                    if (list != null) {
                        float disTrance = 0;
                        for (int i = 0; i < list.size(); i++) {
                            DBTraceLocationTable t = list.get(i);
                            disTrance += t.getSum_distance();
                        }
                        map.put("distanceTrace", disTrance + ":" + Memory.displayBriefMemory(getBaseContext()));
                    } else {
                        map.put("distanceTrace", 0.0f + ":数据库没有数据:" + Memory.displayBriefMemory(getBaseContext()));
                    }
                    Gson gson = new Gson();
                    // A null list serialises as the JSON literal null.
                    String json = gson.toJson(list);
                    map.put("jsontext", json);
                    message = WebService.onGetInfo(map, "orderTrace", Message.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return message;
            }

        }.execute();
    }

    /**
     * Trace
     */
    private void onLBSTraceClient() {
        // Sends the raw points for this order to the AMap trace-correction service and shows the
        // corrected distance or the error as a toast.
        List<DBTraceLocationTable> lists = xDaoDb.getInstance().query("orderId", order, DBTraceLocationTable.class);
        if (lists == null) {
            return;
        }
        List<TraceLocation> mTraceList = new ArrayList<TraceLocation>();
        for (int i = 0; i < lists.size(); i++) {
            DBTraceLocationTable t = lists.get(i);
            // Points with a zero bearing or zero speed are left out of the correction request.
            if (t.getBearing() != 0 && t.getSpeed() != 0) {
                TraceLocation location = new TraceLocation();
                location.setBearing(t.getBearing());
                location.setLatitude(t.getLat());
                location.setLongitude(t.getLng());
                location.setSpeed(t.getSpeed());
                location.setTime(t.getTime());
                mTraceList.add(location);
            }
        }
        // Results are only shown to the user; nothing is stored.
        LBSTraceClient.getInstance(getActivity()).queryProcessedTrace(100, mTraceList, LBSTraceClient.TYPE_AMAP,
                new TraceListener() {

                    @Override
                    public void onRequestFailed(int lineID, String errorInfo) {
                        JJApplication.showMessage("纠偏失败" + errorInfo);
                    }

                    @Override
                    public void onTraceProcessing(int lineID, int index, List<LatLng> points) {

                    }

                    @Override
                    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
                        JJApplication.showMessage("纠偏成功" + distance + ":" + linepoints.size());
                        System.out.println("----:" + linepoints.toString());
                    }
                });
    }

    /**
     * Resets every shared per-order distance, waiting and trace value, and removes the saved order
     * id.
     */
    private void clear() {
        Constant.sumDistance = 0f;
        Constant.waitFor = false;
        Constant.waitTime = 0l;
        Constant.inDriver = false;
        Constant.tempListLatLng.clear();
        Constant.orderTracelist.clear();
        Constant.statistics_alike = 0;
        Constant.inconformity = 0;
        Constant.rectifyDistance = 0f;
        Constant.distanceState = false;
        Constant.newSumDistance = 0f;
        SharedPreferences.Editor edit = Constant.SharedPreferences(getActivity());
        edit.remove("order_id");
        edit.commit();
    }

    /**
     * Tells the background service over the socket, then reports the step to the server. Only a
     * confirmed reply moves the screen to type, and any exception gives a null result and a
     * generic message.
     */
    private void onOrderState(final String state, final int type) {
        new AsyncTask<Void, Void, Message>() {
            protected void onPreExecute() {
                loadingDialogShow(false);
            };

            protected Message doInBackground(Void... params) {
                try {
                    IndexActivty.iBackService.sendMessage(Constant.getSocket(getActivity(), "fendan", order));
                    return WebService.onOrderState(order, state, Constant.getLocation().getAddress());
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onPostExecute(Message result) {
                onDismiss();
                // Resets the slide bar whether the request succeeded or not.
                seekBar.setProgress(0);
                if (result != null) {
                    if (result.isBack()) {
                        setOrderState(type);
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
            };
        }.execute();

    }

    /**
     * Stops trace recording, unregisters the receiver added in init(), and releases the navigator
     * if verify() created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JJApplication.getInstance().stopTrace(getActivity());
        unregisterReceiver(mRefreshBroadcastReceiver);
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
            mAMapNavi.destroy();
        }
        mAMapNavi = null;
    }

    /**
     * Back is blocked while an order is active, except in debug builds.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constant.DEBUG) {
                return super.onKeyDown(keyCode, event);
            }
            JJApplication.showMessage("正在接单中");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles background task results by type: type 1, from the raw trace upload, shows only
     * server rejections. A null result shows the generic message.
     */
    @Override
    public void updateViews(int type, Object obj) {
        if (obj != null) {
            switch (type) {
            case 1:
                Message message = (Message) obj;
                if (message.isBack() == false) {
                    JJApplication.showMessage(message.getMessage());
                }
                break;
            default:
                break;
            }
        } else {
            JJApplication.showMessage();
        }
    }

    /**
     * Navigation and route-page callbacks from here down are required by the interfaces, and this
     * screen does not use them.
     */
    @Override
    @Deprecated
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo navigationInfoAfterLunch) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo data) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] info) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] info) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onExitPage(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int type) {

    }

    @Override
    public void onPlayRing(int type) {

    }

    @Override
    public void onArriveDestination(boolean isEmulator) {

    }

    @Override
    public void onReCalculateRoute(int type) {

    }

    @Override
    public void onMapTypeChanged(int type) {

    }

    /**
     * Returning null keeps the route page's default views.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public void onStrategyChanged(int strategy) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Returns the activity itself as the context for dialogs, preferences and intents.
     */
    @Override
    protected Context getActivity() {
        return this;
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {

    }
}
