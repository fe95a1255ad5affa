/*
 * Exercises the app's background work against the backend Store. Positions are fed with
 * AMapLocationClient.setSimulatedPosition and advance; trip rows are written by xDaoDb under the
 * order id kept in shared preferences; wait ticks arrive as action.waitFor broadcasts.
 * LocationService runs as a foreground service, and CrashHandler writes a log file. Tests set
 * global Constant fields such as utype, inDriver, waitFor and alike before starting a screen or
 * service. Position reads on a user take the store's lock, and the crash test clears
 * CrashHandler's singleton by reflection to act as a new process.
 */
package org.oblator.com.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amap.api.location.AMapLocationClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.oblator.com.db.xDaoDb;
import org.oblator.com.entity.DBTraceLocationTable;
import org.oblator.com.service.LocationService;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.activity.AdvertisingPageActivty;
import org.oblator.com.util.Constant;
import org.oblator.com.util.CrashHandler;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import backend.MapPaths;
import backend.Store;

/** H12 background location, trip recording and ticks; H13 the crash log. */
public class BackgroundTest extends WebCase {

    /** About 111 m of latitude. */
    static final double STEP = 0.001;

    @Test
    public void splashLocationUploadsEveryThirdFixAndRecordsTheDrivenOrder() {
        Store.User me = signedIn("13909090021", true);
        deviceAt(LAT, LNG);
        Constant.utype = 0;
        Constant.inDriver = true;
        // "7021" is the order id the trip rows are queried by below.
        Constant.setSharedPreferences(app(), "order_id", "7021");
        open(AdvertisingPageActivty.class); // starts TimeTask and MapLocation; the first fix seeds the trip
        AMapLocationClient.setSimulatedPosition(LAT + STEP, LNG);
        advance(3000);
        AMapLocationClient.setSimulatedPosition(LAT + 2 * STEP, LNG);
        advance(3000);
        waitUntil("the third fix uploaded", () -> {
            synchronized (store()) {
                return me.hasPosition() && Math.abs(me.lat - (LAT + 2 * STEP)) < 1e-9;
            }
        });
        synchronized (store()) {
            assertEquals(LNG, me.lng, 1e-9);
            assertEquals("石家庄市", me.posCity);
        }
        List<DBTraceLocationTable> rows = xDaoDb.getInstance().query("orderId", "7021", DBTraceLocationTable.class);
        // Two rows come from the second and third fixes; the first holds one STEP of distance,
        // 0.001° × about 111.2 km per degree ≈ 111.2 m, within 1 m.
        assertEquals(2, rows.size());
        assertEquals(111.2, rows.get(0).getSum_distance(), 1);
        assertEquals(LAT + 2 * STEP, rows.get(1).getLat(), 1e-9);
        assertEquals(2, Constant.orderTracelist.size());
    }

    @Test
    public void tripSkipsJumpsOfHalfAKilometreWaitingAndStandingStill() {
        signedIn("13909090022", true);
        deviceAt(LAT, LNG);
        Constant.utype = 0;
        Constant.inDriver = true;
        // alike starts at 0, so the check at the end counts only this test's repeated fix.
        Constant.alike = 0;
        Constant.setSharedPreferences(app(), "order_id", "7022");
        located();
        AMapLocationClient.setSimulatedPosition(LAT + 10 * STEP, LNG); // 1.1 km: not recorded
        advance(3000);
        Constant.waitFor = true; // waiting for the customer: not recorded
        AMapLocationClient.setSimulatedPosition(LAT + 11 * STEP, LNG);
        advance(3000);
        Constant.waitFor = false;
        // 0.5 STEP from the last fix before the wait at LAT + 10 STEP: 0.0005° × about 111.2 km ≈
        // 55.6 m, under the half-kilometre limit, so this fix is recorded.
        AMapLocationClient.setSimulatedPosition(LAT + 10.5 * STEP, LNG);
        advance(3000);
        advance(3000); // standing still
        List<DBTraceLocationTable> rows = xDaoDb.getInstance().query("orderId", "7022", DBTraceLocationTable.class);
        // Only the LAT + 10.5 STEP fix is stored; the jump, the fix taken while waiting and the
        // repeated one add no row.
        assertEquals(1, rows.size());
        assertEquals(55.6, rows.get(0).getSum_distance(), 1); // measured from the point before the wait
        // The repeated position counts once in alike and adds no row.
        assertEquals(1, Constant.alike);
        // inDriver is global and is cleared so that later tests do not record trips.
        Constant.inDriver = false;
    }

