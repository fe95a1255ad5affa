/*
 * Splash screen that shows an advertisement and counts down before moving on. It starts the shared
 * TimeTask, whose broadcasts on "action.waitForGG" carry the elapsed seconds. The receiver turns
 * these into a remaining count out of times. When the count reaches zero, or the user taps skip,
 * the next screen is picked from the logout flag and the user id. A background request loads the
 * ad image and also stores socket address, port and listen status in Constant for the rest of the
 * app. The static flags Constant.waitTimeGG and waitForGG are cleared on every exit path.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.UpdateInfo;
import org.oblator.com.loaction.MapLocation;
import org.oblator.com.service.TimeTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 广告页面
 */
public class AdvertisingPageActivty extends BaseActivity {

    /**
     * Shows the remaining seconds as the skip label.
     */
    private TextView tz_time;
    private ImageView imageView;
    /**
     * Countdown length in seconds; the remaining time is this minus the elapsed seconds from each
     * broadcast.
     */
    int times = 6;// 设置倒计时总秒数

    /**
     * One Intent is reused for every navigation; only its target class and extras are changed.
     */
    Intent intent_start = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisingpage);
        // The timer is started before init registers the receiver, so the first ticks may be sent
        // before anything listens for them.
        TimeTask.getInstance(getApplicationContext()).startTimerIfNeed();
        init();// 初始化控件
    }

    /**
     * 初始化控件
     */
    public void init() {
        new MapLocation(getApplicationContext()).onLocation();// 地图定位
        tz_time = (TextView) findViewById(R.id.tv_time);
        imageView = (ImageView) findViewById(R.id.imgid);
        advertising();
        onIntentFilter();
        // Tells the shared timer logic that the ad page is waiting; every exit path sets it back
        // to false.
        Constant.waitForGG = true;
    }

    /**
     * 控件的点击事件
     */
    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.skip://跳过广告页面
                Constant.waitTimeGG = 0;
                Constant.waitForGG = false;
                // A non-null logout marker always leads to the beginning page. Without it, a
                // stored user id goes to the index screen and no user id goes to the beginning
                // page.
                if (Constant.getLonOut(getApplicationContext()) == null) {
                    if (Constant.getUserId(getApplicationContext()) == null) {
                        intent_start.setClass(AdvertisingPageActivty.this,
                                BeginningPageActivty.class);
                        startActivity(intent_start);
                        finish();
                    } else {
                        intent_start.setClass(AdvertisingPageActivty.this,
                                IndexActivty.class);
                        startActivity(intent_start);
                        finish();
                    }
                } else {
                    intent_start.setClass(AdvertisingPageActivty.this,
                            BeginningPageActivty.class);
                    startActivity(intent_start);
                    finish();
                }
                break;
            case R.id.imgid://点击图片跳转到广告详情
                // Tapping the ad does nothing for users with no stored id; logged-in users get the
                // promotion page in a WebView and the splash closes.
                if (Constant.getUserId(getApplicationContext()) != null) {
                    Constant.waitTimeGG = 0;
                    Constant.waitForGG = false;
                    intent_start.setClass(AdvertisingPageActivty.this,
                            WebViewActivity.class);
                    intent_start.putExtra("URL", Constant.url + "/Propagandapage.aspx");
                    intent_start.putExtra("state", "state");
                    startActivity(intent_start);
                    finish();
                }
                break;
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            if ("action.waitForGG".equals(intent.getAction())) {
                long waitTimeGG = intent.getLongExtra("wait_for_time", 0);

                // Example: an elapsed value of 4 gives 6 - 4 = 2, so the label reads "跳过2". If the
                // extra is missing it defaults to 0, which shows the full 6.
                long secondsLeft = times - waitTimeGG;
                tz_time.setText("跳过" + secondsLeft);

                // At exactly zero the screen routes the same way as the skip button.
                if (secondsLeft == 0) {
                    if (Constant.getLonOut(getApplicationContext()) == null) {
                        if (Constant.getUserId(getApplicationContext()) == null) {
                            Constant.waitTimeGG = 0;
                            Constant.waitForGG = false;
                            intent_start.setClass(AdvertisingPageActivty.this,
                                    BeginningPageActivty.class);
                            startActivity(intent_start);
                            finish();
                        } else {
                            Constant.waitTimeGG = 0;
                            Constant.waitForGG = false;
                            intent_start.setClass(AdvertisingPageActivty.this,
                                    IndexActivty.class);
                            startActivity(intent_start);
                            finish();
                        }
                    } else {
                        Constant.waitTimeGG = 0;
                        Constant.waitForGG = false;
                        intent_start.setClass(AdvertisingPageActivty.this,
                                BeginningPageActivty.class);
                        startActivity(intent_start);
                        finish();
                    }


                } else if (secondsLeft < 0) {
                    Constant.waitTimeGG = 0;
                    Constant.waitForGG = false;
                    intent_start.setClass(AdvertisingPageActivty.this,
                            BeginningPageActivty.class);
                    startActivity(intent_start);
                    finish();
                }
            }
        }
    };

    private void onIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.waitForGG");
        // Registered once from init and removed in onDestroy, so the two calls stay paired over
        // the activity's lifetime.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);

    }

    private void shutDown() {
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private void advertising() {// 加载图片
        new AsyncTask<Void, Void, UpdateInfo>() {
            @Override
            protected UpdateInfo doInBackground(Void... params) {

                try {
                    return WebService.advertising(Constant
                            .getUserId(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(UpdateInfo result) {
                super.onPostExecute(result);
                if (result != null) {
                    if (result.isBack()) {
                        // The socket address and port from the ad response are stored globally
                        // before the image is bound, so they are set even if image loading fails.
                        Constant.socket_url = result.getUrl();
                        Constant.socket_dk = result.getDuankou();
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setUseMemCache(true)// 使用LruCache缓存
                                .setImageScaleType(ImageView.ScaleType.FIT_XY)// 设置图片控件的ScaleType
                                .setIgnoreGif(false)// GIF
                                .build();
                        // xUtils loads the image from the URL asynchronously, with memory caching,
                        // stretched to fill the view; GIFs are not ignored.
                        x.image().bind(imageView, result.getGuanggao(),
                                imageOptions);// 加载图片
                        Constant.listen_status = result.getMessage();
                    }
                }
            }
        }.execute();

    }


    @Override
    protected void onDestroy() {
        // Clearing the shared flags here covers exits such as the back button that skip none of
        // the other paths.
        Constant.waitTimeGG = 0;
        Constant.waitForGG = false;
        shutDown();
        super.onDestroy();
    }

    @Override
    protected Context getActivity() {
        return this;
    }

}
