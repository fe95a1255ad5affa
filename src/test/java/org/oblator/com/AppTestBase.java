package org.oblator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.oblator.com.db.xDaoDb;
import org.oblator.com.service.TimeTask;
import org.oblator.com.util.Constant;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/server), started once per
 * sandbox on free loopback ports. Activities are opened the way the app opens them: from the intent
 * the previous screen started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        if (backend == null) {
            backend = new Backend().start(0, 0);
        }
        Constant.WebServiceURL = backend.baseUrl();
        Constant.socket_url = Backend.HOST;
        Constant.socket_dk = backend.socketPort();
        Constant.userid = null;
        Constant.username = null;
        Constant.userpassword = null;
        Constant.logOutIs = null;
        resetHostStatics();
    }

    /**
     * Robolectric gives each test a new Application in the same class loader: xUtils, xDaoDb and TimeTask keep
     * what the first one gave them, so they are pointed at this test's Application here.
     */
    private void resetHostStatics() throws Exception {
        Class<?> ext = Class.forName("org.xutils.x$Ext");
        Field appField = ext.getDeclaredField("app");
        appField.setAccessible(true);
        appField.set(null, app());
        Field daoMap = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
        daoMap.setAccessible(true);
        ((Map<?, ?>) daoMap.get(null)).clear();
        for (String name : new String[] {"db", "instance"}) {
            Field f = xDaoDb.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        if (TimeTask.timeTask != null) {
            Field timer = TimeTask.class.getDeclaredField("timeAdderTimer");
            timer.setAccessible(true);
            if (timer.get(TimeTask.timeTask) != null) {
                ((Timer) timer.get(TimeTask.timeTask)).cancel();
            }
            TimeTask.timeTask = null;
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected Store store() {
        return backend.store();
    }

    /** Runs the main looper until the condition holds (the backend answers on real threads). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next activity the app starts, checks its class and opens it with that intent. */
    protected <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            started[0] = shadowOf(app()).getNextStartedActivity();
            // a permission request goes to the system, not to a screen of the app
            return started[0] != null && started[0].getComponent() != null;
        });
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A registered user whose id the app keeps, as after a login. */
    protected Store.User signedIn(String phone, boolean driver) {
        Store.User u;
        synchronized (store()) {
            u = store().byPhone(phone);
            if (u == null) {
                u = store().addUser(phone, "123456");
            }
            u.driver = driver;
            u.customer = !driver;
        }
        Constant.setSharedPreferences(app(), "user_id", String.valueOf(u.sid));
        Constant.setSharedPreferences(app(), "user_name", phone);
        Constant.setSharedPreferences(app(), "password", "123456");
        Constant.userid = null;
        return u;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view; views that the code handles in onAction(View) carry android:onClick="onAction". */
    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
