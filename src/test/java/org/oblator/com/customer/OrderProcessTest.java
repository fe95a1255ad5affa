/*
 * Follows the customer through an order under Robolectric. placed() puts an order in the store,
 * sends who over the bound socket service and opens the wait screen, while a driver client on the
 * socket receives and answers. The tests drive the screen in four ways: wait-timer broadcasts,
 * socket messages from the driver, order changes written straight into the store followed by clock
 * advances so the screen refreshes, and the payment entry activity. They check the screen's texts,
 * dialogs and map marker, the messages the driver receives and what the backend records on the
 * order.
 */
package org.oblator.com.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.tencent.mm.sdk.modelpay.PayAnswer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.CExpandableActivity;
import org.oblator.com.transaction.activity.COrderProcessActivity;
import org.oblator.com.transaction.activity.ScorePopwindowActivty;
import org.oblator.com.transaction.activity.Sendingle_DetailAcity;
import org.oblator.com.util.Constant;
import org.oblator.com.wxapi.WXPayEntryActivity;
import org.robolectric.android.controller.ActivityController;

import backend.MoneyPaths;
import backend.Store;

/** C2-C5: waiting for a driver, following him, paying and rating. */
public class OrderProcessTest extends CustomerTestBase {

    /** An order the customer placed, as CPlaceOrderActivity leaves it: posted, "who" sent, the wait screen open. */
    private ActivityController<COrderProcessActivity> placed(Store.User me) throws Exception {
        // The order gets only what the wait screen needs: the customer's phone and the start
        // point.
        Store.Order o;
        synchronized (store()) {
            o = store().newOrder(me.sid);
            o.customerTel = me.phone;
            o.startAddr = "中山东路";
            o.startLat = 38.0428;
            o.startLng = 114.5149;
        }
        // Uses IndexActivty.iBackService, which home() waits for, so placed() must be called after
        // home().
        org.oblator.com.transaction.activity.IndexActivty.iBackService.sendMessage(
                Constant.getSocket(app(), "who", String.valueOf(me.sid)));
        Intent intent = new Intent(app(), COrderProcessActivity.class);
        intent.putExtra("order_id", String.valueOf(o.did));
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Returns the controller rather than the activity so a test can pause and resume the
        // screen, which the payment test does to make it show the payment result.
        return nextController(COrderProcessActivity.class);
    }

    /** The list of the latest dialog, once it shows rows. */
    private static ListView reasons() {
        // Returns null until a dialog titled 取消原因 shows a list with at least one row, so waitUntil
        // can poll it.
        Dialog d = showing(R.id.title, "取消原因");
        ListView list = d == null ? null : (ListView) d.findViewById(R.id.list_view);
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
    }

    private static Intent tick(long seconds) {
        // The wait screen shows 30 minus the seconds in this extra: 12 gives 等待司机接单18秒.
        return new Intent("action.waitTimeOrder").putExtra("wait_for_time", seconds);
    }

    @Test
    public void customerWaitsThenCancelsWithAReason() throws Exception {
        SocketApp driver = driver();
        Store.User me = signedIn(phone(), false);
        home(me);
        COrderProcessActivity waiting = placed(me).get();
        Store.Order o = newestOrder(me);
        // Waiting for xiadan with the order id shows the offer reached the driver before the
        // customer acts.
        driver.await("xiadan|" + o.did);

        app().sendBroadcast(tick(12));
        // Runs the main looper so the broadcast's receiver has updated the screen before its text
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("等待司机接单18秒", text(waiting, R.id.loading_time));

        tap(waiting, R.id.right);
        waitUntil("the reasons", () -> reasons() != null);
        ListView reasons = reasons();
        // Position 1 is the reason clicked next and recorded on the order as cancelReason.
        assertEquals("我不需要代驾了", reasons.getAdapter().getItem(1));
        shadowOf(reasons).performItemClick(1);
        assertTrue(waiting.isFinishing());
        assertEquals("取消订单成功！", lastToast());
        // the open offer on the driver's screen is withdrawn
        assertEquals("cancel," + o.did + ",1", driver.await("cancel,"));
        synchronized (store()) {
            assertEquals(Store.CANCELLED, o.state);
            assertEquals("我不需要代驾了", o.cancelReason);
        }
    }

