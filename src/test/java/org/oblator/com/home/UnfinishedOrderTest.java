/*
 * Checks that opening the home screen while an order is in progress shows an in-progress dialog
 * whose left button starts the right screen with the order's data. orderOf builds the order in the
 * backend store. Each test signs in both parties, opens the home screen and first consumes the
 * IndexAdvertActivity start, which comes ahead of the resume screen. The driver then lands on
 * SuccessOrderActivty with the order's details as extras. The customer lands on
 * COrderProcessActivity, but only after a pause and resume.
 */
package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.activity.COrderProcessActivity;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.IndexAdvertActivity;
import org.oblator.com.transaction.activity.SuccessOrderActivty;
import org.oblator.com.util.Constant;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** H5: on opening the home screen an order still in progress is offered and resumed. */
public class UnfinishedOrderTest extends AppTestBase {

    /**
     * Creates an order under the customer's sid, with fixed start and end addresses and
     * coordinates, assigned to the driver and put in the given state. Everything happens under the
     * store lock so backend threads never see a half-filled order. The driver test reads the start
     * fields back from START_ADDRESS.
     */
    private Store.Order orderOf(Store.User customer, Store.User driver, int state) {
        synchronized (store()) {
            Store.Order o = store().newOrder(customer.sid);
            o.customerTel = customer.phone;
            o.startAddr = "河北省石家庄市长安区中山东路";
            o.startLat = 38.0428;
            o.startLng = 114.5149;
            o.endAddr = "河北省石家庄市桥西区";
            o.endLat = 38.03;
            o.endLng = 114.48;
            o.driver = driver.sid;
            o.state = state;
            return o;
        }
    }

    @Test
    public void driverResumesTheOrderOnTheServiceScreen() {
        Store.User customer = signedIn("13700000502", false);
        // The account signed in last is the one the app runs as, which is why the driver comes
        // second here and the customer comes second in the other test.
        Store.User driver = signedIn("13700000501", true);
        synchronized (store()) {
            driver.ypstat = 1;
            driver.rights = 10;
        }
        Store.Order o = orderOf(customer, driver, Store.ARRIVED);
        synchronized (store()) {
            o.jid = "999";// the driver's own price
            o.price = "120";
        }
        IndexActivty home = homeFromStart().get();
        // The title text only changes once the driver profile has loaded, so the dialog below
        // belongs to the driver role.
        waitUntil("driver profile", () -> text(home, R.id.title_name).equals("360互驾•代驾司机版"));
        // the home screen starts every screen with one Intent object: the announcements go first
        started(IndexAdvertActivity.class);
        dialogSaying("您有一个订单正在进行中").findViewById(R.id.button_left).performClick();

        Intent resume = started(SuccessOrderActivty.class);
        // ORDER is the order's did as a string; state and phone come from orderOf.
        assertEquals(String.valueOf(o.did), resume.getStringExtra("ORDER"));
        assertEquals(Store.ARRIVED, resume.getIntExtra("order_state", -1));
        assertEquals("13700000502", resume.getStringExtra("TEL"));
        assertEquals("司机自设价", resume.getStringExtra("NAME"));
        // charge_type 999 mirrors the jid set above. order_type defaults to 2 in the lookup, so a
        // missing extra fails.
        assertEquals(999, resume.getIntExtra("charge_type", 0));
        assertEquals(1, resume.getIntExtra("order_type", 2));
        assertEquals("120", resume.getStringExtra("PRICE"));
        PositionEntity start = (PositionEntity) resume.getSerializableExtra("START_ADDRESS");
        assertEquals("河北省石家庄市长安区中山东路", start.address);
        // The field is spelled latitue in PositionEntity; the 1e-9 delta allows for double
        // rounding.
        assertEquals(38.0428, start.latitue, 1e-9);
    }

    @Test
    public void customerResumesTheOrderOnTheProgressScreen() {
        Store.User driver = signedIn("13700000504", true);
        Store.User customer = signedIn("13700000503", false);
        Store.Order o = orderOf(customer, driver, Store.ON_THE_WAY);
        ActivityController<IndexActivty> home = homeFromStart();
        // the role is known once the profile is in; back from the announcements, the check on
        // resuming asks the customer side
        waitUntil("customer role", () -> Constant.utype == 1);
        started(IndexAdvertActivity.class);
        // Pausing and resuming runs the resume-time check again, now that utype reads 1.
        home.pause().resume();
        dialogSaying("您有一个订单正在进行中").findViewById(R.id.button_left).performClick();

        Intent resume = started(COrderProcessActivity.class);
        // For the customer, the extras are a true "state" flag and the order's did as "order_id".
        assertTrue(resume.getBooleanExtra("state", false));
        assertEquals(String.valueOf(o.did), resume.getStringExtra("order_id"));
    }
}
