/*
 * Home screen for both drivers and customers. It loads the signed-in user's profile from the web
 * service, then fills the side drawer, the title-bar status label and the content fragment
 * according to the returned user type and verification state. Startup is driven by broadcasts:
 * init registers a receiver, and the first "action.second" tick that finds a location runs
 * onLocationState once, which binds the background socket service, checks for an app update and
 * fetches the profile. Messages from that service arrive through MessageBackReciver and become
 * order lookups, re-broadcasts, spoken payment notices and dialogs. BaseAsynTask requests are
 * handled in updateViews under the number passed to their constructor, and most state is shared
 * through fields here and static fields of Constant.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.google.gson.reflect.TypeToken;
import com.niceapp.lib.tagview.widget.SecurityCodeView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.IBackService;
import org.oblator.com.R;
import org.oblator.com.adapter.DingdanListAdapter;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.DBaoxianModel;
import org.oblator.com.entity.IndexAD;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.PersonalCenterinfo;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.entity.Undone;
import org.oblator.com.entity.UpdateInfo;
import org.oblator.com.entity.WaitingInfo;
import org.oblator.com.socket.BackService;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.fragment.CPlaceOrderFragment;
import org.oblator.com.transaction.activity.fragment.MapViewFragment;
import org.oblator.com.transaction.activity.fragment.WebViewFragment;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.LoadingDialog;
import org.oblator.com.transaction.customview.Rn_ViewAlertDialog;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.ExitManager;
import org.oblator.com.util.TTSController;
import org.oblator.com.util.Utils;
import org.oblator.com.util.Vibration;
import org.oblator.com.webservice.WebService;
import org.xutils.x;

/**
 * 作用  :首页
 */
public class IndexActivty extends FragmentActivity implements AsyncUpdate, RadioGroup.OnCheckedChangeListener, View.OnClickListener, SecurityCodeView.InputCompleteListener {
    private TextView gengduo;
    private TextView title;
    private DrawerLayout mDrawerLayout;
    private TextView right;
    public static DingdanListAdapter adapter;
    ImageView tupian;
    TextView name, tel,  gongsi, renzheng, city;
    ImageView guanggaourl, img_dian,img_sz;
    /**
     * Ad link taken from the profile response in getUser; it stays null until a profile has
     * loaded, and the ad image click passes it as the web view URL.
     */
    private String url_address;
    RadioGroup radiogroup;
    /**
     * Both fragments go into the same container, R.id.id_content, and are hidden or shown rather
     * than replaced, so each keeps its state. indexFragment is created once, and its class depends
     * on which path creates it first: setDefaultFragment or the first radio button.
     */
    private Fragment mapFragment, indexFragment;
    /**
     * Reassigned each time a transaction begins, because a FragmentTransaction can be committed
     * only once.
     */
    FragmentTransaction transaction;
    /**
     * Intent for BackService; it is built in init but bound only later, in onStartService.
     */
    private Intent mServiceIntent;
    /**
     * Filter for the heartbeat and message actions of BackService; it is used with the local
     * broadcast manager, not with the activity-wide receiver set up in onIntentFilter.
     */
    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalBroadcastManager;
    Button btn_xiadan;
    ImageView state;
    LinearLayout authenticationEvents;
    private AnimationDrawable recordingTransition;
    ImageView arrow;
    RelativeLayout qualifications;
    LinearLayout zhanghu, baoyueayout, chuxianid, linear_bottom, fapiao, quan;
    TextView denominate;
    /**
     * alertDialog is shared by the network-loss and channel dialogs and is dismissed in onDestroy.
     * alertGPS is dismissed in onResume once GPS is on. alertMemory holds the insurance offer.
     */
    public ViewAlertDialog alertDialog, alertGPS, alertMemory;
    SharedPreferences.Editor editor;

