/*
 * Covers a driver dispatching an order with a fixed fee. The driver fills in the dispatch screen,
 * whose start comes from one location fix and does not follow the device. The order is then
 * checked in the store, along with the offer line a second nearby driver's socket receives.
 */
package org.oblator.com.driverorder;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.MySendSingleActivty;
import org.oblator.com.transaction.activity.SendsingleActivty;

import backend.Store;

/** D7: a driver dispatches an order with a fee; the drivers near its start are offered it. */
public class DispatchTest extends DriverOrderTestBase {

    @Test
    public void dispatchWithAFixedFeeReachesTheDriversNearby() throws Exception {
        located();
        // The dispatching driver is created last, so it is the one signed in on this device; the
        // other driver only listens on its socket.
        Store.User other = driver("13700001502", 5);
        Store.User d = driver("13700001501", 5);
        linked(d);
        SocketApp otherApp = onSocket(other);

        IndexActivty home = open(IndexActivty.class);
        tap(home, R.id.sendsingle);
        SendsingleActivty s = opened(SendsingleActivty.class);
        waitUntil("start from the fix", () -> !text(s, R.id.qidianid).isEmpty());
        // one fix is asked for: the start stays where it was found when the device moves on
        AMapLocationClient.setSimulatedPosition(LAT + 0.02, LNG);
        // Six seconds let further fixes arrive at the new position, which must not move the start
        // already found.
        advance(6000);
        tap(s, R.id.calledid);
        type(s, R.id.kehutel, "13900001501");
        tap(s, R.id.paidanfeiid);
        Dialog fee = dialog();
        waitUntil("fee choices", () -> ((RadioButton) fee.findViewById(R.id.secondid)).getText().toString().equals("10"));
        ((RadioButton) fee.findViewById(R.id.secondid)).setChecked(true);
        fee.findViewById(R.id.queding).performClick();
        assertEquals("10", text(s, R.id.sendfeeid));
        tap(s, R.id.quedingid);

        opened(MySendSingleActivty.class);
        String offer = otherApp.nextLine();
        synchronized (store()) {
            Store.Order o = store().newestWaitingOf(d.sid);
            assertEquals("xiadan|" + o.did, offer);
            assertEquals("4", o.source);
            assertEquals("13900001501", o.customerTel);
            // Choosing a fee in the dialog stores fee type "1" and the 10 yuan fee, and "4" as the
            // order's source.
            assertEquals("1", o.ftype);
            assertEquals("10", o.paidanfei);
            assertEquals(LAT, o.startLat, 0.0001);
        }
    }
}
