/*
 * Opens the customer's order and coupon screens from the home drawer, with orders and coupons
 * seeded in the backend store. The first test follows the order center to the current-orders list
 * and reopens a waiting order. It then opens the history list, checks its row text and opens the
 * detail of a paid order. Another test leaves the history before it loads. The coupon test lists
 * the coupons the user owns and shows the rules. It then adds a coupon by code, covering an
 * unknown code, one owned by another account and one that is free to claim.
 */
package org.oblator.com.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.AddCouponActivity;
import org.oblator.com.transaction.activity.COrderProcessActivity;
import org.oblator.com.transaction.activity.CPromocodeActivty;
import org.oblator.com.transaction.activity.KHActivity;
import org.oblator.com.transaction.activity.MySendSingleActivty;
import org.oblator.com.transaction.activity.OrderCenterActivty;
import org.oblator.com.transaction.activity.SendListActivty;
import org.oblator.com.transaction.activity.Sendingle_DetailAcity;
import org.oblator.com.transaction.activity.SingleWaitingActivty;
import org.oblator.com.transaction.activity.TextShowActivity;

import backend.OrderPaths;
import backend.Store;

/** C6 and C7: the customer's orders and coupons, from the home screen's drawer. */
public class OrdersAndCouponsTest extends CustomerTestBase {

    /**
     * Creates an order for the user in the given state; only a PAID order also gets a fare of 79
     * and payMethod 1, which the history row and the detail show.
     */
    private Store.Order order(Store.User me, int state) {
        synchronized (store()) {
            Store.Order o = store().newOrder(me.sid);
            o.customerTel = me.phone;
            o.startAddr = "中山东路";
            o.startLat = 38.0428;
            o.startLng = 114.5149;
            o.state = state;
            if (state == Store.PAID) {
                o.allmoney = new BigDecimal("79");
                o.payMethod = 1;
            }
            return o;
        }
    }

    private static View row(ListView list, int position) {
        // Builds the row straight from the adapter, so a row can be checked and clicked without
        // the list laying it out.
        View row = list.getAdapter().getView(position, null, list);
        return row;
    }

    @Test
    public void customerSeesCurrentAndPastOrdersAndTheirDetail() throws Exception {
        Store.User me = signedIn(phone(), false);
        Store.Order paid = order(me, Store.PAID);
        Store.Order waiting = order(me, Store.WAITING);
        KHActivity home = home(me);

        tap(home, R.id.dingdanid);
        OrderCenterActivty center = next(OrderCenterActivty.class);
        // zongdingdan is hidden here, and mypaidanid leads to the current orders.
        assertEquals(View.GONE, center.findViewById(R.id.zongdingdan).getVisibility());
        tap(center, R.id.mypaidanid);
        MySendSingleActivty current = next(MySendSingleActivty.class);
        assertEquals("当前下单", text(current, R.id.title_name));
        ListView now = current.findViewById(R.id.list_view);
        waitUntil("the open orders", () -> now.getAdapter() != null);
        // Only the WAITING order counts as current; the PAID one shows up only in the history.
        assertEquals(1, now.getAdapter().getCount());
        View open = row(now, 0);
        assertEquals("未接单", ((TextView) open.findViewById(R.id.state)).getText().toString());
        open.findViewById(R.id.entry).performClick();
        COrderProcessActivity reopened = next(COrderProcessActivity.class);
        assertEquals(String.valueOf(waiting.did), reopened.getIntent().getStringExtra("order_id"));
        // The row reopens the order screen with state true, the same extra the rating test uses
        // for a paid order.
        assertTrue(reopened.getIntent().getBooleanExtra("state", false));

        tap(current, R.id.right);
        SendListActivty history = next(SendListActivty.class);
        assertEquals("历史下单", text(history, R.id.title_name));
        ListView all = history.findViewById(R.id.list_view);
        waitUntil("all orders", () -> all.getAdapter() != null);
        // Both orders are listed, and the paid one, created first, is at row 1, so the newest
        // comes first.
        assertEquals(2, all.getAdapter().getCount());
        View done = row(all, 1);
        // The row joins the state, the fare and the rating status: 已完成, 79元 and 未评价 for the
        // unrated paid order.
        assertEquals("已完成 · 79元 · 未评价", ((TextView) done.findViewById(R.id.state)).getText().toString());
        done.findViewById(R.id.entry).performClick();
        Sendingle_DetailAcity detail = next(Sendingle_DetailAcity.class);
        waitUntil("the detail", () -> text(detail, R.id.combined).equals("79"));
        assertTrue(detail.findViewById(R.id.pingjia).isShown());
        row(all, 0).findViewById(R.id.entry).performClick();
        // The waiting order opens SingleWaitingActivty, which reports that no driver has accepted
        // it yet.
        next(SingleWaitingActivty.class);
        assertEquals("该订单尚未有司机接单", lastToast());
    }

