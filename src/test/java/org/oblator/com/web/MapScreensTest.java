/*
 * Runs the home map tab and the team map against listening drivers seeded in the backend Store
 * around Hangzhou. Each test places the device with deviceAt and sends the first fix with
 * located() before the screen opens. Driver markers load after the screen shows, so tests poll
 * AMap.getMapScreenMarkers before asserting. Touches are built by tapAt and drag, which dispatch
 * MotionEvents straight to the MapView: a tap on a marker opens its info window, and a drag moves
 * the camera and sets off a reload.
 */
package org.oblator.com.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.PlayersMapActivty;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.util.Constant;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** H9 the home map tab (MapViewFragment) and H10 the team map (PlayersMapActivty). */
public class MapScreensTest extends WebCase {

    // Hangzhou: no other test puts drivers here
    static final double HZ_LAT = 30.2741, HZ_LNG = 120.1551;

    @Test
    public void mapTabShowsDriversOnDutyNearbyAndOpensTheTappedDriversPage() {
        deviceAt(HZ_LAT, HZ_LNG);
        Store.User me = signedIn("13909090001", true);
        synchronized (store()) {
            me.ypstat = 1;
            me.rights = 10;
        }
        // 0.002° of latitude is about 222 m; 0.3° is about 33 km; the third is close but not
        // listening, so only 王师傅 should get a marker.
        Store.User near = listeningDriver("13909090002", "王师傅", HZ_LAT + 0.002, HZ_LNG);
        listeningDriver("13909090003", "远师傅", HZ_LAT + 0.3, HZ_LNG);
        listeningDriver("13909090004", "歇师傅", HZ_LAT, HZ_LNG + 0.001).listening = false;

        located();
        IndexActivty home = open(IndexActivty.class);
        tap(home, R.id.radio_button2);
        // advance(0) runs what the tab switch posted before the map is read.
        advance(0);
        MapView mapView = (MapView) home.findViewById(R.id.map_view);
        AMap map = mapView.getMap();
        waitUntil("drivers on the map", () -> map.getMapScreenMarkers().size() > 0);

        // the first fix reached the my-location layer through the fragment as location source
        assertEquals(HZ_LAT, map.getMyLocation().getLatitude(), 1e-9);
        // The far driver and the one not listening are absent.
        assertEquals(1, map.getMapScreenMarkers().size());
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals("王师傅", marker.getTitle());

        // the tap's release also reloads the drivers, which closes the window: click it before the reply
        forgetStarted();
        // The marker's map position goes through the projection to a screen point, and a tap there
        // opens its info window.
        tapAt(mapView, map.getProjection().toScreenLocation(marker.getPosition()));
        TextView message = (TextView) mapView.getInfoWindowView().findViewById(R.id.text_message);
        // The window shows the driver's trip count, zero for a freshly added driver.
        assertTrue(message.getText().toString().contains("代驾0次"));
        // Clicking the window opens the driver's page with id = the driver's sid.
        mapView.getInfoWindowView().performClick();
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals(Constant.url + "/sijixiangxi.aspx?id=" + near.sid,
                page.getIntent().getStringExtra("URL"));
    }

    @Test
    public void returnTripIconFollowsTheServerAndThePhoneIconDialsTheServiceLine() {
        deviceAt(HZ_LAT, HZ_LNG);
        Store.User me = signedIn("13909090005", true);
        synchronized (store()) {
            me.ypstat = 1;
            me.rights = 10;
            // With fancheng set on the user, the back-tracking button shows the shouye_fancheng_1
            // image.
            me.data.put("fancheng", true);
        }
        listeningDriver("13909090002", "王师傅", HZ_LAT + 0.002, HZ_LNG);
        located();
        IndexActivty home = open(IndexActivty.class);
        tap(home, R.id.radio_button2);
        advance(0);
        AMap map = ((MapView) home.findViewById(R.id.map_view)).getMap();
        waitUntil("drivers on the map", () -> map.getMapScreenMarkers().size() > 0);
        ImageView back = (ImageView) home.findViewById(R.id.button_back_tracking);
        assertEquals(R.drawable.shouye_fancheng_1, shadowOf(back.getDrawable()).getCreatedFromResId());

        forgetStarted();
        tap(home, R.id.button_back_tracking);
        WebViewActivity trips = next(WebViewActivity.class);
        // sid, then longitude as jingdu and latitude as weidu from the device's position;
        // startsWith allows more parameters to follow.
        assertTrue(trips.getIntent().getStringExtra("URL").startsWith(
                Constant.url + "/fancheng_list.aspx?sid=" + me.sid + "&jingdu=" + HZ_LNG + "&weidu=" + HZ_LAT));

        // The phone icon asks first; the dialog's left button confirms and dials customer_Tel.
        tap(home, R.id.button_tel);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button_left)).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Constant.customer_Tel, dial.getDataString());
    }

    @Test
    public void teamMapReloadsOnItsFixesAndAfterEachCameraMove() {
        deviceAt(HZ_LAT, HZ_LNG);
        signedIn("13909090006", true);
        Store.User mate = listeningDriver("13909090002", "王师傅", HZ_LAT + 0.002, HZ_LNG);
        located();
        PlayersMapActivty team = open(PlayersMapActivty.class);
        MapView mapView = (MapView) team.findViewById(R.id.map_view);
        AMap map = mapView.getMap();
        // Exactly one marker, for the one team mate.
        waitUntil("team mates on the map", () -> map.getMapScreenMarkers().size() == 1);
        Marker first = map.getMapScreenMarkers().get(0);

        // A 120 px downward drag moves the camera; the reload makes a new Marker, so a different
        // instance shows a reload even though the mate has not moved.
        drag(mapView, 0, 120);
        waitUntil("reload after the drag", () -> map.getMapScreenMarkers().size() == 1
                && map.getMapScreenMarkers().get(0) != first);

        // after a drag the second fix (5 s apart) turns the reloading on again
        synchronized (store()) {
            // The mate stops listening, so the next reload leaves the map empty.
            mate.listening = false;
        }
        // Up to four rounds of a 5 s fix and a settle of at most 1 s, stopping as soon as the
        // markers are gone.
        for (int i = 0; i < 4 && !map.getMapScreenMarkers().isEmpty(); i++) {
            advance(5000);
            settle(1000, () -> map.getMapScreenMarkers().isEmpty());
        }
        assertTrue(map.getMapScreenMarkers().isEmpty());
        // The my-location layer still holds the device's fix.
        assertEquals(HZ_LAT, map.getMyLocation().getLatitude(), 1e-9);
    }

    private static void tapAt(MapView v, Point p) {
        // Down and up at the same point 50 ms apart with no move in between, so it reads as a tap
        // and not as a drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static void drag(MapView v, int dx, int dy) {
        // Starts at (100, 100), moves by dx, dy and releases there; the UP event ends the gesture
        // that the camera-move reload waits for.
        long t = SystemClock.uptimeMillis();
        float x = 100, y = 100;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