    @Test
    public void theWaitRunsOutAfterThirtySeconds() throws Exception {
        Store.User me = signedIn(phone(), false);
        home(me);
        COrderProcessActivity waiting = placed(me).get();
        assertTrue(Constant.waitForOrderGG);
        // At exactly 30 the screen stays open; only 31 ends the wait, shows the resend toast and
        // clears Constant.waitForOrderGG.
        app().sendBroadcast(tick(30));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(waiting.isFinishing());
        app().sendBroadcast(tick(31));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(waiting.isFinishing());
        assertEquals("无人接单,重新发送订单", lastToast());
        assertFalse(Constant.waitForOrderGG);
    }

    @Test
    public void customerFollowsTheDriverComplainsAndPays() throws Exception {
        SocketApp driver = driver();
        Store.User me = signedIn(phone(), false);
        home(me);
        ActivityController<COrderProcessActivity> screen = placed(me);
        COrderProcessActivity p = screen.get();
        Store.Order o = newestOrder(me);
        driver.await("xiadan|" + o.did);

        // the driver accepts: x00a reaches the customer through the home screen's relay
        driver.send("zys,back," + o.did + "," + driver.user.sid + ",x0");
        assertEquals("jiedan", driver.await("jiedan"));
        waitUntil("the driver's card", () -> text(p, R.id.name).equals("王师傅"));
        // The number is the driver's sid padded to five digits, so sid 42 shows as 工号00042.
        assertEquals("工号" + String.format("%05d", driver.user.sid), text(p, R.id.number));
        waitUntil("state 1", () -> text(p, R.id.title_name).equals("已接单"));
        assertFalse(Constant.waitForOrderGG);

        // the car follows the position the driver's app uploads
        upload(driver.user, 114.52, 38.05);
        synchronized (store()) {
            o.state = Store.ARRIVED;
        }
        // States are written straight into the store, and advancing the clock three seconds lets
        // the screen's refresh pick each change up; every later state step relies on the same
        // advance.
        advance(3000);
        waitUntil("state 2", () -> text(p, R.id.title_name).equals("已就位"));
        List<Marker> markers = ((MapView) p.findViewById(R.id.map_view)).getMap().getMapScreenMarkers();
        // The car is taken to be the last marker on the map.
        Marker car = markers.get(markers.size() - 1);
        assertEquals(38.05, car.getPosition().latitude, 1e-9);
        assertEquals(114.52, car.getPosition().longitude, 1e-9);

        synchronized (store()) {
            o.state = Store.DRIVING;
        }
        advance(3000);
        waitUntil("state 3", () -> text(p, R.id.title_name).equals("正在服务"));
        assertEquals("投诉", text(p, R.id.right));
        tap(p, R.id.right);
        Dialog complaint = dialog("投诉");
        ((EditText) complaint.findViewById(R.id.edit)).setText("绕路");
        complaint.findViewById(R.id.button_left).performClick();
        waitUntil("the complaint", () -> toasted("投诉已提交，我们将尽快处理"));
        synchronized (store()) {
            // The complaint text is kept as a one-element list under complaints in the order's
            // data.
            assertEquals(java.util.Collections.singletonList("绕路"), o.data.get("complaints"));
            // the drive ends; the driver asks for payment in the app
            o.state = Store.ENDED;
            o.allmoney = new BigDecimal("58");
            o.track.add(new double[] {38.0428, 114.5149});
            o.track.add(new double[] {38.15, 114.40});
            // With the state ENDED, a fare of 58 and payRequested set, the next refresh shows 58元
            // and the WeChat button.
            o.payRequested = true;
        }
        advance(3000);
        waitUntil("the fare", () -> text(p, R.id.money).equals("58元") && text(p, R.id.weixin).equals("微信支付"));
        assertEquals("结束服务", text(p, R.id.title_name));
        assertEquals(View.VISIBLE, p.findViewById(R.id.order_end).getVisibility());

        // WeChat answers unpaid (the stand-in's default): the retry dialog
        tap(p, R.id.weixin);
        next(WXPayEntryActivity.class);
        // errCode -2 means unpaid; after the pause and resume the screen shows the retry dialog,
        // and the order stays ENDED.
        assertEquals(-2, Constant.errCode);
        screen.pause().resume();
        Dialog result = dialog("支付结果");
        assertEquals("用户取消,是否继续支付？", ((TextView) result.findViewById(R.id.message)).getText().toString());
        synchronized (store()) {
            assertEquals(Store.ENDED, o.state);
        }

        // a test switches WeChat to paid; WeChat's notice puts the payment on record; socket zhifu tells the driver
        PayAnswer.paid = true;
        result.findViewById(R.id.button_left).performClick();
        tap(p, R.id.weixin);
        next(WXPayEntryActivity.class);
        assertEquals(0, Constant.errCode);
        synchronized (store()) {
            // The newest recorded payment belongs to this order, and totalFee is the fare times
            // 100: 58 becomes 5800.
            MoneyPaths.Payment pay = MoneyPaths.payments(store()).get(MoneyPaths.payments(store()).size() - 1);
            assertEquals(String.valueOf(o.did), pay.sid);
            assertEquals(5800, pay.totalFee);
            // The payment and the order are marked paid here. After that, the resumed screen
            // reports success and the driver receives zfok with the fare.
            pay.paid = true;
            o.state = Store.PAID;
            o.payMethod = 1;
        }
        screen.pause().resume();
        assertEquals("支付成功！", ((TextView) dialog("支付结果").findViewById(R.id.message)).getText().toString());
        assertEquals("zfok,58", driver.await("zfok"));
        advance(3000);
        // After payment another refresh shows the rating row, and payMethod 1 is shown as 线上支付.
        waitUntil("the rating", () -> p.findViewById(R.id.ping_jia).getVisibility() == View.VISIBLE);
        waitUntil("how it was paid", () -> text(p, R.id.state).equals("线上支付"));
    }

