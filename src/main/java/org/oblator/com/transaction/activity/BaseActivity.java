/*
 * Common base for this app's screens: on creation it adds the activity to AtyContainer, listens
 * for the "action.none.location" broadcast and, when the GPS provider is off, prepares a dialog
 * that links to the location settings. A broadcast with type_location 0 builds a network warning
 * dialog and type 1 dismisses it. onDestroy undoes the AtyContainer entry and the receiver
 * registration made in onCreate. Subclasses supply init, onAction and getActivity, may call
 * onTopNavigation to bind the shared title-bar views, and wrap background work with
 * loadingDialogShow and onDismiss.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.transaction.AtyContainer;
import org.oblator.com.transaction.customview.LoadingDialog;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;

public abstract class BaseActivity extends CheckPermissionsActivity {

    protected ImageView back;

    protected ImageView exit;

    protected TextView title;

    protected ImageView line;

    protected TextView right;

    protected LoadingDialog loadingDialog = null;

    /**
     * Network warning dialog built by onNone; null until the first type 0 broadcast.
     */
    public ViewAlertDialog alertDialog;
    /**
     * Built only when GPS is off at creation, and kept afterwards so onResume can dismiss it.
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
        // Registered here and unregistered in onDestroy; the two must stay paired, as
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }


    private void onGPS() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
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
                    // The settings screen is started from the application context, which Android
                    // only allows with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                }
            });

        }

    }

    /**
     * 网络监听广播
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.none.location")) {
                // A missing type_location extra reads as 0 and is handled exactly like an explicit
                // 0.
                switch (intent.getIntExtra("type_location", 0)) {
                    case 0:
                        onNone();
                        break;
                    case 1:
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                            // Constant.error is set only when a dialog actually existed to
                            // dismiss.
                            Constant.error = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {      //GPS服务第二次提示
        LocationManager statusCheck = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Checked again on every resume, so returning from the location settings with GPS now on
        // clears the prompt made in onGPS.
        if (statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (alertGPS != null) {
                alertGPS.dismiss();
            }

        }
        super.onResume();
    }


    /**
     * 断网
     */
    private void onNone() {
        // Each type 0 broadcast builds a new dialog and overwrites the reference, so only the
        // latest one can be dismissed by a type 1 broadcast or by onDestroy.
        alertDialog = new ViewAlertDialog(this, false, false);
        alertDialog.setTitle("360温馨提示");
        alertDialog.setMessage("网络出现波动！");
        alertDialog.button_left.setVisibility(View.VISIBLE);
        alertDialog.button_left.setText("手动设置网络");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents;
                // On API level 10 and below the settings screen is reached through an explicit
                // component instead of the wireless settings action.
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

    /**
     * 点击事件
     */
    public abstract void onAction(View v);


    public void onTopNavigation() {
        // Lookups by id only succeed after the content view is set, so call this after
        // x.view().inject(this); until then these fields are null.
        back = (ImageView) findViewById(R.id.back);
        exit = (ImageView) findViewById(R.id.exit);
        title = (TextView) findViewById(R.id.title_name);
        line = (ImageView) findViewById(R.id.line);
        right = (TextView) findViewById(R.id.right);
    }

    public void loadingDialogShow(boolean isBack) {
        // An existing dialog is cancelled and the same instance shown again, so each activity has
        // at most one loading dialog.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        } else {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show(isBack);
    }

    public void onDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next loadingDialogShow builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Activity压栈
     *
     * @param cls
     */
    protected void openActivity(Class<?> cls) {
        // Same as the two-argument form with no extras.
        openActivity(cls, null);

    }

    /**
     * Activity压栈
     *
     * @param cls
     * @param bundle
     */
    protected void openActivity(Class<?> cls, Bundle bundle) {

        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);

        }
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            Constant.error = true;
        }
        super.onDestroy();
        // Removal mirrors the addActivity call in onCreate.
        AtyContainer.getInstance().removeActivity(this);
        //cancel broadcast
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    /**
     * Context handed to LoadingDialog; the subclasses shown return themselves.
     */
    protected abstract Context getActivity();

}