    /**
     * Login, registration and password-reset dialog built by landingJudgment. The countdown branch
     * of mRefreshBroadcastReceiver and updateViews both write into it, so it must exist before
     * those paths run.
     */
    Rn_ViewAlertDialog alertDialog_y;
    /**
     * Shared Intent reused for most screen launches. Extras put for one screen stay on the object,
     * and later launches carry them too. Example: "ypstat" from an authentication click is still
     * present when the same object next targets DistanceSettingActivty.
     */
    Intent intent = new Intent();
    /**
     * Static binder proxy for BackService. The conn callbacks set it on connect and clear it on
     * disconnect, so it is null before binding completes.
     */
    public static IBackService iBackService;
    /**
     * Second Intent, used only for the payment notice dialogs in MessageBackReciver, so those
     * launches do not disturb the shared intent field.
     */
    Intent intents = new Intent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before init, because init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);
        // Registered with ExitManager so that ExitManager.exit() can close this screen together
        // with the others when the user quits.
        ExitManager.getInstance().addActivity(this);
        // init only wires views and receivers. The profile load and service binding wait for the
        // first location tick delivered to mRefreshBroadcastReceiver.
        init();
        onGPS();

    }

    /**
     * Asks the server whether the driver has bought insurance. Type 5 lands in updateViews, where
     * a false isbuybaoxian builds the insurance offer. getUser calls it only when utype is 0.
     */
    private void onGet() {
        new BaseAsynTask(IndexActivty.this, getActivity(), 5, true) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The driver id comes from Constant.getUserId; an exception anywhere in the
                    // request is swallowed, and null is returned, which case 5 ignores.
                    map.put("sid", Constant.getUserId(getApplicationContext()));//司机id
                    return WebService.onGetInfo(map, "getsijibxinfo", DBaoxianModel.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    /**
     * Prepares a two-button, non-cancellable offer: the left button dismisses and opens the
     * insurance service screen, and the right button only dismisses.
     */
    private void onAnQuTuan() {
        alertMemory = new ViewAlertDialog(this, false, false);
        alertMemory.setTitle("获得保险");
        alertMemory.setMessage("保障总额60万");
        alertMemory.setButtonText(alertMemory.button_left, "去参加");
        alertMemory.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertMemory.dismiss();
                startActivity(new Intent(getActivity(), DBaoXianServiceActivty.class));

            }
        });
        alertMemory.setButtonText(alertMemory.button_right, "取 消");
        alertMemory.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertMemory.dismiss();
            }
        });

    }


    /**
     * Sets up the TTS controller, shows a non-cancellable loading dialog, and finds the views. The
     * loading dialog stays up until onLocationState or the profile callback in getUser calls
     * onDismiss.
     */
    private void init() {// 初始化

        controller.init();
        loadingDialogShow(false);
        title = (TextView) findViewById(R.id.title_name);
        right = (TextView) findViewById(R.id.right_text);
        // The status label stays invisible until getUser learns the user type; for drivers it
        // becomes visible, and for customers it depends on ypstat.
        right.setVisibility(View.INVISIBLE);
        right.setText("未听单");
        state = (ImageView) findViewById(R.id.img_state);
        right.setOnClickListener(this);
        gengduo = (TextView) findViewById(R.id.left);
        gengduo.setOnClickListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        // Drawer header views are looked up through mDrawerLayout, since they sit inside the
        // drawer layout.
        tupian = (ImageView) mDrawerLayout.findViewById(R.id.tupian);
        name = (TextView) mDrawerLayout.findViewById(R.id.siji_name);
        tel = (TextView) mDrawerLayout.findViewById(R.id.sijitelid);
        gongsi = (TextView) mDrawerLayout.findViewById(R.id.gongsiid);
        renzheng = (TextView) mDrawerLayout.findViewById(R.id.isrenzhengid);
        city = (TextView) mDrawerLayout.findViewById(R.id.cityid);
        guanggaourl = (ImageView) findViewById(R.id.urlimg);
        radiogroup = (RadioGroup) findViewById(R.id.radio_group);
        btn_xiadan = (Button) findViewById(R.id.sendsingle);
        authenticationEvents = (LinearLayout) findViewById(R.id.ziliaoid);
        arrow = (ImageView) findViewById(R.id.arrow);
        qualifications = (RelativeLayout) findViewById(R.id.qualifications);
        zhanghu = (LinearLayout) findViewById(R.id.zhanghu);
        baoyueayout = (LinearLayout) findViewById(R.id.baoyueayout);
        chuxianid = (LinearLayout) findViewById(R.id.chuxianid);
        fapiao = (LinearLayout) findViewById(R.id.kaipiao);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        quan = (LinearLayout) findViewById(R.id.quan);
        denominate = (TextView) mDrawerLayout.findViewById(R.id.denominate);
        radiogroup.setOnCheckedChangeListener(this);
        img_dian = (ImageView) findViewById(R.id.img_dian);
        img_sz= (ImageView) findViewById(R.id.img_sz);
        // The local broadcast manager and service intent are prepared here, but the receiver is
        // registered and the service is bound only in onStartService.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mServiceIntent = new Intent(this, BackService.class);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BackService.HEART_BEAT_ACTION);
        mIntentFilter.addAction(BackService.MESSAGE_ACTION);
        // Registers the tick, network-state and countdown receiver for the whole life of the
        // activity; onDestroy unregisters it.
        onIntentFilter();

    }

    /**
     * Creates the message receiver, registers it for heartbeat and message actions, then binds
     * BackService with auto-create; conn stores the binder in iBackService. It runs once, from
     * onLocationState, which the oneState flag guards.
     */
    private void onStartService() {

        mReciver = new MessageBackReciver(mResultText);
        mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
        bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);

    }

    /**
     * Reverses onStartService. onDestroy calls it only when mReciver is non-null, that is, after
     * onStartService ran, so it never unbinds a connection that was not bound.
     */
    protected void onStopService() {
        unbindService(conn);
        mLocalBroadcastManager.unregisterReceiver(mReciver);
    }

    /**
     * Checks only the GPS provider; network location does not count. When GPS is off, it prepares
     * a dialog whose left button opens the location settings.
     */
    @SuppressLint("Wakelock")
    private void onGPS() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            alertGPS = new ViewAlertDialog(this, false, false);
            alertGPS.setTitle("提示");
            alertGPS.setMessage("当前GPS未打开，请打开GPS");
            alertGPS.setButtonText(alertGPS.button_left, "去设置");
            alertGPS.button_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // NEW_TASK is set because the launch goes through the application context
                    // rather than the activity; Android requires that flag for starts from a
                    // non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                }
            });

        }
    }

    /**
     * Builds the "network unstable" dialog for the type_location 0 broadcast. Its only configured
     * button opens the system network settings.
     */
    private void onNone() {
        alertDialog = new ViewAlertDialog(this, false, false);
        alertDialog.setTitle("360温馨提示");
        alertDialog.setMessage("网络数据波动!");
        alertDialog.button_left.setVisibility(View.VISIBLE);
        alertDialog.button_left.setText("手动设置网络");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 进入无线网络配置界面
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    // This assigns the shared intent field itself, so later navigation starts from
                    // this fresh Intent and loses any extras gathered earlier.
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);// 3.0以上打开设置界面
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName("android.settings.WIFI_SETTINGS", "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);

                }
                startActivity(intent);

            }
        });
    }

    /**
     * First-location startup, reached once per activity instance through oneState. The order is:
     * drop the loading dialog, bind the socket service, check the version, then fetch the profile
     * with the province and city that getLocationInfo just copied into Constant.
     */
    private void onLocationState() {
        onDismiss();
        onStartService();
        checkUpdate();
        getUser(Constant.getUserId(getApplicationContext()),
                Constant.proviceinfo, Constant.cityinfo);
    }

    /**
     * Reads this package's versionName and passes it to versionUpdate, which asks the server
     * whether a newer build exists.
     */
    private void checkUpdate() {

        PackageManager pm = getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pinfo.versionName;
        versionUpdate(versionName);
    }

    /**
     * The three custom actions are sent by other parts of the app. "action.second" acts as a
     * periodic tick, "action.none.location" carries network state in type_location, and
     * "action.waitForOrderGGTime" carries the countdown seconds.
     */
    private void onIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.second");
        intentFilter.addAction("action.none.location");
        intentFilter.addAction("action.waitForOrderGGTime");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        // Handles the views that init registers with setOnClickListener: the drawer toggle and the
        // title-bar status label.
        switch (view.getId()) {
            case R.id.left:// 左侧个人信息
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.right_text://认证司机
                // With no stored user id, the login dialog opens instead of any authentication
                // screen.
                if (Constant.getUserId(getActivity()) == null) {
                    landingJudgment();
                } else {
                    String text = right.getText().toString();
                    // These three labels are set by getUser for ypstat 0, 4 and 3, and all of them
                    // lead to the authentication screen.
                    if (text.equals("认证司机") || text.equals("未通过审核") || text.equals("审核中")) {
                        //启动认证司机
                        if (refresh == false) {
                            getLocationInfo();
                            getUser(Constant.getUserId(getApplicationContext()), Constant.proviceinfo, Constant.cityinfo);
                            refresh = true;
                        }
                        // ypstat is sent as a string. It is the value from the previous profile
                        // load, because the getUser call just above finishes later.
                        intent.putExtra("ypstat", "" + ypstat);
                        intent.setClass(this, AuthenticationActivty.class);
                        startActivity(intent);
                    } else if (text.equals("成为司机")) {
                        intent.putExtra("ypstat", "" + ypstat);
                        intent.setClass(this, AuthenticationActivty.class);
                        startActivity(intent);
                    }else {
                        //距离设置
                        intent.putExtra("renzheng", renzheng.getText().toString());
                        intent.setClass(this, DistanceSettingActivty.class);
                        startActivity(intent);

                    }
                }
                break;
        }
    }

    private void getUndoneOrder() {
        // Runs on every onResume. Customers (utype 1) and drivers use different endpoints, and any
        // exception becomes a null result.
        new AsyncTask<Void, Void, Undone>() {

            @Override
            protected Undone doInBackground(Void... params) {
                try {
                    if (Constant.utype == 1) {
                        return WebService.getUUndone(Constant.getUserId(IndexActivty.this));
                    }
                    return WebService.getUndone(Constant.getUserId(IndexActivty.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Undone result) {
                super.onPostExecute(result);
                // A successful result is kept in undone for unfinishedStart; a null result only
                // shows the app's generic failure message.
                if (result != null) {
                    undone = result;
                    if (undone.isBack()) {
                        //提示有进行中的订单
                        unfinishedShow();
                        return;
                    }
                } else {
                    JJApplication.showMessage();
                }
            }
        }.execute();
    }

    /**
     * Dispatches clicks on the drawer and menu entries by view id; unknown ids fall to default and
     * do nothing.
     */
    public void onAction(View view) {

        switch (view.getId()) {
            case R.id.ziliaoid:// 司机个人信息

                if (Constant.getUserId(getActivity()) == null) {
                    landingJudgment();
                } else {
                    // A profile refresh happens only once until getUser clears refresh. With a
                    // province and a city it sends both; with no province it sends empty strings;
                    // with a province but no city it skips the refresh and leaves refresh false.
                    if (refresh == false && Constant.getLocation() != null) {
                        if (Constant.getLocation().getProvince() != null) {
                            if (Constant.getLocation().getCity() != null) {
                                getUser(Constant.getUserId(getApplicationContext()),
                                        Constant.getLocation().getProvince(),
                                        Constant.getLocation().getCity());
                                refresh = true;
                            }
                        } else {
                            getUser(Constant.getUserId(getApplicationContext()), "", "");
                            refresh = true;
                        }

                    }
                    // The branch uses the ypstat from the last completed profile load, not the
                    // refresh just launched. A value of 1 opens the already-verified screen, and
                    // any other value opens authentication.
                    if (ypstat == 1) {

                        intent.setClass(this, AlreadyAuthenticationActivty.class);
                        startActivity(intent);

                    } else {
                        intent.putExtra("ypstat", "" + ypstat);
                        intent.setClass(this, AuthenticationActivty.class);
                        startActivity(intent);

                    }
                }

                break;
            case R.id.shezhiid://距离设置

                intent.setClass(this, DistanceSettingActivty.class);
                intent.putExtra("renzheng", renzheng.getText().toString());
                startActivity(intent);

                break;
            // Both ids share one handler. Constant.saoma, copied from the profile, being 0 means
            // the QR feature is not yet offered in the user's city.
            case R.id.erweima:// 二维码
            case R.id.tv_xd:
                if (Constant.getUserId(getApplicationContext()) == null) {
                    intent.setClass(this, LoginActivty.class);
                    startActivity(intent);
                } else {
                    if (Constant.saoma == 0) {
                        JJApplication.showMessage("该城市尚未开通,敬请期待");
                    } else {
                        intent.setClass(this, MyQrCodeActivty.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.chuxianid:// 出险报案
                intent.setClass(this, ChuxianbaoanActivty.class);
                startActivity(intent);
                break;
            case R.id.dingdanid:// 订单中心
                if (Constant.getUserId(getApplicationContext()) == null) {
                    landingJudgment();
                } else {
                    intent.setClass(this, OrderCenterActivty.class);
                    startActivity(intent);
                }
                break;
            case R.id.qualifications:
                if (Constant.getUserId(getApplicationContext()) == null) {
                    intent.setClass(this, LoginActivty.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, CaptainActivty.class);
                    startActivity(intent);
                }
                break;
            case R.id.zhanghu:// 我的账户
                //去登录功能
                if (Constant.getUserId(getApplicationContext()) == null) {
                    intent.setClass(this, LoginActivty.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, MyzhanghuActivty.class);
                    startActivity(intent);
                }

                break;
            case R.id.buildsingle:// 无任务下单
                //去登录功能
                if (Constant.getUserId(getApplicationContext()) == null) {
                    intent.setClass(this, LoginActivty.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, BuildsingleActivty.class);
                    startActivity(intent);
                }

                break;
            case R.id.baoyueayout:
                if (Constant.getUserId(getApplicationContext()) == null) {
                    intent.setClass(this, LoginActivty.class);
                    startActivity(intent);
                } else {
                    intent.setClass(this, DDquanAndBxActivty.class);
                    startActivity(intent);
                }

                break;
            // The location is refreshed first, so the pricing page URL uses the current
            // Constant.cityinfo as its city query value.
            case R.id.jijia://计价说明
                getLocationInfo();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("city", Constant.cityinfo);
                intent.putExtra("URL", Constant.url + "/PriceexPlain.aspx?city=" + Constant.cityinfo);
                intent.putExtra("state", true);
                startActivity(intent);
                break;
            case R.id.tuijian:// 推荐

                // Customers (utype 1) get a fresh local Intent for the share screen, so the shared
                // intent's extras are not involved. Other users reuse the shared intent with type
                // 0.
                if (Constant.utype == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "http://www.share.example");
                    intent.putExtra("text", "新代驾，新选择，更实惠，更时尚");
                    intent.setClass(getActivity(), New_ShareActivty.class);
                    startActivity(intent);
                } else {
                    //推荐乘客
                    intent.setClass(this, RecommendIndexActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }

                break;
            case R.id.kaipiao:
                if (Constant.getUserId(getActivity()) == null) {
                    landingJudgment();

                } else {
                    intent.setClass(this, InvoiceApplyActivty.class);
                    startActivity(intent);
                }

                break;
            case R.id.sendsingle:// 发单按钮
                showNoticeDialog();
                break;
            // url_address is still null if no profile has loaded yet.
            case R.id.ggurl://广告图片
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("URL", url_address);
                intent.putExtra("state", false);
                startActivity(intent);

                break;
            case R.id.quan:
                intent.setClass(this, CPromocodeActivty.class);
                startActivity(intent);
                break;
            case R.id.tv_tooling_paid:
                intent.setClass(this, BuyClothesActivty.class);
                startActivity(intent);
                break;
            case R.id.tv_bx://保险
                intent.setClass(getActivity(), DBaoXianServiceActivty.class);
                startActivity(intent);

                break;
            case R.id.tv_dq:
                intent.setClass(getActivity(), New_UseChanQuanActivty.class);
                startActivity(intent);
                break;
            case R.id.tv_jm:

                intent.setClass(this, CaptainActivty.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Opens no dialog: logged-out users go to the login screen and logged-in users go to the
     * order-sending screen.
     */
    private void showNoticeDialog() {
        //去登录功能
        if (Constant.getUserId(getApplicationContext()) == null) {
            intent.setClass(this, LoginActivty.class);
            startActivity(intent);
        } else {
            intent.setClass(this, SendsingleActivty.class);
            startActivity(intent);
        }

    }

    /**
     * 作用 :替换fragment
     */
    private boolean showFragment = false;

    /**
     * ustate is the user type from the profile. With 0 (driver), the bottom bar and radio group
     * are visible and a WebViewFragment is created; otherwise both are hidden and a
     * CPlaceOrderFragment is created. If indexFragment already exists, it is shown whatever its
     * class.
     */
    protected void setDefaultFragment(int ustate) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (ustate == 0) {
            linear_bottom.setVisibility(View.VISIBLE);
            radiogroup.setVisibility(View.VISIBLE);
            if (indexFragment != null) {
                transaction.show(indexFragment);
            } else {
                indexFragment = new WebViewFragment();

                transaction.add(R.id.id_content, indexFragment);
            }
            // commitAllowingStateLoss is used because this runs from an AsyncTask callback, which
            // may fire after the activity state has been saved; a plain commit would throw then.
            transaction.commitAllowingStateLoss();
        } else {
            linear_bottom.setVisibility(View.GONE);
            radiogroup.setVisibility(View.GONE);
            if (indexFragment != null) {
                transaction.show(indexFragment);
            } else {
                indexFragment = new CPlaceOrderFragment();
                transaction.add(R.id.id_content, indexFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Lazily creates each tab's fragment on first selection and afterwards only hides and
        // shows, so switching tabs keeps each fragment's state.
        transaction = getSupportFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.radio_button1:
                if (mapFragment != null) {
                    transaction.hide(mapFragment);
                }
                if (indexFragment == null) {
                    if (showFragment) {
                        indexFragment = new WebViewFragment();
                    } else {
                        indexFragment = new MapViewFragment();
                    }
                    transaction.add(R.id.id_content, indexFragment);
                } else {
                    transaction.show(indexFragment);
                }
                break;
            case R.id.radio_button2:
                if (indexFragment != null) {
                    transaction.hide(indexFragment);
                }
                if (mapFragment == null) {
                    mapFragment = new MapViewFragment();
                    transaction.add(R.id.id_content, mapFragment);
                } else {
                    transaction.show(mapFragment);
                }
                break;
        }
        // A plain commit is used here, since this path starts from a user tap while the activity
        // is in the foreground.
        transaction.commit();
    }

    /**
     * Fetches the personal-centre profile for driver id sid with two location strings and applies
     * it. The callback first drops the loading dialog, then configures the driver layout (utype 0)
     * or the customer layout (any other utype), and it copies several switches into Constant for
     * other screens.
     */
    private void getUser(final String sid, final String citys, final String area) {

        new AsyncTask<Void, Void, PersonalCenterinfo>() {

            @Override
            protected PersonalCenterinfo doInBackground(Void... params) {
                try {
                    return WebService.personalcenter(sid, citys, area);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PersonalCenterinfo result) {
                super.onPostExecute(result);
                onDismiss();
                if (result != null) {
                    if (result.isBack()) {
                        // listen_status is filled only when still empty, so later profile loads
                        // keep the first value.
                        if (Constant.listen_status == null
                                || Constant.listen_status.equals("")) {
                            Constant.listen_status = result.getMessage();
                        }
                        name.setText(result.getS_name());
                        if (result.getS_name() != null) {
                            tel.setText(Utils.Hidden(result.getS_tel()));
                        }
                        //手机号
                        Constant.tel = result.getS_tel();

                        if (result.getG_jiancheng() == null
                                || result.getG_jiancheng().isEmpty()) {
                            gongsi.setVisibility(View.GONE);
                        } else {
                            gongsi.setText(result.getG_jiancheng());
                        }
                        //公司城市
                        city.setText(result.getCity());

                        // Avatar and ad images are loaded asynchronously by xUtils with the shared
                        // option sets from Constant.
                        x.image().bind(tupian, result.getS_touxiang(), Constant.options);
                        x.image().bind(guanggaourl, result.getTupian(), Constant.ggoptions);

                        url_address = result.getUrladdress();
                        ypstat = result.getYpstat();
                        // utype is stored globally before branching, because onResume,
                        // getUndoneOrder, unfinishedStart and the receivers all read
                        // Constant.utype.
                        Constant.utype = result.getUtype();
                        if (Constant.utype == 0) {
                            onGet();
                        }
                        //司机
                        if (result.getUtype() == 0) {
                            title.setText("360互驾•代驾司机版");
                            state.setVisibility(View.VISIBLE);
                            right.setVisibility(View.VISIBLE);
                            radiogroup.setVisibility(View.VISIBLE);
                            setDefaultFragment(result.getUtype());
                            //未开通代驾人认证时隐藏认证入口
                            if (result.getRenzheng() == 0) {
                                authenticationEvents.setEnabled(false);
                                renzheng.setVisibility(View.GONE);

                                right.setVisibility(View.GONE);
                                arrow.setVisibility(View.INVISIBLE);
                                state.setVisibility(View.GONE);
                            }
                            //判断字典值  全局的btn_xiadan 是否显示
                            if (result.getPaidan() == 0) {
                                btn_xiadan.setVisibility(View.GONE);
                            } else {
                                btn_xiadan.setVisibility(View.VISIBLE);
                            }
                            Constant.renzheng = result.getRenzheng();
                            Constant.paidan = result.getPaidan();
                            Constant.paidanfei = result.getPaidanfei();
                            Constant.buydanquan = result.getBuydanquan();
                            Constant.saoma = result.getSaoma();
                            // A danquan of "1" opens the shared prompt screen as type 4, with a
                            // button for buying more order rights.
                            if (result.getDanquan().equals("1")) {//单权不足5单
                                intent.setClass(IndexActivty.this, PublicDalogActivty.class);
                                intent.putExtra("message", "您的订单权不足5单");
                                intent.putExtra("value", "去购买");
                                intent.putExtra("type", 4);
                                startActivity(intent);
                            }
                            // ypstat 0 means not verified. Unless this load came from a click that
                            // set refresh, a type 3 prompt urges verification. status becomes 0,
                            // so onResume leaves the label "认证司机" alone.
                            if (result.getYpstat() == 0) {
                                if (refresh == true) {
                                    refresh = false;
                                } else {
                                    intent.setClass(IndexActivty.this, PublicDalogActivty.class);
                                    intent.putExtra("message", result.getMessage());
                                    intent.putExtra("value", "去认证司机");
                                    intent.putExtra("type", 3);
                                    startActivity(intent);
                                }
                                status = 0;
                                renzheng.setText("未认证");
                                right.setText("认证司机");
                                right.setTextColor(getResources().getColor(R.color.juhongse));

                            } else if (result.getYpstat() == 1) {
                                if (refresh == true) {
                                    refresh = false;
                                    renzheng.setText("已认证");

                                    right.setText("已认证");
                                    right.setTextColor(getResources().getColor(R.color.juhongse));
                                } else {
                                    if (result.getShangban().equals("1") || result.getShangban().equals("2")) {
                                        right.setText("正在听单");
                                        right.setTextColor(getResources().getColor(R.color.heise));
                                        animation();
                                        state.setBackgroundResource(R.drawable.shun);
                                        Constant.workstatus = true;
                                    } else if (result.getShangban().equals("0")) {
                                        getNewPrompt(Constant.cityinfo);
                                    }

                                    renzheng.setText("已认证");
                                }


                            } else if (result.getYpstat() == 4) {
                                refresh = false;
                                status = 0;
                                renzheng.setText("未通过审核");
                                right.setText("未通过审核");
                                right.setTextColor(getResources().getColor(R.color.juhongse));

                            } else if (result.getYpstat() == 3) {
                                refresh = false;
                                status = 0;
                                renzheng.setText("审核中");
                                right.setText("审核中");
                                right.setTextColor(getResources().getColor(R.color.juhongse));

                            } else if (result.getYpstat() == 2) {
                                refresh = false;
                                status = 0;
                                renzheng.setText("账号已冻结");
                                right.setText("账号已冻结");
                                right.setTextColor(getResources().getColor(R.color.juhongse));

                            }
                        } else {
                            getNewPrompt(Constant.cityinfo);
                            Constant.paidan = result.getPaidan();
                            linear_bottom.setVisibility(View.GONE);

                            setDefaultFragment(result.getUtype());

                            qualifications.setVisibility(View.GONE);
                            zhanghu.setVisibility(View.GONE);
                            baoyueayout.setVisibility(View.GONE);
                            chuxianid.setVisibility(View.GONE);
                            gongsi.setVisibility(View.GONE);
                            fapiao.setVisibility(View.VISIBLE);
                            renzheng.setVisibility(View.GONE);
                            city.setVisibility(View.GONE);
                            // With no stored user id, the drawer name shows a placeholder instead
                            // of the server's name.
                            if (Constant.getUserId(getActivity()) == null) {
                                name.setVisibility(View.VISIBLE);
                                name.setText("暂无");
                            }
                            quan.setVisibility(View.VISIBLE);
                            denominate.setText("系统计价及保险保障");
                            title.setText("360互驾•代驾");

                            // Customers who are already verified drivers (ypstat 1) get no "成为司机"
                            // label, and the authentication entry is disabled.
                            if (result.getYpstat() == 1) {
                                right.setVisibility(View.GONE);
                                authenticationEvents.setEnabled(false);
                            } else {
                                right.setVisibility(View.VISIBLE);
                                right.setText("成为司机");
                            }

                        }
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
            }
        }.execute();

    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Only the key-down event is handled, so key-up events still reach super. Returning true
        // consumes the press, so the default back action never finishes the activity.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_DOWN) {
            // mExitTime starts at 0, so the first press always shows the hint. Example: a press at
            // 10000 ms stores 10000; a second press at 11500 ms gives 1500, which is not above
            // 2000, so the app exits, or asks first while listening.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                JJApplication.showMessage("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                //听单中退出需确认
                if (Constant.workstatus) {
                    exitprompt();
                } else {
                    ExitManager.getInstance().exit();
                }
            }

            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * Reports listening status zt to the server with the current coordinates and address;
     * exitprompt passes "0". The whole app is closed only after the server answers with success,
     * otherwise its message or a network hint is shown.
     */
    private void StopListening(String sid, String jingdu, String weidu, String address, final String zt) {
        new AsyncTask<Void, Void, Message>() {
            @Override
            protected Message doInBackground(Void... params) {
                try {
                    // 停止听单
                    return WebService.startListenSingle(sid, jingdu, weidu,
                            address, zt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Message result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.isBack()) {
                        ExitManager.getInstance().exit();
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络!");
                }
            }

        }.execute();
    }

    protected LoadingDialog loadingDialog = null;
    String versionName;

    /**
     * Reuses the existing dialog after cancelling it, or creates one; either way it is then shown
     * with the given cancelable flag.
     */
    public void loadingDialogShow(boolean mCancelable) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        } else {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show(mCancelable);
    }

    /**
     * Nulls the field after dismissing, so the next loadingDialogShow creates a new dialog instead
     * of reusing a dismissed one.
     */
    public void onDismiss() {//关闭服务器请求进度条
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Starts the frame animation on the listening indicator. The cast needs R.drawable.animation
     * to be an animation-list drawable.
     */
    private void animation() {
        state.setBackgroundResource(R.drawable.animation);
        recordingTransition = (AnimationDrawable) state.getBackground();
        recordingTransition.start();
    }

    //认证状态 0为未认证 1为已认证
    int ypstat;

    /**
     * Makes sure onLocationState runs only on the first tick with a location, not on every tick.
     */
    private boolean oneState = true;
    /**
     * Starts at 1. getUser sets it to 0 for ypstat 0, 2, 3 and 4, and onResume rewrites the
     * listening label only while it is not 0.
     */
    int status = 1;
    /**
     * Set by clicks that re-fetch the profile; getUser reads it to skip its prompt dialog and then
     * resets it.
     */
    boolean refresh = false;

    @Override
    protected void onResume() {
        // Constant.n_tel holds a phone number changed elsewhere; the second setText replaces the
        // raw number with its masked form.
        if (Constant.n_tel != null) {
            tel.setText(Constant.n_tel);
            tel.setText(Utils.Hidden(Constant.n_tel));
            tel.setVisibility(View.VISIBLE);
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Dismisses the GPS dialog once the user returns with GPS enabled.
        if (gps) {
            if (alertGPS != null) {
                alertGPS.dismiss();
            }
        }
        getUndoneOrder();
        // Customers have no listening mode, so the indicator and the two channel-warning icons are
        // hidden.
        if (Constant.utype == 1) {
            //不听单
            state.setVisibility(View.GONE);
            img_dian.setVisibility(View.GONE);
            img_sz.setVisibility(View.GONE);
        } else if (Constant.utype == 0 && status != 0) {
            //右上角状态

            if (Constant.workstatus == false) {
                right.setText("未听单");
                //不听单状态时闪电和文字变灰色
                state.setBackgroundResource(R.drawable.shun_hui);
                right.setTextColor(getResources().getColor(R.color.heise));

            } else {
                right.setText("正在听单");
                right.setTextColor(getResources().getColor(R.color.heise));
                state.setBackgroundResource(R.drawable.shun);
            }

            // Constant.socket_link false means the order channel is down. The warning icons
            // appear, and a "正在听单" label becomes a red "听单异常".
            if (Constant.socket_link) {
                img_dian.setVisibility(View.GONE);
                img_sz.setVisibility(View.GONE);

            } else {
                //接单通道异常
                img_dian.setVisibility(View.VISIBLE);
                img_sz.setVisibility(View.VISIBLE);
                if (right.getText().toString().equals("正在听单")) {
                    right.setText("听单异常");
                    right.setTextColor(getResources().getColor(R.color.red));
                }
            }
        }

        super.onResume();
    }


    private void channel() {
        // Reuses the shared alertDialog field, so onDestroy dismisses this dialog as well.
        alertDialog = new ViewAlertDialog(this, false, false);
        alertDialog.setTitle("360温馨提示");
        alertDialog.setMessage("接单通道异常!");
        alertDialog.button_left.setVisibility(View.VISIBLE);
        alertDialog.button_left.setText("去修复");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //修复检测
                alertDialog.dismiss();
                intent.setClass(IndexActivty.this, DDetectionActivty.class);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing an open shared dialog also sets Constant.error to true, which matches the
        // network-restored branch of the receiver.
        if (alertDialog != null) {
            alertDialog.dismiss();
            Constant.error = true;
        }
        // The service is unbound only when it was started, while the refresh receiver is always
        // unregistered, since init registers it in onCreate.
        if (mReciver != null) {
            onStopService();
        }
        unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 作用 : 版本更新
     */
    private void versionUpdate(String version) {
        // Sends the current versionName to the server. When the response isBack, its illustration
        // becomes the dialog text and its message becomes the download URL passed to
        // updateVersion.
        new AsyncTask<Void, Void, UpdateInfo>() {

            @Override
            protected UpdateInfo doInBackground(Void... params) {
                try {
                    return WebService.getUpdate(version);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(UpdateInfo result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.isBack()) {
                        updateVersion(result.getIllustration(), result.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
            }
        }.execute();
    }

    /**
     * 作用 :退出提示框
     */
    public void exitprompt() {
        // The local dialog hides the alertDialog field, so onDestroy does not dismiss this one.
        ViewAlertDialog alertDialog = new ViewAlertDialog(this);
        alertDialog.ad.setCancelable(false);
        alertDialog.setTitle("360互驾温馨提示");
        alertDialog.setMessage("您现在处于听单中,退出软件将停止听单");
        alertDialog.setButtonText(alertDialog.button_left, "确定退出");
        alertDialog.setButtonText(alertDialog.button_right, "继续听单");

        // Confirming refreshes the location and tells the server to stop listening; the app closes
        // only when StopListening gets a successful reply.
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocationInfo();
                StopListening(Constant.getUserId(getApplicationContext()), Constant.lng, Constant.lat, Constant.address, "0");
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    // 未完成的订单数据
    private Undone undone;

    /**
     * 作用 : 弹窗提示返回进行中的订单
     */
    private void unfinishedShow() {
        // A single, non-cancellable button means the user must enter the running order;
        // unfinishedStart launches it before the dialog closes.
        ViewAlertDialog alertDialog = new ViewAlertDialog(this);
        alertDialog.ad.setCancelable(false);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("您有一个订单正在进行中");
        alertDialog.setButtonText(alertDialog.button_left, "进入");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unfinishedStart();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 作用  : 跳转到未完成的界面
     */
    private void unfinishedStart() {

        // Chooses the screen for the running order. For drivers, dstate 4 opens order details, and
        // other states open SuccessOrderActivty with fare, contact and route extras. Customers
        // open COrderProcessActivity with the order id taken from the message field.
        if (undone != null) {
            if (Constant.utype == 0) {
                if (undone.getDstate() == 4) {
                    intent.setClass(getActivity(), OrderInfoActivity.class);
                    intent.putExtra("order_id", undone.getDid());
                    startActivity(intent);
                } else {
                    // A jid of "999" marks a driver-set price, so the extras carry a fixed name
                    // and charge type 999.
                    if (undone.getJid() != null && "999".equals(undone.getJid())) {
                        intent.setClass(getActivity(), SuccessOrderActivty.class);
                        intent.putExtra("TEL", undone.getUtel());
                        intent.putExtra("order_type", 1);
                        intent.putExtra("NAME", "司机自设价");
                        intent.putExtra("charge_type", Integer.parseInt(undone.getJid()));
                        intent.putExtra("ORDER", undone.getDid());
                        intent.putExtra("PRICE", undone.getPrice());
                        intent.putExtra("under_the_one_time", undone.getYtime());
                        intent.putExtra("order_state", undone.getDstate());
                        // Start and end points are built from the q* and z* coordinate fields,
                        // with the same address string in all three address slots.
                        PositionEntity start = new PositionEntity(undone.getQweidu(), undone.getQjingdu(), undone.getQaddress(), undone.getQaddress(), undone.getQaddress());
                        PositionEntity end = new PositionEntity(undone.getZweidu(), undone.getZjingdu(), undone.getZaddress(), undone.getZaddress(), undone.getZaddress());
                        intent.putExtra("START_ADDRESS", start);
                        intent.putExtra("END_ADDRESS", end);
                    } else {
                        String name = "";
                        // The label follows jtype and btype. Example: jtype "1" with btype "0"
                        // gives "标准计价". A null jtype fails both null checks and gives "标准计价，包含保险".
                        if (undone.getJtype() != null && undone.getJtype().equals("0")) {
                            if (undone.getBtype().equals("0")) {
                                name = "协商价";
                            } else {
                                name = "协商价，包含保险";
                            }
                        } else {
                            if (undone.getJtype() != null && undone.getBtype().equals("0")) {
                                name = "标准计价";
                            } else {
                                name = "标准计价，包含保险";
                            }
                        }

                        intent.setClass(getActivity(), SuccessOrderActivty.class);
                        intent.putExtra("TEL", undone.getUtel());
                        intent.putExtra("order_type", undone.getDtype());
                        intent.putExtra("NAME", name);
                        // A null jid falls back to charge type 3.
                        intent.putExtra("charge_type", Integer.parseInt(undone.getJid() != null ? undone.getJid() : "3"));
                        intent.putExtra("ORDER", undone.getDid());
                        intent.putExtra("PRICE", undone.getPrice());
                        intent.putExtra("under_the_one_time", undone.getYtime());
                        intent.putExtra("order_state", undone.getDstate());
                        PositionEntity start = new PositionEntity(undone.getQweidu(), undone.getQjingdu(), undone.getQaddress(), undone.getQaddress(), undone.getQaddress());
                        PositionEntity end = new PositionEntity(undone.getZweidu(), undone.getZjingdu(), undone.getZaddress(), undone.getZaddress(), undone.getZaddress());
                        intent.putExtra("START_ADDRESS", start);
                        intent.putExtra("END_ADDRESS", end);

                    }
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), COrderProcessActivity.class);
                intent.putExtra("state", true);
                intent.putExtra("order_id", undone.getMessage());
                startActivity(intent);
            }
        }

    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.second".equals(action)) {

                // numberM counts ticks and wraps at 30: after the 29th tick it is 29, and the 30th
                // tick sets it back to 0.
                numberM++;
                if (numberM % 30 == 0) {
                    numberM = 0;
                }

                // Each tick with a known location copies it into Constant; the first such tick
                // also starts the service and loads the profile.
                if (Constant.getLocation() != null) {
                    getLocationInfo();
                    if (oneState) {
                        oneState = false;
                        onLocationState();

                    }
                }


            } else if ("action.waitForOrderGGTime".equals(action)) {
                //验证码重发倒计时
                long second = intent.getLongExtra("wait_for_time", 0);
                // times is 60. Example: wait_for_time 45 shows "15s后重新获取", and at 60 the value
                // reaches 0, which re-enables resend and clears the Constant countdown state.
                long secondsLeft = times - second;
                alertDialog_y.time.setText(secondsLeft + "s后重新获取");
                if (secondsLeft == 0) {
                    alertDialog_y.time.setEnabled(true);
                    alertDialog_y.time.setText("重新获取");
                    //清空计时
                    Constant.waitTimeOrderTime = 0;
                    Constant.waitForOrderGGTime = false;
                }

            } else if ("action.none.location".equals(action)) {//网络状态
                // The type_location extra defaults to 0, so a missing extra is treated as network
                // lost.
                switch (intent.getIntExtra("type_location", 0)) {
                    case 0:
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Any open shared dialog is closed before a new network dialog is built,
                        // so only one is held in alertDialog.
                        onNone();
                        if (Constant.utype != 1) {
                            img_dian.setVisibility(View.VISIBLE);
                            img_sz.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 1:
                        if (Constant.utype != 1) {
                            img_dian.setVisibility(View.GONE);
                            img_sz.setVisibility(View.GONE);
                        }
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                            Constant.error = true;
                        }
                        break;
                }
            }
        }
    };
    private int numberM;

    private void updateVersion(String content,String url) {
        // Builds a download-only update dialog. Literal backslash-n sequences in the server text
        // are turned into real line breaks.
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(
                        UIData.create().setTitle("360互驾更新提示")
                                .setContent(content.replace("\\n","\r\n"))
                                .setDownloadUrl(url)
                );
        builder.setSilentDownload(false);
        // Force redownload fetches the package again even if an earlier download exists, and the
        // progress dialog is shown while downloading.
        builder.setForceRedownload(true);
        builder.setShowDownloadingDialog(true);
        builder.executeMission(getApplicationContext());
        //强制更新监听
        builder.setForceUpdateListener(new ForceUpdateListener() {
            @Override
            public void onShouldForceUpdate() {
            }
        });
    }

    /**
     * 作用 : 获取新手公告
     */
    private void getNewPrompt(final String city) {
        // Type 6 lands in updateViews, which stores the returned notice list in Constant.listT and
        // opens the advert screen.
        new BaseAsynTask(this, getActivity(), 6, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("sid", Constant.getUserId(getApplicationContext()));
                    map.put("city", city);
                    // TypeToken carries the generic type BaseListT<IndexAD>, so the service can
                    // parse the list elements, which a plain class literal could not describe.
                    return WebService.onGetLists(map, "getnewAd", new TypeToken<BaseListT<IndexAD>>() {
                    }.getType());
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    /**
     * Non-static inner receiver, so it reads and writes the activity's fields directly. Heartbeat
     * broadcasts are ignored, and each other message is matched as a plain token or as
     * comma-separated parts.
     */
    class MessageBackReciver extends BroadcastReceiver {

        public WeakReference<TextView> textView;

        public MessageBackReciver(TextView textView) {
            this.textView = new WeakReference<TextView>(textView);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!BackService.HEART_BEAT_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                String[] parts = intent.getStringExtra("message").split(",");
                // Any message containing "|" is treated as an order push: everything from index 7
                // on becomes the order id passed to getdingdan.
                if (message.indexOf("|") != -1) {
                    dingdan = message.substring(7);
                    getdingdan();
                }
                // "xiadan" clears the order id before the lookup, so getdingdan queries with an
                // empty id.
                if (message.equals("xiadan")) {
                    dingdan = "";
                    getdingdan();
                } else if (message.equals("qx")) {
                } else if (message.equals("x00a")) {//派单成功
                    // The incoming intent is reused: its action is replaced and it is re-sent with
                    // context.sendBroadcast, not through the local manager.
                    intent.setAction("action_order_receiving");
                    context.sendBroadcast(intent);
                } else if (parts[0].equals("cancel")) {

                    // For cancel messages, the third part equal to "1" shows the
                    // customer-cancelled notice; the cancel broadcast goes out either way.
                    if (parts[2].equals("1")) {
                        JJApplication.showMessage("客户已取消了订单");
                    }
                    intent.setAction("action_cancel");
                    context.sendBroadcast(intent);
                } else if (parts[0].equals("zfok")) {
                    // The second part is the paid amount. It is both spoken through the TTS
                    // controller and shown in a type 6 prompt screen.
                    vibration = new Vibration(getActivity()).getvibration();
                    intent.setAction("action.pay");
                    intent.putExtra("type", 2);// 1代表扫码支付2代表小程序支付
                    context.sendBroadcast(intent);
                    intents.setClass(IndexActivty.this, PublicDalogActivty.class);
                    controller.startSpeaking("已收到客户微信支付" + parts[1] + "元，可在账户余额中查看并提现");
                    intents.putExtra("message", "已收到客户微信支付" + parts[1] + "元，可在账户余额中查看并提现");
                    intents.putExtra("value", "确定");
                    intents.putExtra("type", 6);
                    startActivity(intents);

                } else if (parts[0].equals("wxzf")) {
                    intent.setAction("action.pay");
                    intent.putExtra("type", 1);// 1代表扫码支付2代表小程序支付
                    context.sendBroadcast(intent);
                    controller.startSpeaking("已收到客户扫码付款，可在账户余额中查看并提现");
                    intents.setClass(IndexActivty.this, PublicDalogActivty.class);
                    intents.putExtra("message", "已收到客户扫码付款，可在账户余额中查看并提现");
                    intents.putExtra("value", "确定");
                    intents.putExtra("type", 6);
                    startActivity(intents);
                } else if (parts[0].equals("fd")) {//fd
                    intent.setAction("action_single");
                    context.sendBroadcast(intent);
                } else if (message.equals("lpok")) {
                }


            }
        }
    }


    Vibration vibration;

    /**
     * Looks up order details for the current dingdan. When the response has a serial number, it
     * plays the alert sound and opens the order screen with the id.
     */
    private void getdingdan() {

        new AsyncTask<Void, Void, WaitingInfo>() {

            @Override
            protected WaitingInfo doInBackground(Void... params) {
                // 更新位置信息
                getLocationInfo();
                try {
                    return WebService.getdingdan(
                            Constant.getUserId(getApplicationContext()), dingdan,
                            Constant.lng, Constant.lat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(WaitingInfo result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.isBack()) {

                        if (null != result.getBianhao()) {// 订单信息
                            vibration = new Vibration(getActivity()).getMedia();
                            // NEW_TASK is added to the shared intent and stays set for every later
                            // launch that reuses it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("did", dingdan);
                            intent.setClass(IndexActivty.this, New_OrderInterfaceActivty.class);
                            startActivity(intent);
                        }

                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }

                }

            }
        }.execute();

    }

    /**
     * Interface callback left empty; this screen needs no handling for it.
     */
    @Override
    public void deleteContent(boolean delete) {

    }


    //登录功能
    public void landingJudgment() {
        // Builds the login dialog. control picks the button's action: 1 logs in, 2 requests a
        // code, 3 sets a password. judge picks reset (1) or register (2), and both flows go code,
        // then check, then password.
        alertDialog_y = new Rn_ViewAlertDialog(getActivity());
        alertDialog_y.setVisibility();
        alertDialog_y.ad.setCancelable(false);
        alertDialog_y.setTitle("请登录");
        alertDialog_y.editText.setHint("请输入手机号");
        alertDialog_y.pwd.setHint("请输入密码");
        // This activity receives inputComplete when the code boxes are full, which starts the code
        // check.
        alertDialog_y.yanzheng.setInputCompleteListener(this);
        alertDialog_y.setButtonText(alertDialog_y.button_left, "登录");

        alertDialog_y.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //登录
                if (control == 1) {
                    //登录按钮
                    if (alertDialog_y.editText.getText().toString().equals("")) {
                        JJApplication.showMessage("手机号不能为空");
                    } else if (alertDialog_y.pwd.getText().toString().equals("")) {
                        JJApplication.showMessage("密码不能为空");
                    } else {
                        userLogin(alertDialog_y.editText.getText().toString(), alertDialog_y.pwd.getText().toString());
                    }
                } else if (control == 2) {
                    //获取验证码
                    if (alertDialog_y.editText.getText().toString().equals("")) {
                        JJApplication.showMessage("手机号不能为空");
                    } else {
                        getveriFication(alertDialog_y.editText.getText().toString());
                    }
                } else if (control == 3) {
                    if (judge == 1) {
                        //重置密码
                        chongZhi(alertDialog_y.editText.getText().toString(), alertDialog_y.pwd.getText().toString());
                    } else if (judge == 2) {
                        //注册功能
                        registeredPassword(alertDialog_y.editText.getText().toString(), alertDialog_y.pwd.getText().toString());
                    }
                }

            }
        });
        //取消
        alertDialog_y.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling returns the button to login mode and stops the resend countdown;
                // judge keeps its last value until a flow sets it again.
                control = 1;
                //清空计时
                Constant.waitTimeOrderTime = 0;
                Constant.waitForOrderGGTime = false;
                alertDialog_y.dismiss();
            }
        });
        //重置密码
        alertDialog_y.forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to password-reset mode: the password field and registration row are
                // hidden until the code is verified.
                control = 2;
                judge = 1;
                alertDialog_y.setTitle("重置密码");
                alertDialog_y.pwd.setVisibility(View.GONE);
                alertDialog_y.setButtonText(alertDialog_y.button_left, "获取验证码");
                alertDialog_y.zhuce.setVisibility(View.GONE);

            }
        });
        //注册
        alertDialog_y.registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control = 2;
                judge = 2;
                alertDialog_y.setTitle("账号注册");
                alertDialog_y.pwd.setVisibility(View.GONE);
                alertDialog_y.setButtonText(alertDialog_y.button_left, "获取验证码");
                alertDialog_y.zhuce.setVisibility(View.GONE);
            }
        });
        //获取验证码
        alertDialog_y.time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getveriFication(alertDialog_y.editText.getText().toString());
            }
        });
    }

    /**
     * Defaults give plain login; updateViews sets control to 3 after a correct code.
     */
    int judge = 0;
    int control = 1;

    //登录功能
    private void userLogin(final String pValue, final String pwdValue) {
        // Type 0; its result goes to case 0 of updateViews, which saves the session on success.
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("username", pValue);//手机
                    map.put("password", pwdValue);
                    // type "1" and phonetype "1" are fixed, and the inline comment marks phonetype
                    // 1 as Android.
                    map.put("type", "1");
                    map.put("phonetype", "1");//1安卓
                    return WebService.onGetInfo(map, "login", Message.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    //获取验证码
    private void getveriFication(final String num) {
        // Type 1; on success, case 1 switches the dialog to code entry and starts the resend
        // countdown.
        new BaseAsynTask(this, getActivity(), 1, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("num", num);//手机
                    return WebService.onGetInfo(map, "getVerificationCodeNewKey", Message.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    //校验验证码

    private void isItCorrect(final String num, final String code) {
        // Type 2; on success, case 2 shows the password field and sets control to 3.
        new BaseAsynTask(this, getActivity(), 2, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", num);//手机号
                    map.put("ma", code);//验证码
                    return WebService.onGetInfo(map, "verificationCode", Message.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    //重置密码
    private void chongZhi(final String username, final String pwd) {
        // Type 3; on success, case 3 saves the returned user id as the session.
        new BaseAsynTask(this, getActivity(), 3, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("username", username);
                    map.put("pwd", pwd);
                    map.put("type", "1");
                    return WebService.onGetInfo(map, "resetPasswordNew", Message.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    //注册
    private void registeredPassword(final String username, final String pwd) {
        // Type 4; on success, case 4 saves the returned user id the same way as login.
        new BaseAsynTask(this, getActivity(), 4, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", username);//手机号
                    map.put("pwd", pwd);//密码
                    map.put("type", "1");
                    return WebService.onGetInfo(map, "kehuregisterAPP", Message.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void updateViews(int type, Object result) {

        Message message = (Message) result;
        switch (type) {
            case 0://登录
                if (result != null) {
                    if (message.isBack()) {
                        name.setVisibility(View.GONE);

                        tel.setText(alertDialog_y.editText.getText().toString());
                        tel.setText(Utils.Hidden(alertDialog_y.editText.getText().toString()));
                        tel.setVisibility(View.VISIBLE);
                        // 保存信息
                        editor = Constant.SharedPreferences(getActivity());
                        editor.clear();
                        editor.putString("user_id", message.getMessage());
                        editor.putString("user_name", alertDialog_y.editText.getText().toString());
                        editor.putString("logG_out", null);
                        editor.commit();
                        alertDialog_y.dismiss();
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
            case 1://获取验证码
                if (result != null) {
                    if (message.isBack()) {
                        alertDialog_y.setTitle("输入验证码");
                        alertDialog_y.linear_out.setVisibility(View.GONE);
                        alertDialog_y.linear_yz.setVisibility(View.VISIBLE);
                        alertDialog_y.content.setText("验证码已发送至" + "\n" + alertDialog_y.editText.getText().toString());
                        //赋予焦点
                        alertDialog_y.yanzheng.setFocusable(true);
                        alertDialog_y.yanzheng.requestFocus();
                        //重置计时
                        Constant.waitTimeOrderTime = 0;
                        // Setting waitForOrderGGTime to true starts the countdown whose ticks
                        // reach the "action.waitForOrderGGTime" branch, and resend stays disabled
                        // until that branch reaches 0.
                        Constant.waitForOrderGGTime = true;
                        //不可点击重发
                        alertDialog_y.time.setEnabled(false);

                        JJApplication.showMessage("请注意查看短信");

                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
            case 2://验证验证码
                if (result != null) {
                    if (message.isBack()) {//验证码正确

                        alertDialog_y.linear_out.setVisibility(View.VISIBLE);
                        alertDialog_y.linear_yz.setVisibility(View.GONE);
                        alertDialog_y.pwd.setVisibility(View.VISIBLE);
                        alertDialog_y.editText.setVisibility(View.GONE);
                        alertDialog_y.setTitle("设置密码");
                        alertDialog_y.setButtonText(alertDialog_y.button_left, "确定");
                        alertDialog_y.pwd.setHint("请设置6位以上的密码");
                        // From now on, the main button calls chongZhi or registeredPassword
                        // according to judge.
                        control = 3;
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }

                break;
            case 3://重置密码
                if (result != null) {
                    if (message.isBack()) {
                        name.setVisibility(View.GONE);

                        tel.setText(alertDialog_y.editText.getText().toString());
                        tel.setText(Utils.Hidden(alertDialog_y.editText.getText().toString()));
                        tel.setVisibility(View.VISIBLE);
                        //状态清空
                        Constant.waitTimeOrderTime = 0;
                        Constant.waitForOrderGGTime = false;
                        // 保存信息
                        editor = Constant.SharedPreferences(getActivity());
                        editor.clear();
                        editor.putString("user_id", message.getMessage());
                        editor.putString("user_name", alertDialog_y.editText.getText().toString());
                        editor.putString("logG_out", null);
                        editor.commit();
                        alertDialog_y.dismiss();
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }

                break;
            case 4://注册
                if (result != null) {
                    if (message.isBack()) {
                        name.setVisibility(View.GONE);

                        tel.setText(alertDialog_y.editText.getText().toString());
                        tel.setText(Utils.Hidden(alertDialog_y.editText.getText().toString()));
                        tel.setVisibility(View.VISIBLE);
                        //状态清空
                        Constant.waitTimeOrderTime = 0;
                        Constant.waitForOrderGGTime = false;
                        // 保存信息
                        editor = Constant.SharedPreferences(getActivity());
                        editor.clear();
                        editor.putString("user_id", message.getMessage());
                        editor.putString("user_name", alertDialog_y.editText.getText().toString());
                        editor.putString("logG_out", null);
                        editor.commit();
                        alertDialog_y.dismiss();
                    } else {

                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
            case 5:
                if (result != null) {
                    DBaoxianModel model = (DBaoxianModel) result;
                    // Only a model saying insurance was not bought builds the offer; a null result
                    // shows nothing.
                    if (model.isbuybaoxian == false) {//true 已购买  false  未购买
                        onAnQuTuan();
                    }
                }

                break;
            case 6://获取新手公告
                if (result != null) {
                    BaseListT<IndexAD> list = (BaseListT<IndexAD>) result;
                    if (list.isBack()) {
                        // The list is passed through a static field, so the advert screen reads
                        // Constant.listT instead of an intent extra.
                        Constant.listT = list.getList();
                        //进入公告界面
                        intent.setClass(this, IndexAdvertActivity.class);
                        startActivity(intent);

                    } else {
                        JJApplication.showMessage(list.getMessage());
                    }

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void inputComplete() {
        // Sends the phone number and the full entered code for checking; the result arrives as
        // type 2.
        isItCorrect(alertDialog_y.editText.getText().toString(), alertDialog_y.yanzheng.getEditContent());
    }

    /**
     * Time of the last back press in milliseconds, used for the two-second double-press exit.
     */
    private long mExitTime = 0;
    private MessageBackReciver mReciver;
    private TextView mResultText;
    String dingdan;
    /**
     * Length of the verification-code resend countdown, in seconds.
     */
    int times = 60;
    TTSController controller = TTSController.getInstance(getActivity());

    //定位
    private void getLocationInfo() {

        // Copies the current location into Constant's city, province, longitude, latitude and
        // address fields. It is called on the main thread and from getdingdan's background thread,
        // and any exception is only printed.
        try {
            if (Constant.getLocation() != null) {
                Constant.cityinfo = Constant.getLocation().getCity();
                Constant.proviceinfo = Constant.getLocation()
                        .getProvince();
                Constant.lng = String.valueOf(Constant.getLocation()
                        .getLongitude());
                Constant.lat = String.valueOf(Constant.getLocation()
                        .getLatitude());
                Constant.address = Constant.getLocation().getAddress();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this activity as a Context, so anonymous classes can reach it without qualifying
     * this.
     */
    private Context getActivity() {
        return this;
    }

    /**
     * Stores the service binder in the static iBackService, converted through the IBackService
     * stub, and clears it on disconnect.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            iBackService = IBackService.Stub.asInterface(ibinder);
        }
    };

}
