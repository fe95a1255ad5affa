package org.oblator.com.money;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;

import org.oblator.com.AppTestBase;
import org.oblator.com.transaction.activity.IndexActivty;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** The money screens' tests: the home screen's drawer, orders that were paid, WeChat's answer. */
public abstract class MoneyTestBase extends AppTestBase {

    /** Opens the home screen, taps the drawer entry and opens the screen it starts. */
    protected <T extends Activity> T fromIndex(int id, Class<T> type) {
        return fromIndexController(id, type).get();
    }

    protected <T extends Activity> ActivityController<T> fromIndexController(int id, Class<T> type) {
        IndexActivty index = open(IndexActivty.class);
        forgetStarted(); // what the home screen started by itself
        tap(index, id);
        return nextController(type);
    }

    /** The next intent the app started, without opening it. */
    protected Intent started() {
        final Intent[] found = new Intent[1];
        waitUntil("a started activity", () -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(found[0].getComponent());
        return found[0];
    }

    /** An order of the customer that the driver served and that was paid online, this month. */
    protected Store.Order paidOrder(Store.User driver, String customerPhone, String money, String from) {
        synchronized (store()) {
            Store.User c = store().byPhone(customerPhone);
            if (c == null) {
                c = store().addUser(customerPhone, "123456");
                c.customer = true;
            }
            Store.Order o = store().newOrder(c.sid);
            o.customerTel = customerPhone;
            o.startAddr = from;
            o.driver = driver == null ? null : driver.sid;
            o.accepted = System.currentTimeMillis();
            o.state = Store.PAID;
            o.payMethod = 1;
            o.allmoney = new BigDecimal(money);
            return o;
        }
    }

    protected static void tapDialog(int id) {
        dialog().findViewById(id).performClick();
    }
}
