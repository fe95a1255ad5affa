/*
 * Drives the driver's own-order screens through the base class's helpers and checks each result
 * twice: in the widgets' text and in the backend Store, which is read and written only inside
 * synchronized (store()) blocks. The first test builds an order from the home screen, refusing a
 * ten-digit customer number before accepting an eleven-digit one. The second seeds one paid and
 * one cancelled order for the driver and opens each from his history. The third edits the price
 * table, checks its refusals and saved values, then serves an own order priced by the band of the
 * hour it was accepted in.
 */
package org.oblator.com.driverorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.BuildsingleActivty;
import org.oblator.com.transaction.activity.DPriceSettingActivity;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.MyDingDanActivty;
import org.oblator.com.transaction.activity.OrderCenterActivty;
import org.oblator.com.transaction.activity.OrderDetailsActivty;
import org.oblator.com.transaction.activity.OrderInfoActivity;
import org.oblator.com.transaction.activity.SuccessOrderActivty;
import org.oblator.com.transaction.view.NumberPicker;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** D6, D8, D9: the driver's own order, his order history, his price table and the own orders it prices. */
public class OwnOrdersTest extends DriverOrderTestBase {

    @Test
    public void ownOrderFromTheHomeScreenIsServedAtOnce() {
        located();
        Store.User d = driver("13700001401", 5);
        IndexActivty home = open(IndexActivty.class);
        tap(home, R.id.buildsingle);
        BuildsingleActivty b = opened(BuildsingleActivty.class);
        RadioGroup choices = b.findViewById(R.id.price_group);
        // The choices fill in after the screen opens. Child 1 is the driver's own price; child 0's
        // label is kept to match against the success screen.
        waitUntil("pricing choices", () -> choices.getChildCount() == 2);
        assertEquals("司机自设价", ((RadioButton) choices.getChildAt(1)).getText().toString());
        String rule = ((RadioButton) choices.getChildAt(0)).getText().toString();
        // "1390000140" has ten digits and is refused with a toast, so no order exists until the
        // eleven-digit number below.
        type(b, R.id.kehutel, "1390000140");
        tap(b, R.id.queding);
        assertEquals("请输入正确的客户手机号", lastToast());
        type(b, R.id.kehutel, "13900001401");
        tap(b, R.id.queding);

        SuccessOrderActivty a = opened(SuccessOrderActivty.class);
        assertEquals("礼貌接待", text(a, R.id.order_type));
        assertEquals(rule, text(a, R.id.order_price_name));
        // The middle four digits are masked: 13900001401 becomes 139****1401, while the store
        // keeps the full number.
        assertEquals("139****1401", text(a, R.id.kehutel));
        synchronized (store()) {
            Store.Order o = store().activeOrderOfDriver(d.sid);
            assertEquals("13900001401", o.customerTel);
            assertEquals(Store.ACCEPTED, o.state);
            assertEquals(d.sid, o.creator);
        }
        // The price rule loads after the screen opens; until then o_top reads "0".
        waitUntil("price rule", () -> !text(a, R.id.o_top).equals("0"));
    }

    @Test
    public void historyOpensTheDetailOfAFinishedOrder() {
        Store.User d = driver("13700001402", 5);
        Store.Order o = customerOrder("13900001402");
        // The paid order's total of 59 is the start fee of 39 plus 20 more, which the detail
        // screen must show as 59. The second order is cancelled and then given to the same driver,
        // so his history holds the 2 rows waited for below.
        synchronized (store()) {
            o.state = Store.PAID;
            o.driver = d.sid;
            o.allmoney = new BigDecimal("59");
            o.data.put("qimoney", new BigDecimal("39"));
            o.data.put("moremoney", new BigDecimal("20"));
            o.data.put("licheng", "12.3");
            o.data.put("pingfen", 4);
            Store.Order gone = customerOrder("13900001412");
            store().cancel(gone, 1, "我不需要代驾了");
            gone.driver = d.sid;
        }
        OrderCenterActivty center = open(OrderCenterActivty.class);
        tap(center, R.id.mydingdan);
        MyDingDanActivty list = opened(MyDingDanActivty.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil("orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // getView builds a fresh row for each position, and clicking its entry acts on that row's
        // order. Row 0 is the cancelled order, which shows a toast instead of opening a detail.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.entry).performClick();
        assertEquals("该订单已取消,无明细", lastToast());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.entry).performClick();

        OrderDetailsActivty detail = opened(OrderDetailsActivty.class);
        // The detail loads after opening; waiting for the total of 59 means the rest of the fields
        // are filled too.
        waitUntil("detail", () -> text(detail, R.id.combined).equals("59"));
        assertEquals("13900001402", text(detail, R.id.kh_tel));
        assertEquals("12.3公里", text(detail, R.id.text_add));
        assertEquals(4f, ((android.widget.RatingBar) detail.findViewById(R.id.xingjipingfen)).getRating(), 0.01);
    }

    @Test
    public void priceTableRefusesAZeroAndPricesOwnOrders() {
        located();
        Store.User d = driver("13700001403", 5);
        DPriceSettingActivity p = open(DPriceSettingActivity.class);
        // The saved table shows as "included km/price beyond it"; setting the price to 0 below
        // turns "5/20" into "5/0".
        waitUntil("saved bands", () -> text(p, R.id.one_chaolc_price).equals("5/20"));
        assertEquals("日间价[8:00-22:00]", text(p, R.id.date_one));

        // a zero price beyond the included km
        tap(p, R.id.one_chaolc_price);
        AlertDialog extra = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) extra.findViewById(R.id.price)).setText("0");
        extra.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertEquals("5/0", text(p, R.id.one_chaolc_price));
        tap(p, R.id.next_step);
        // A zero price shows in the label but is refused on saving, and the screen stays open.
        assertEquals("设置内容不能为0！", lastToast());