    @Test
    public void leavingTheHistoryBeforeItLoadsKeepsTheAppRunning() throws Exception {
        Store.User me = signedIn(phone(), false);
        tap(home(me), R.id.dingdanid);
        tap(next(OrderCenterActivty.class), R.id.mypaidanid);
        tap(next(MySendSingleActivty.class), R.id.right);
        synchronized (store()) {
            // the replacement answers under this lock: the back press comes before the history
            nextController(SendListActivty.class).pause().stop().destroy();
        }
        // answered() runs once the lock is released, so the held reply reaches a screen that is
        // already destroyed, and the test passes as long as nothing fails.
        answered();
    }

    @Test
    public void customerAddsACouponByItsCodeAndReadsTheRules() throws Exception {
        Store.User me = signedIn(phone(), false);
        Store.User other = account(phone(), "123456", false);
        // All three codes embed the sid: mine is owned by this user, taken by the other account,
        // and fresh by nobody.
        String mine = "C" + me.sid + "A", taken = "C" + me.sid + "B", fresh = "C" + me.sid + "X";
        synchronized (store()) {
            OrderPaths.Coupon c = new OrderPaths.Coupon(mine, new BigDecimal("10"), "2099-12-31", "石家庄市", "");
            c.owner = me.sid;
            OrderPaths.coupons(store()).put(c.code, c);
            OrderPaths.Coupon t = new OrderPaths.Coupon(taken, new BigDecimal("5"), "2099-12-31", "", "");
            t.owner = other.sid;
            OrderPaths.coupons(store()).put(t.code, t);
            OrderPaths.coupons(store()).put(fresh,
                    new OrderPaths.Coupon(fresh, new BigDecimal("20"), "2099-12-31", "", "新用户"));
        }
        KHActivity home = home(me);
        tap(home, R.id.quan);
        org.robolectric.android.controller.ActivityController<CPromocodeActivty> screen =
                nextController(CPromocodeActivty.class);
        CPromocodeActivty coupons = screen.get();
        ListView list = coupons.findViewById(R.id.list_view);
        // At first only the coupon this user owns is listed.
        waitUntil("my coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("可用", ((TextView) row(list, 0).findViewById(R.id.state)).getText().toString());

        tap(coupons, R.id.right);
        TextShowActivity rules = next(TextShowActivity.class);
        assertEquals(coupons.getString(R.string.rule), rules.getIntent().getStringExtra("content"));

        tap(coupons, R.id.binding);
        AddCouponActivity add = next(AddCouponActivity.class);
        type(add, R.id.edit, "nosuchcode");
        tap(add, R.id.next_step);
        waitUntil("the refusal", () -> toasted("抵用券不存在"));
        // Codes typed in lower case are still found; taken is refused because another user owns
        // it.
        type(add, R.id.edit, taken.toLowerCase());
        tap(add, R.id.next_step);
        waitUntil("the refusal", () -> toasted("该抵用券已被领取"));
        type(add, R.id.edit, fresh.toLowerCase());
        tap(add, R.id.next_step);
        waitUntil("the coupon", () -> add.isFinishing());
        assertEquals("添加成功", lastToast());
        synchronized (store()) {
            // The claimed coupon now belongs to this user.
            assertEquals(Integer.valueOf(me.sid), OrderPaths.coupons(store()).get(fresh).owner);
        }
        // Pausing and resuming reloads the list, which then holds both coupons.
        screen.pause().resume();
        waitUntil("both coupons", () -> list.getAdapter().getCount() == 2);
    }
}