    @Test
    public void customerRatesWithTagsStarsAndTheQuestionnaire() throws Exception {
        Store.User me = signedIn(phone(), false);
        Store.User d = account(phone(), "123456", true);
        Store.Order o;
        // The order is seeded already PAID with a named driver, so the screen opens in its
        // finished form.
        synchronized (store()) {
            d.name = "赵师傅";
            o = store().newOrder(me.sid);
            o.customerTel = me.phone;
            o.driver = d.sid;
            o.state = Store.PAID;
            o.payMethod = 1;
            o.allmoney = new BigDecimal("39");
        }
        home(me);
        // the paid order, reopened as the order list opens it
        Intent intent = new Intent(app(), COrderProcessActivity.class).putExtra("state", true)
                .putExtra("order_id", String.valueOf(o.did));
        app().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        COrderProcessActivity p = next(COrderProcessActivity.class);
        waitUntil("the rating", () -> p.findViewById(R.id.ping_jia).getVisibility() == View.VISIBLE);

        // tags from the order's detail, which offers the rating while the order is unrated
        tap(p, R.id.details);
        Sendingle_DetailAcity detail = next(Sendingle_DetailAcity.class);
        waitUntil("the detail", () -> detail.findViewById(R.id.weipingjia).getVisibility() == View.VISIBLE);
        assertEquals("赵师傅", text(detail, R.id.name));
        tap(detail, R.id.pingjia);
        ScorePopwindowActivty score = next(ScorePopwindowActivty.class);
        android.view.ViewGroup tags = score.findViewById(R.id.tagviewid);
        // Six tags are offered; children 0 and 2 are picked and stored in that order, with a score
        // of 5.
        assertEquals(6, tags.getChildCount());
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        ((RatingBar) score.findViewById(R.id.xingjipingfen)).setRating(5);
        tap(score, R.id.queding);
        waitUntil("the stars", () -> score.isFinishing());
        synchronized (store()) {
            assertEquals(5, o.data.get("pingfen"));
            assertEquals(java.util.Arrays.asList("准时到达", "驾驶平稳"), o.data.get("tags"));
        }

        // the quick stars on the order screen replace the score and keep the tags
        ((RatingBar) p.findViewById(R.id.rb_xz)).setRating(4);
        waitUntil("the new score", () -> {
            synchronized (store()) {
                return Integer.valueOf(4).equals(o.data.get("pingfen"));
            }
        });
        synchronized (store()) {
            assertEquals(2, ((List<?>) o.data.get("tags")).size());
        }

        tap(p, R.id.pj);
        CExpandableActivity questions = next(CExpandableActivity.class);
        // Submitting without touching any answer still stores all 13, with raolu at 0.
        tap(questions, R.id.sumbit);
        waitUntil("the questionnaire", () -> questions.isFinishing());
        synchronized (store()) {
            Map<?, ?> answers = (Map<?, ?>) o.data.get("questionnaire");
            assertEquals(13, answers.size());
            assertEquals(0, answers.get("raolu"));
        }
    }
}
