package org.oblator.com.driverorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.NavigationActivity;
import org.oblator.com.transaction.activity.OrderInfoActivity;
import org.oblator.com.transaction.activity.SuccessOrderActivty;
import org.oblator.com.util.Constant;

import backend.DriverOrderPaths;
import backend.OrderPaths;
import backend.Store;

/** D2-D4: serving an accepted order step by step, cancelling it, ending the drive. */
public class ServeTest extends DriverOrderTestBase {

    private Store.User d;
    private Store.Order o;
    private String ruleCity;
    private OrderPaths.PriceRule cityRuleBefore;
    /** The km the rule charges its price for after the first one. */
    private BigDecimal kmUnit = BigDecimal.ONE;

    /** The city's rule goes back to what the other tests' orders there are priced by. */
    @After
    public void restoreCityRule() {
        if (ruleCity != null) {
            synchronized (store()) {
                if (cityRuleBefore == null) {
                    OrderPaths.priceRules(store()).remove(ruleCity);
                } else {
                    OrderPaths.priceRules(store()).put(ruleCity, cityRuleBefore);
                }
            }
        }
    }

    /** The customer's order the driver took, on the service screen an accepted offer opens. */
    private SuccessOrderActivty serving(String driverPhone, String customerPhone) {
        located();
        d = driver(driverPhone, 5);
        o = customerOrder(customerPhone);
        synchronized (store()) {
            // the city's rule: 10 yuan for the first km, 5 yuan a km after; waiting as the default rule
            OrderPaths.PriceRule r = new OrderPaths.PriceRule();
            r.qibujia = new BigDecimal("10");
            r.gonglishu = BigDecimal.ONE;
            r.mgonglishu = kmUnit;
            r.mprice = new BigDecimal("5");
            ruleCity = city();
            cityRuleBefore = OrderPaths.priceRules(store()).put(ruleCity, r);
            o.state = Store.ACCEPTED;
            o.driver = d.sid;
            o.accepted = System.currentTimeMillis();
        }
        linked(d);
        SuccessOrderActivty a = open(SuccessOrderActivty.class, accepted(o));
        waitUntil("price rule", () -> text(a, R.id.o_top).equals("10"));
        return a;
    }

    @Test
    public void servesWaitsDrivesAndEnds() {
        SuccessOrderActivty a = serving("13700001201", "13900001201");
        assertEquals("1", text(a, R.id.o_bottom));
        step(a, "到达客户处");
        synchronized (store()) {
            assertEquals(Store.ON_THE_WAY, o.state);
        }
        // on the way: the route to the customer, and his phone
        tap(a, R.id.navigation);
        NavigationActivity nav = opened(NavigationActivity.class);
        waitUntil("route", () -> text(nav, R.id.navi_info).equals("全程约1.2公里"));
        tap(a, R.id.dial_tel);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001201", dial.getDataString());

        step(a, "代驾出发");
        assertTrue(Constant.waitFor);
        // the customer keeps him waiting 25 minutes: 10 free, then 10 yuan for each started 10 minutes
        ticking();
        Constant.waitTime = 25 * 60;
        waitUntil("waiting fee", () -> text(a, R.id.three_bottom).equals("25"));
        assertEquals("20.0", text(a, R.id.three_top));

        step(a, "结束代驾");
        assertFalse(Constant.waitFor);
        // driving, the right button asks for help
        tap(a, R.id.right);
        shadowOf((ListView) dialog().findViewById(R.id.list_view)).performItemClick(0);
        assertEquals(Constant.url + "/telhelppage.aspx", shadowOf(app()).getNextStartedActivity().getStringExtra("URL"));
        // the trace corrected while driving: 2.4 km, 1.4 km beyond the first one, started km charged
        drivesTwoPointFourKm(a);
        assertEquals("10.00", text(a, R.id.t_top));

        slide(a);
        OrderInfoActivity info = opened(OrderInfoActivity.class);
        synchronized (store()) {
            assertEquals(Store.ENDED, o.state);
            assertEquals(0, new BigDecimal("40").compareTo(o.allmoney));
            assertTrue(o.track.size() >= 6);
            assertTrue(String.valueOf(o.data.get("rawTrace")).contains("orderId"));
            assertTrue(DriverOrderPaths.routeReports(store()).stream().noneMatch(r -> r.contains(o.did + "最短")));
        }
        waitUntil("fee breakdown", () -> text(info, R.id.all_money).startsWith("总计：40"));
        assertEquals("2.4公里", text(info, R.id.text_add));
    }

    @Test
    public void aKmUnitTheDistanceDoesNotDivideIsChargedPerStartedUnit() {
        kmUnit = new BigDecimal("3");
        SuccessOrderActivty a = serving("13700001204", "13900001204");
        step(a, "到达客户处");
        step(a, "代驾出发");
        step(a, "结束代驾");
        drivesTwoPointFourKm(a);
        // 1.4 km beyond the first one: one started 3 km unit
        assertEquals("5.00", text(a, R.id.t_top));
    }

    @Test
    public void aDriveTheTraceMissedIsReportedAndChargedAsRecorded() {
        SuccessOrderActivty a = serving("13700001202", "13900001202");
        step(a, "到达客户处");
        step(a, "代驾出发");
        step(a, "结束代驾");
        advance(3000);
        moveTo(LAT + 0.02, LNG); // 2.2 km between two fixes: no trace point is kept
        slide(a);
        opened(OrderInfoActivity.class);
        synchronized (store()) {
            assertTrue(DriverOrderPaths.routeReports(store()).stream().anyMatch(r -> r.contains(o.did + "最短轨迹里程")));
            assertEquals(Store.ENDED, o.state);
            assertEquals(0, BigDecimal.TEN.compareTo(o.allmoney));
        }
    }

    @Test
    public void cancelWithAReasonTellsTheCustomer() throws Exception {
        SuccessOrderActivty a = serving("13700001203", "13900001203");
        SocketApp customer = customerOnSocket(store().user(o.creator));
        tap(a, R.id.right);
        dialog().findViewById(R.id.button_left).performClick();
        waitUntil("reasons", () -> {
            ListView l = dialog().findViewById(R.id.list_view); // none while the loading dialog is the latest
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 5;
        });
        shadowOf((ListView) dialog().findViewById(R.id.list_view)).performItemClick(1);
        waitUntil("closed", a::isFinishing);
        assertEquals("取消订单成功！", lastToast());
        assertEquals("cancel," + o.did + ",0", customer.nextLine());
        synchronized (store()) {
            assertEquals(Store.CANCELLED, o.state);
            assertEquals(0, o.cancelBy);
            assertEquals("联系不上客户", o.cancelReason);
            assertEquals(6, d.rights);
        }
    }
}