    @Test
    public void timeTaskCountsTheWaitOnlyWhileItsFlagIsSet() {
        ticking();
        List<Long> ticks = new ArrayList<>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast that arrived without the wait_for_time extra.
                ticks.add(intent.getLongExtra("wait_for_time", -1));
            }
        }, new IntentFilter("action.waitFor"));
        Constant.waitTime = 0;
        Constant.waitFor = true;
        waitUntil("two waiting ticks", () -> ticks.size() >= 2);
        Constant.waitFor = false;
        // Two ticks in a row while waiting differ by exactly one.
        assertEquals(ticks.get(0) + 1, (long) ticks.get(1));
        long stopped = Constant.waitTime;
        // The condition never becomes true, so this waits out the whole 1500; waitTime must not
        // move after waitFor is cleared.
        settle(1500, () -> false);
        assertEquals(stopped, Constant.waitTime);
    }

    @Test
    public void locationServiceRunsInTheForegroundAndUploads() {
        Store.User me = signedIn("13909090023", true);
        // Three fixes at this position (advance 0, 3000, 3000); as on the splash screen, the third
        // is uploaded.
        deviceAt(LAT + 5 * STEP, LNG);
        Constant.utype = 0;
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                new Intent(app(), LocationService.class)).create().startCommand(0, 1);
        // Starting the service posted a foreground notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        advance(0);
        advance(3000);
        advance(3000);
        waitUntil("the third fix uploaded", () -> {
            synchronized (store()) {
                return me.hasPosition() && Math.abs(me.lat - (LAT + 5 * STEP)) < 1e-9;
            }
        });
        service.destroy();
    }

    @Test
    public void crashIsLoggedAndTheNextStartUploadsAndDeletesTheLog() throws Exception {
        Store.User me = signedIn("13909090024", true);
        // Clearing the singleton before init makes this handler the one that writes the log.
        freshProcess();
        CrashHandler.getInstance().init(app()); // as JJApplication.onCreate does
        // Two threads, one named "main", each die with an uncaught exception; join waits for each
        // before the log is read, and both messages must appear in the same file.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("upload worker failed");
        }, "worker");
        worker.start();
        worker.join();
        Thread main = new Thread(() -> {
            throw new IllegalStateException("trip screen failed");
        }, "main");
        main.start();
        main.join();
        // path is private and is read by reflection to find the log the handler wrote.
        Field f = CrashHandler.class.getDeclaredField("path");
        f.setAccessible(true);
        File log = (File) f.get(CrashHandler.getInstance());
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(logged.contains("IllegalStateException: upload worker failed"));
        assertTrue(logged.contains("IllegalStateException: trip screen failed"));

        // Cleared again, so onCreate sets up a new handler, which finds the log left behind.
        freshProcess();
        ((JJApplication) app()).onCreate(); // the next start
        // The upload happens in the background; the file disappearing shows it was sent and
        // deleted.
        waitUntil("the log uploaded and deleted", () -> !log.exists());
        synchronized (store()) {
            List<MapPaths.Bug> bugs = MapPaths.bugs(store());
            // The newest bug report carries the signed-in user's sid and the text of the crash on
            // the "main" thread.
            MapPaths.Bug last = bugs.get(bugs.size() - 1);
            assertEquals(String.valueOf(me.sid), last.sid);
            assertTrue(last.text.contains("trip screen failed"));
        }
    }

    /** A new process: the handler singleton starts over. */
    private static void freshProcess() throws Exception {
        // INSTANCE is static, so set takes a null target and clears it to null.
        Field f = CrashHandler.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
    }
}
