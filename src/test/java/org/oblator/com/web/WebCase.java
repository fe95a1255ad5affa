package org.oblator.com.web;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.oblator.com.AppTestBase;
import org.oblator.com.util.Constant;

import com.amap.api.location.AMapLocationClient;

import backend.Store;

/** Helpers of the map, background and page tests. */
abstract class WebCase extends AppTestBase {

    /** The simulated device's place (Shijiazhuang). */
    static final double LAT = 38.0428, LNG = 114.5149;

    /** Idles the main looper (the backend answers on real threads) until the condition holds or ms pass. */
    boolean settle(long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Puts the device at the given place and resets the shared map and trip state. */
    void deviceAt(double lat, double lng) {
        AMapLocationClient.simulatedErrorCode = 0;
        AMapLocationClient.setSimulatedPosition(lat, lng);
        Constant.userShow = true;
        Constant.inDriver = false;
        Constant.waitFor = false;
        Constant.tempListLatLng.clear();
        Constant.orderTracelist.clear();
        Constant.locationNumber = 0;
    }

    /** A verified driver on duty at the given place. */
    Store.User listeningDriver(String phone, String name, double lat, double lng) {
        synchronized (store()) {
            Store.User u = store().byPhone(phone);
            if (u == null) {
                u = store().addUser(phone, "123456");
            }
            u.driver = true;
            u.ypstat = 1;
            u.rights = 10;
            u.name = name;
            u.listening = true;
            u.lat = lat;
            u.lng = lng;
            u.posTime = System.currentTimeMillis();
            return u;
        }
    }
}
