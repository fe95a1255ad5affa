/*
 * Covers the driver collecting the fare of an ended drive on the fee breakdown screen. ended()
 * stores an ended order worth 59 yuan (39 start fee plus 20 extra, 12.3 km), opens
 * OrderInfoActivity with its id and waits for the total. Tests read and check the shared field o
 * under the store's lock. The tests add an extra fee and a coupon and then take cash. They ask the
 * customer to pay in the app, or pay for him and get a cancelled answer from WeChat. They load a
 * fare that failed at first, and react to an online-payment broadcast. The older charge screen is
 * exercised as well.
 */
package org.oblator.com.driverorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.ChargeActivty;
import org.oblator.com.transaction.activity.DMakeInvoiceActivity;
import org.oblator.com.transaction.activity.DialogActivity;
import org.oblator.com.transaction.activity.OrderInfoActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.MoneyPaths;
import backend.OrderPaths;
import backend.Store;

/** D5: collecting the fare of an ended drive on OrderInfoActivity. */
public class CollectTest extends DriverOrderTestBase {

    /**
     * The order under test. It is set by ended() or by the test itself and checked after each
     * step.
     */
    private Store.Order o;

    /** The fee breakdown SuccessOrderActivty opens when the drive ended (59 yuan, 12.3 km). */
    private ActivityController<OrderInfoActivity> ended(String driverPhone, String customerPhone) {
        // The controller is returned rather than only the activity, so a test can still drive its
        // lifecycle, as weChatAnswers does.
        located();
        Store.User d = driver(driverPhone, 5);
        o = customerOrder(customerPhone);
        // The order is changed under the store's lock, since the backend reads it from other
        // threads.
        synchronized (store()) {
            o.state = Store.ENDED;
            o.driver = d.sid;
            o.accepted = System.currentTimeMillis();
            o.allmoney = new BigDecimal("59");
            o.data.put("qimoney", new BigDecimal("39"));
            o.data.put("moremoney", new BigDecimal("20"));
            o.data.put("licheng", "12.3");
        }
        ActivityController<OrderInfoActivity> c = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent(app(), OrderInfoActivity.class).putExtra("order_id", String.valueOf(o.did))).setup();
        // 39 + 20 gives the 59 yuan total the screen must show before any test goes on.
        waitUntil("fare", () -> text(c.get(), R.id.all_money).equals("总计：59元"));
        return c;
    }

    @Test
    public void extraFeeCouponQrCodeThenCash() {
        OrderInfoActivity info = ended("13700001301", "13900001301").get();
        assertEquals("13900001301", text(info, R.id.text_1));
        assertEquals("12.3公里", text(info, R.id.text_add));
        assertEquals("39", text(info, R.id.text_3));

        // an extra fee, chosen on DialogActivity
        tap(info, R.id.text_6);
        // A one-element array lets the lambda keep the intent started for a result, which
        // Robolectric records but does not launch.
        final ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        waitUntil("fee names", () -> (ask[0] = shadowOf(info).getNextStartedActivityForResult()) != null);
        // The fee-name dialog is built by hand from the recorded intent.
        DialogActivity fees = Robolectric.buildActivity(DialogActivity.class, ask[0].intent).setup().get();
        ListView names = fees.findViewById(R.id.list_view);
        shadowOf(names).performItemClick(1);
        // The row clicked, position 1, is checked to be the toll fee.
        assertEquals("过路费", ((TextView) names.getAdapter().getView(1, null, names)
                .findViewById(R.id.item_text)).getText().toString());
        type(fees, R.id.edit, "15");
        tap(fees, R.id.button_left);
        waitUntil("fee sent", fees::isFinishing);
        // Handing the dialog's result back makes the screen recompute: 59 + 15 = 74 yuan.
        answer(info, ask[0].intent, fees);
        waitUntil("new total", () -> text(info, R.id.all_money).equals("总计：74元"));
        assertEquals("15", text(info, R.id.text_6));

        // the customer's coupon, typed in lower case
        synchronized (store()) {
            // The coupon is stored in upper case and typed in lower case, so the code must match
            // regardless of case. It takes 10 yuan off, 74 - 10 = 64.
            OrderPaths.coupons(store()).put("HAPPY10", new OrderPaths.Coupon("HAPPY10", BigDecimal.TEN, "2099-12-31", "", ""));
        }
        tap(info, R.id.right);
        ((EditText) dialog().findViewById(R.id.edit)).setText("happy10");
        dialog().findViewById(R.id.button_left).performClick();
        waitUntil("coupon", () -> text(info, R.id.all_money).equals("总计：64元"));
        assertEquals("10元", text(info, R.id.text_7));

        tap(info, R.id.receipt);
        // The receipt button turns the screen into a waiting-for-payment page with a QR code
        // image.
        waitUntil("QR code", () -> text(info, R.id.title_name).equals("等待付款"));
        assertNotNull(((ImageView) info.findViewById(R.id.code)).getDrawable());

        tap(info, R.id.pay_xianj);
        waitUntil("paid in cash", info::isFinishing);
        synchronized (store()) {
            assertEquals(Store.PAID, o.state);
            // A cash settlement records pay method 4, keeps the discounted 64 yuan as the amount,
            // and marks the coupon as used on this order.
            assertEquals(4, o.payMethod);
            assertEquals(0, new BigDecimal("64").compareTo(o.allmoney));
            assertEquals(Integer.valueOf(o.did), OrderPaths.coupons(store()).get("HAPPY10").usedOn);
        }
    }

    @Test
    public void askTheCustomerOrPayForHimWhichWeChatAnswersUnpaid() {
        ActivityController<OrderInfoActivity> c = ended("13700001302", "13900001302");
        OrderInfoActivity info = c.get();
        tap(info, R.id.app_pay);
        // Asking for an in-app payment only sets a flag on the order and shows a toast; the state
        // does not change.
        waitUntil("asked", () -> "已通知客户在APP中支付".equals(lastToast()));
        synchronized (store()) {
            assertTrue(o.payRequested);
        }

        tap(info, R.id.pay_for_another);
        weChatAnswers(c);
        dialogSaying("用户取消,是否继续支付？");
        synchronized (store()) {
            assertEquals(Store.ENDED, o.state);
            // The newest payment record is the driver's pay-for-him request. It carries the order
            // id as sid and 5900 as the total, the 59 yuan fare in hundredths.
            MoneyPaths.Payment p = MoneyPaths.payments(store()).get(MoneyPaths.payments(store()).size() - 1);
            assertEquals("司机代付", p.body);
            assertEquals(String.valueOf(o.did), p.sid);
            assertEquals(5900, p.totalFee);
        }
    }

    @Test
    public void payingForHimBeforeTheFareLoadedLoadsItFirst() {
        located();
        Store.User d = driver("13700001304", 5);
        o = customerOrder("13900001304");
        synchronized (store()) {
            // The order remains in the DRIVING state, so the first load of the breakdown is
            // answered with the toast "代驾尚未结束" and no total.
            o.state = Store.DRIVING; // the drive-over not recorded yet: the fee breakdown fails
            o.driver = d.sid;
            o.allmoney = new BigDecimal("59");
        }
        OrderInfoActivity info = open(OrderInfoActivity.class,
                new Intent(app(), OrderInfoActivity.class).putExtra("order_id", String.valueOf(o.did)));
        waitUntil("no fare", () -> "代驾尚未结束".equals(lastToast()));
        synchronized (store()) {
            // Once the order counts as ended, paying for him must first load the fare, which then
            // shows as 59 yuan.
            o.state = Store.ENDED;
        }
        tap(info, R.id.pay_for_another);
        waitUntil("fare", () -> text(info, R.id.all_money).equals("总计：59元"));
    }

    @Test
    public void paidOnlineNoticeOpensTheInvoiceAndTheChargeScreenTakesCash() {
        OrderInfoActivity info = ended("13700001303", "13900001303").get();
        synchronized (store()) {
            o.state = Store.PAID; // the customer paid in his app; the server then pushes zfok
            o.payMethod = 1;
        }
        // the relay's action.pay for the customer's online payment (socket zfok)
        app().sendBroadcast(new Intent("action.pay").putExtra("message", "zfok,59").putExtra("type", 2));
        // The broadcast alone switches the screen to its paid state and opens the invoice screen
        // for this order.
        waitUntil("paid notice", () -> text(info, R.id.pay_show).startsWith("已收到客户APP在线支付"));
        assertEquals("支付成功", text(info, R.id.title_name));
        assertEquals(String.valueOf(o.did), opened(DMakeInvoiceActivity.class).getIntent().getStringExtra("order_id"));

        // the older charge screen (nothing opens it) settles another ended drive in cash
        Store.Order other = customerOrder("13900001313");
        synchronized (store()) {
            other.state = Store.ENDED;
            other.driver = o.driver;
            other.allmoney = new BigDecimal("39");
        }
        ChargeActivty charge = open(ChargeActivty.class,
                new Intent(app(), ChargeActivty.class).putExtra("order_id", String.valueOf(other.did)));
        // Confirming on the charge screen settles the other order in cash, with the same pay
        // method 4 as the main screen uses.
        tap(charge, R.id.ok);
        waitUntil("settled", charge::isFinishing);
        synchronized (store()) {
            assertEquals(Store.PAID, other.state);
            assertEquals(4, other.payMethod);
        }
    }
}
