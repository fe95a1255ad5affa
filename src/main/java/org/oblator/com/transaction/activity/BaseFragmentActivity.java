/*
 * Same shared behaviour as BaseActivity for screens built on the support FragmentActivity:
 * registration with AtyContainer, the "action.none.location" receiver driving a network warning
 * dialog, a GPS-off prompt with a settings button, the shared title-bar lookup and one reusable
 * loading dialog. It declares no abstract onAction or getActivity, so the loading dialog is built
 * with the activity itself as context. Its onDestroy unregisters the receiver before dismissing
 * the warning dialog.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.transaction.AtyContainer;
import org.oblator.com.transaction.customview.LoadingDialog;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected ImageView back;

    protected ImageView exit;

    protected TextView title;

    protected ImageView line;

    protected TextView right;

    protected LoadingDialog loadingDialog = null;

    /**
     * Set by onNone on each type 0 broadcast; read by the receiver's type 1 branch and by
     * onDestroy.
     */
    public ViewAlertDialog alertDialog;
    /**
     * Stays null while GPS was on at creation; onResume checks for that before dismissing.
     */
    public ViewAlertDialog alertGPS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
        onIntentFilter();
        onGPS();
    }

    private void onIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.none.location");
        // Paired with the unregisterReceiver call at the start of onDestroy.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    /**
     * GPS服务第一次提示
     */
    private void onGPS() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only builds the prompt; the settings button opens the location source settings in a new
        // task because the call goes through the application context.
        if (!gpsEnabled) {
            alertGPS = new ViewAlertDialog(this, false, false);
            alertGPS.setTitle("提示");
            alertGPS.setMessage("当前GPS未打开，请打开GPS");
            alertGPS.setButtonText(alertGPS.button_left, "去设置");
            alertGPS.button_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                }
            });

        }

    }

    @Override
    protected void onResume() {      //GPS服务第二次提示
        LocationManager statusCheck = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // When the user comes back with GPS switched on, the prompt built at creation is
        // dismissed.
        if (statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (alertGPS != null) {
                alertGPS.dismiss();
            }

        }
        super.onResume();
    }

    /**
     * 网络监听广播
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.none.location")) {
                // type_location 0, or no extra at all, means the network dropped; 1 means it came
                // back.
                switch (intent.getIntExtra("type_location", 0)) {
                    case 0:
                        onNone();
                        break;
                    case 1:
                        if (alertDialog != null) {
                            // Both the dismissal and setting Constant.error are skipped when no
                            // warning dialog was ever built.
                            alertDialog.dismiss();
                            Constant.error = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 断网
     */
    private void onNone() {
        // A fresh dialog per broadcast; the field keeps only the newest one.
        alertDialog = new ViewAlertDialog(this, false, false);
        alertDialog.setTitle("360温馨提示");
        alertDialog.setMessage("网络出现波动！");
        alertDialog.button_left.setVisibility(View.VISIBLE);
        alertDialog.button_left.setText("手动设置网络");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents;
                // API levels above 10 use the wireless settings action; older levels name the
                // settings component directly.
                if (Build.VERSION.SDK_INT > 10) {
                    intents = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intents = new Intent();
                    ComponentName comp = new ComponentName("android.settings.WIFI_SETTINGS", "com.android.settings.WirelessSettings");
                    intents.setComponent(comp);
                }
                startActivity(intents);
            }

        });
    }

    protected abstract void init();

    protected void onListener() {
    }


    public void onTopNavigation() {
        // Binds the title-bar views by id, so it must run after the content view is in place.
        back = (ImageView) findViewById(R.id.back);
        exit = (ImageView) findViewById(R.id.exit);
        title = (TextView) findViewById(R.id.title_name);
        line = (ImageView) findViewById(R.id.line);
        right = (TextView) findViewById(R.id.right);
    }

    public void loadingDialogShow(boolean isBack) {
        // Reuses one LoadingDialog: cancel and show again if present, otherwise create it with
        // this activity as context.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        } else {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(isBack);
    }

    public void onDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling lets the next loadingDialogShow create a new instance.
            loadingDialog = null;
        }
    }

    /**
     * Activity压栈
     *
     * @param cls
     */
    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);

    }

    /**
     * Activity压栈
     *
     * @param cls
     * @param bundle
     */
    protected void openActivity(Class<?> cls, Bundle bundle) {

        // Extras are copied only when a bundle is given; openActivity(cls) passes null.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);

        }
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        //cancel broadcast
        unregisterReceiver(mRefreshBroadcastReceiver);
        // The receiver is already unregistered at this point, so no later broadcast can build a
        // new dialog after this one is dismissed.
        if (alertDialog != null) {
            alertDialog.dismiss();
            Constant.error = true;
        }
        super.onDestroy();
    }


}
