package org.oblator.com.driverorder;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.SeekBar;

import com.amap.api.location.AMapLocationClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.oblator.com.AppTestBase;
import org.oblator.com.IBackService;
import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.loaction.MapLocation;
import org.oblator.com.socket.BackService;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.SuccessOrderActivty;
import org.oblator.com.util.Constant;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import backend.Store;

/**
 * The driver's order screens: a verified driver on duty, the device's position and the socket link the home
 * screen binds; a customer order in the replacement as the customer's app leaves it.
 */
public abstract class DriverOrderTestBase extends AppTestBase {

    protected static final double LAT = 38.0428, LNG = 114.5149;

    private ServiceController<BackService> service;
    private MapLocation location;
    private Socket customerLink;

    @Before
    public void freshOrderState() throws Exception {
        // the socket relay's LocalBroadcastManager is a singleton: the last test's home screen stays registered on it
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        Constant.utype = 0;
        Constant.socket = null;
        Constant.waitFor = false;
        Constant.inDriver = false;
        Constant.pay = 0;
        IndexActivty.iBackService = null;
        AMapLocationClient.simulatedErrorCode = 0;
        AMapLocationClient.setSimulatedPosition(LAT, LNG);
        // the announcement's sound (R.raw.ms): Robolectric plays only media it was told about
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
                + R.raw.ms), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopAll() throws Exception {
        if (location != null) {
            location.onDestroy();
        }
        if (service != null) {
            service.destroy();
        }
        if (customerLink != null) {
            customerLink.close();
        }
        Constant.waitFor = false;
        Constant.inDriver = false;
    }

    /** A verified driver on duty near the start, with order rights, signed in on this device. */
    protected Store.User driver(String phone, int rights) {
        Store.User d = signedIn(phone, true);
        synchronized (store()) {
            d.ypstat = 1;
            d.listening = true;
            d.rights = rights;
            d.lat = LAT;
            d.lng = LNG;
            d.posTime = System.currentTimeMillis();
        }
        return d;
    }

    /** A customer's order waiting for a driver, placed a little way from the device. */
    protected Store.Order customerOrder(String phone) {
        synchronized (store()) {
            Store.User c = store().byPhone(phone);
            if (c == null) {
                c = store().addUser(phone, "123456");
                c.customer = true;
            }
            Store.Order o = store().newOrder(c.sid);
            o.customerTel = phone;
            o.startAddr = "中山路88号";
            o.startLat = LAT + 0.01;
            o.startLng = LNG;
            o.startCity = city();
            o.endAddr = "火车站";
            o.endLat = LAT + 0.05;
            o.endLng = LNG + 0.02;
            o.endCity = city();
            return o;
        }
    }

    /** Fixes from the simulated device, as the launcher starts them (MapLocation, every 3 s). */
    protected void locating() {
        location = new MapLocation(app());
        location.onLocation();
        waitUntil("a fix", () -> Constant.getLocation() != null);
    }

    protected String city() {
        return Constant.getLocation() == null ? "" : Constant.getLocation().getCity();
    }

    /** The socket service the home screen binds, made now (it connects at once). */
    protected void socketService() {
        service = Robolectric.buildService(BackService.class).create();
        IBinder binder = service.get().onBind(new Intent(app(), BackService.class));
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BackService.class), binder);
    }

    /** The link as the home screen leaves it in IndexActivty.iBackService once bound. */
    protected void linked(Store.User u) {
        socketService();
        IndexActivty.iBackService = IBackService.Stub.asInterface(service.get().onBind(new Intent()));
        waitUntil("socket login", () -> backend.hub().online(u.sid));
    }

    /** A customer's app on the socket: it names itself and keeps what the server pushes. */
    protected BufferedReader customerOnSocket(Store.User c) throws Exception {
        customerLink = new Socket(Backend.HOST, backend.socketPort());
        customerLink.setSoTimeout(15000);
        customerSays("zys,login," + c.sid + ",x0,x0");
        BufferedReader in = new BufferedReader(new InputStreamReader(customerLink.getInputStream(),
                StandardCharsets.UTF_8));
        in.readLine(); // heart
        return in;
    }

    /** A line the customer's app sends on its socket. */
    protected void customerSays(String line) throws Exception {
        OutputStream out = customerLink.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The intent an accepted offer opens the service screen with (New_OrderInterfaceActivty). */
    protected Intent accepted(Store.Order o) {
        return new Intent(app(), SuccessOrderActivty.class).putExtra("TEL", o.customerTel)
                .putExtra("ORDER", String.valueOf(o.did)).putExtra("NAME", "系统标准计价").putExtra("TYPE", 0)
                .putExtra("charge_type", 4).putExtra("order_state", 0).putExtra("order_type", 2)
                .putExtra("PRICE", "0")
                .putExtra("START_ADDRESS", new PositionEntity(o.startLat, o.startLng, o.startAddr, o.startCity, ""))
                .putExtra("END_ADDRESS", new PositionEntity(o.endLat, o.endLng, o.endAddr, o.endCity, ""));
    }

    /** The driver slides the bar to its end. */
    protected static void slide(SuccessOrderActivty a) {
        SeekBar bar = a.findViewById(R.id.sb);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Lets the main looper's clock run (location fixes, the trace timer). */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the device and lets the next fix arrive. */
    protected void moveTo(double lat, double lng) {
        AMapLocationClient.setSimulatedPosition(lat, lng);
        idleFor(3000);
    }

    /** Opens the next activity of this type the app started, passing over the others it started first. */
    protected <T extends android.app.Activity> T nextOf(Class<T> type) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }
}
