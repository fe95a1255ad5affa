package org.oblator.com.driverorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.amap.api.location.AMapLocationClient;

import org.junit.Before;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.SuccessOrderActivty;
import org.oblator.com.util.Constant;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Store;

/**
 * The driver's order screens: a verified driver on duty, the device's position and the socket link the home
 * screen binds; a customer order in the replacement as the customer's app leaves it.
 */
public abstract class DriverOrderTestBase extends AppTestBase {

    protected static final double LAT = 38.0428, LNG = 114.5149;

    private SocketApp customerApp;

    @Before
    public void deviceAndSound() {
        AMapLocationClient.setSimulatedPosition(LAT, LNG);
        // the announcement's sound (R.raw.ms): Robolectric plays only media it was told about
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
                + R.raw.ms), new ShadowMediaPlayer.MediaInfo(1000, 0));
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

    protected String city() {
        return Constant.getLocation() == null ? "" : Constant.getLocation().getCity();
    }

    /** The link as the home screen leaves it in IndexActivty.iBackService once bound. */
    protected void linked(Store.User u) {
        IndexActivty.iBackService = socketService();
        waitUntil("socket login", () -> backend.hub().online(u.sid));
    }

    /** A customer's app on the socket: it names itself and keeps what the server pushes. */
    protected SocketApp customerOnSocket(Store.User c) throws Exception {
        customerApp = onSocket(c);
        return customerApp;
    }

    /** A line the customer's app sends on its socket. */
    protected void customerSays(String line) throws Exception {
        customerApp.send(line);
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

    /** Slides on to the next step and waits until the bar names the one after it. */
    protected void step(SuccessOrderActivty a, String next) {
        slide(a);
        waitUntil(next, () -> text(a, R.id.tv).equals("右滑-" + next));
    }

    /** Drives 2.4 km north, a fix about every 400 m, until the corrected trace shows them. */
    protected void drivesTwoPointFourKm(SuccessOrderActivty a) {
        advance(3000);
        for (int i = 1; i <= 6; i++) {
            moveTo(LAT + 0.0036 * i, LNG);
        }
        advance(JJApplication.TRACE_INTERVAL);
        waitUntil("distance", () -> text(a, R.id.t_bottom).equals("2.4"));
    }

    /** Moves the device and lets the next fix arrive. */
    protected void moveTo(double lat, double lng) {
        AMapLocationClient.setSimulatedPosition(lat, lng);
        advance(3000);
    }
}
