package org.oblator.com.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;

import org.junit.After;
import org.junit.Before;
import org.oblator.com.AppTestBase;
import org.oblator.com.IBackService;
import org.oblator.com.R;
import org.oblator.com.socket.BackService;
import org.oblator.com.transaction.activity.AdvertisingPageActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.util.Constant;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screens' tests: the app-wide state the home screen keeps in statics starts afresh, and
 * bindService reaches a real socket.BackService (Robolectric binds only a service the test names).
 */
abstract class HomeTestBase extends AppTestBase {

    private ServiceController<BackService> service;

    @Before
    public void freshHomeState() {
        Constant.utype = 0;
        Constant.workstatus = false;
        Constant.listen_status = null;
        Constant.listT = null;
        Constant.socket = null;
        Constant.socket_link = true;
        Constant.error = true;
        IndexActivty.iBackService = null;
        AMapLocationClient.simulatedErrorCode = 0;
    }

    /** Lets the app's bindService reach a socket.BackService, made now (it connects at once). */
    protected IBackService socketService() {
        service = Robolectric.buildService(BackService.class).create();
        IBinder binder = service.get().onBind(new Intent(app(), BackService.class));
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BackService.class), binder);
        return IBackService.Stub.asInterface(binder);
    }

    /** The shown public_dialog (ViewAlertDialog) with that message. */
    protected Dialog dialogSaying(String message) {
        final Dialog[] found = new Dialog[1];
        waitUntil("dialog " + message, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.isShowing() ? d.findViewById(R.id.message) : null;
                if (m != null && message.equals(m.getText().toString())) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @After
    public void stopSocket() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The intent of the next start of that activity (not opened); starts of others are passed over. */
    protected Intent started(Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            next[0] = shadowOf(app()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && type.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** The launcher, skipped, then the home screen the app opens for a stored user. */
    protected ActivityController<IndexActivty> homeFromStart() {
        socketService();
        tap(open(AdvertisingPageActivty.class), R.id.skip);
        return Robolectric.buildActivity(IndexActivty.class, started(IndexActivty.class)).setup();
    }
}