        tap(p, R.id.one_chaolc_price);
        extra = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) extra.findViewById(R.id.price)).setText("25");
        extra.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        // a start price that is no number is refused, the screen stays
        type(p, R.id.one_qibu_price, ".");
        tap(p, R.id.next_step);
        waitUntil("refused", () -> "请填写正确的里程和价格！".equals(lastToast()));
        assertFalse(p.isFinishing());
        // the day band from 7:00
        tap(p, R.id.date_one);
        AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) hours.findViewById(R.id.numberpicker_start)).setValue(7);
        hours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertEquals("日间价[7:00-22:00]", text(p, R.id.date_one));
        // 1 km included in every band; the day band starts at 45 (the city's rule at 39)
        type(p, R.id.one_qibu_lc, "1");
        type(p, R.id.two_qibu_lc, "1");
        type(p, R.id.three_qibu_lc, "1");
        type(p, R.id.one_qibu_price, "45");
        tap(p, R.id.next_step);
        waitUntil("saved", p::isFinishing);
        synchronized (store()) {
            // compareTo is used on the saved 25 so its scale does not matter, as equals would
            // check scale too.
            Map<?, ?> table = (Map<?, ?>) d.data.get("priceTable");
            assertEquals("7:00", table.get("tonestart"));
            assertEquals(0, new BigDecimal("25").compareTo((BigDecimal) table.get("tonecckmprice")));
            assertEquals("7:00", table.get("tthreeend"));
            assertEquals(Boolean.TRUE, table.get("issetjijia"));
        }

        // his own order at his own price: metered and charged by the band of the hour he takes it in
        BuildsingleActivty b = open(BuildsingleActivty.class);
        RadioGroup choices = b.findViewById(R.id.price_group);
        waitUntil("pricing choices", () -> choices.getChildCount() == 2);
        ((RadioButton) choices.getChildAt(1)).setChecked(true);
        type(b, R.id.kehutel, "13900001403");
        tap(b, R.id.queding);
        SuccessOrderActivty a = opened(SuccessOrderActivty.class);
        Calendar taken = Calendar.getInstance();
        synchronized (store()) {
            // The band comes from the hour the order was accepted, read in the default time zone,
            // not from when the test started.
            taken.setTimeInMillis(store().activeOrderOfDriver(d.sid).accepted);
        }
        int hour = taken.get(Calendar.HOUR_OF_DAY);
        // {start price, fare of 2.4 km: one started 5 km beyond the included 1 km}
        String[] band = hour >= 7 && hour < 22 ? new String[] {"45", "70"}
                : hour >= 22 ? new String[] {"59", "79"} : new String[] {"79", "99"};
        waitUntil("own price", () -> text(a, R.id.o_top).equals(band[0]));
        // o_bottom shows the 1 km included by every band.
        assertEquals("1", text(a, R.id.o_bottom));
        linked(d);
        // The three labels are tapped in order; each step is only offered after the one before.
        for (String next : new String[] {"到达客户处", "代驾出发", "结束代驾"}) {
            step(a, next);
        }
        drivesTwoPointFourKm(a);
        slide(a);
        OrderInfoActivity info = opened(OrderInfoActivity.class);
        // The fare label continues after the total, so only its start is compared.
        waitUntil("fare", () -> text(info, R.id.all_money).startsWith("总计：" + band[1]));
    }
}
