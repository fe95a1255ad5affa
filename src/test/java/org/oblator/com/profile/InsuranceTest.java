/*
 * Covers the insurance flows reached from the profile. These are a membership purchase that ends
 * in an unpaid WeChat payment, a member's cover status, and the accident help pages. They also
 * include a claim that runs through several steps and photo uploads, and resending an accident
 * form that was loaded again. State is seeded straight into the backend Store: user and order data
 * under "bx." keys, and an order made current by orderOf. The test checks that state after the
 * screens have talked to the backend. The photograph helper links a photo row, the upload screen
 * and the camera intent, then hands the upload screen's result back to the list.
 */
package org.oblator.com.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.ChuxianbaoanActivty;
import org.oblator.com.transaction.activity.DBaoXianServiceActivty;
import org.oblator.com.transaction.activity.DBaoXianServiceInfoActivty;
import org.oblator.com.transaction.activity.DDquanAndBxActivty;
import org.oblator.com.transaction.activity.InsuranceAccidentActivity;
import org.oblator.com.transaction.activity.InsuranceImageUpActivity;
import org.oblator.com.transaction.activity.InsuranceListUpCarActivity;
import org.oblator.com.transaction.activity.InsuranceListUpDriverActivity;
import org.oblator.com.transaction.activity.TextShowActivity;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.util.Constant;
import org.oblator.com.wxapi.WXPayEntryActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.Form;
import backend.MoneyPaths;
import backend.Store;

/** P1-P3: the insurance membership, the accident-report help and the claim for the current order. */
public class InsuranceTest extends ProfileTestBase {

    /** P1: the hub, the plans, a plan's detail, its order and the WeChat payment (answered unpaid). */
    @Test
    public void buysMembershipAndEndsUnpaid() {
        Store.User u = signedIn("13700000001", true);
        DDquanAndBxActivty hub = open(DDquanAndBxActivty.class);
        tap(hub, R.id.bao_xian_linear);
        DBaoXianServiceActivty plans = next(DBaoXianServiceActivty.class);
        ListView list = (ListView) plans.findViewById(R.id.list_view);
        // The plans arrive asynchronously; three rows are expected and row 1, the second plan, is
        // picked.
        waitUntil("plans", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        pick(list, 1);
        DBaoXianServiceInfoActivty detail = next(DBaoXianServiceInfoActivty.class);
        // No user holds a membership yet, so the member count reads 0.
        waitUntil("explanations", () -> text(detail, R.id.number).equals("全国已开通此功能0人"));
        assertEquals("50.00元>", text(detail, R.id.money));
        tap(detail, R.id.pay);
        WXPayEntryActivity wx = next(WXPayEntryActivity.class);
        // The WeChat entry screen is already finishing when it is reached, which stands for a
        // payment that was not completed.
        assertTrue(wx.isFinishing());
        // Returning to the detail screen brings up the dialog that asks whether to continue
        // paying.
        backFrom(detail);
        assertEquals("用户取消,是否继续支付？",
                ((android.widget.TextView) dialog().findViewById(R.id.message)).getText().toString());
        // The payment just created is the last one in the list.
        MoneyPaths.Payment p = MoneyPaths.payments(store()).get(MoneyPaths.payments(store()).size() - 1);
        assertEquals("会员费", p.body);
        // totalFee is in fen, so the shown price of 50.00 yuan is 5000.
        assertEquals(5000, p.totalFee);
        assertFalse(p.paid);
        synchronized (store()) {
            // The order is kept under the payment's sid with the value 2 for the plan picked at
            // row 1, and no cover end is set while unpaid.
            assertEquals(2, ((Map<?, ?>) u.data.get("bx.orders")).get(p.sid));
            assertNull(u.data.get("bx.end"));
        }
    }

    /** A member sees until when he is covered; the detail counts the members. */
    @Test
    public void memberSeesHisCover() {
        Store.User u = signedIn("13700000002", true);
        synchronized (store()) {
            // The cover ends 40 days from now. The 40L keeps the product in long: 40×24×3600×1000
            // = 3,456,000,000, which would overflow an int (max 2,147,483,647).
            u.data.put("bx.end", System.currentTimeMillis() + 40L * 24 * 3600 * 1000);
        }
        DBaoXianServiceActivty plans = open(DBaoXianServiceActivty.class);
        // The status line has the end date in the middle, so only its fixed start and end are
        // checked.
        waitUntil("status", () -> text(plans, R.id.state).startsWith("保险会员服务功能"));
        assertTrue(text(plans, R.id.state).endsWith("到期"));
        assertEquals("已获得60万保障", text(plans, R.id.state_info));
    }

    /** P2: the accident help pages of the located city, and on to the membership. */
    @Test
    public void accidentHelpOpensCityPageAndMembership() {
        signedIn("13700000003", true);
        ChuxianbaoanActivty help = open(ChuxianbaoanActivty.class);
        tap(help, R.id.shiguchuli);
        // The started intent is read without opening it. The help page's URL carries CITY, the
        // located city set up by the base class.
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.url + "/AccidentContext.aspx?city=" + CITY, page.getStringExtra("URL"));
        tap(help, R.id.next_step);
        next(DBaoXianServiceActivty.class);
    }

    /** P3: notice, accident form, car photos, driver photos; the last step ends the claim. */
    @Test
    public void filesClaimToTheEnd() throws Exception {
        Store.User u = signedIn("13700000004", true);
        // orderOf puts the order into the state the claim needs and saves it as the current order.
        Store.Order o = orderOf(u);
        synchronized (store()) {
            // the first seven car photos and five driver photos are in already
            Map<String, byte[]> photos = new HashMap<>();
            for (String slot : new String[] {"zuo45", "you45", "sjcar", "wei", "quanjing", "tou", "sunshi1",
                    "jiashizheng1", "jiashizheng2", "xingshizheng1", "xingshizheng2", "shenfenzheng1"}) {
                // Every prefilled slot gets the same JPEG bytes. Only sunshi2 (car row 7) and
                // shenfenzheng2 (driver row 5) are left for the test to photograph.
                photos.put(slot, jpeg());
            }
            o.data.put("bx.photos", photos);
        }
        // The notice screen is opened directly, with the title extra that selects the accident
        // notice.
        Intent notice = new Intent(app(), TextShowActivity.class).putExtra("title", "事故处理");
        TextShowActivity text = open(TextShowActivity.class, notice);
        CheckBox agree = (CheckBox) text.findViewById(R.id.checkBox);
        // The notice text is loaded from the backend and begins with the city's name.
        waitUntil("notice", () -> text(text, R.id.text_content).startsWith(CITY + "已开通"));
        agree.setChecked(true);
        tap(text, R.id.next_step);

        InsuranceAccidentActivity form = next(InsuranceAccidentActivity.class);
        ListView rows = (ListView) form.findViewById(R.id.list_view);
        waitUntil("form", () -> rows.getAdapter() != null);
        // Before any answer is picked, the next step is refused with a toast.
        tap(form, R.id.next_step);
        assertEquals("请正确选择事故说明", lastToast());
        // Rows 0 to 3 each get option 1 of their picker; the store later holds "1" for shangwang.
        // Row 4 opens a text dialog instead of a list.
        for (int i = 0; i < 4; i++) {
            pick(rows, i);
            pick(dialogList(), 1);
        }
        pick(rows, 4);
        ((android.widget.EditText) dialog().findViewById(R.id.edit)).setText("路口追尾");
        // The left button confirms the typed description.
        dialog().findViewById(R.id.button_left).performClick();
        tap(form, R.id.next_step);

        InsuranceListUpCarActivity car = next(InsuranceListUpCarActivity.class);
        waitUntil("car rows", () -> ((ListView) car.findViewById(R.id.list_view)).getAdapter() != null);
        synchronized (store()) {
            // The answers reach the store when the form is sent, before the car photo list loads.
            assertEquals("路口追尾", ((Map<?, ?>) o.data.get("bx.accident")).get("txt"));
            assertEquals("1", ((Map<?, ?>) o.data.get("bx.accident")).get("shangwang"));
        }
        // One car photo is still missing, so the first attempt is refused.
        tap(car, R.id.next_step);
        assertEquals("请添加完整的车辆图片！", lastToast());
        photograph(car, 7, "sunshi2");
        tap(car, R.id.next_step);

        InsuranceListUpDriverActivity driver = next(InsuranceListUpDriverActivity.class);
        waitUntil("driver rows", () -> ((ListView) driver.findViewById(R.id.list_view)).getAdapter() != null);
        photograph(driver, 5, "shenfenzheng2");
        tap(driver, R.id.next_step);
        // Once the driver photos are complete, the list finishes itself instead of moving on.
        assertTrue(driver.isFinishing());
        assertEquals("资料已全部上传", lastToast());
        // Drains every intent started so far, and fails if any of them reopens the car photo list.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse("the claim starts over", i.getComponent() != null
                    && i.getComponent().getClassName().equals(InsuranceListUpCarActivity.class.getName()));
        }
        synchronized (store()) {
            // The 12 seeded photos plus the 2 taken here make 14.
            assertEquals(14, ((Map<?, ?>) o.data.get("bx.photos")).size());
        }
    }

    /** Answers loaded again are kept when the form is sent without picking them anew. */
    @Test
    public void resentFormKeepsEarlierAnswers() {
        Store.User u = signedIn("13700000005", true);
        Store.Order o = orderOf(u);
        Map<String, String> a = new HashMap<>();
        a.put("shigutype", "2");
        a.put("shangwang", "0");
        a.put("baojing", "1");
        a.put("baoan", "0");
        a.put("txt", "刮擦");
        synchronized (store()) {
            o.data.put("bx.accident", a);
        }
        InsuranceAccidentActivity form = open(InsuranceAccidentActivity.class);
        ListView rows = (ListView) form.findViewById(R.id.list_view);
        waitUntil("form", () -> rows.getAdapter() != null);
        android.view.View row0 = rows.getAdapter().getView(0, null, rows);
        // The seeded shigutype "2" shows in row 0 as the label for an accident with several cars.
        assertTrue(((android.widget.TextView) row0.findViewById(R.id.text_right)).getText().toString()
                .equals("多车事故"));
        // what the app sends, not what the replacement keeps of an answer sent as "null"
        Map<String, Backend.Route> routes = ReflectionHelpers.getField(backend, "routes");
        Backend.Route baoan = routes.get("baoaninfo");
        Form[] sent = new Form[1];
        backend.on("baoaninfo", f -> baoan.reply(sent[0] = f));
        try {
            tap(form, R.id.next_step);
            next(InsuranceListUpCarActivity.class);
        } finally {
            backend.on("baoaninfo", baoan);
        }
        // All five reloaded answers are sent unchanged, though none was picked again.
        assertEquals("2,0,1,0,刮擦", String.join(",", sent[0].get("shigutype"), sent[0].get("shangwang"),
                sent[0].get("baojing"), sent[0].get("baoan"), sent[0].get("txt")));
        synchronized (store()) {
            assertEquals("2", ((Map<?, ?>) o.data.get("bx.accident")).get("shigutype"));
        }
    }

    /** A photo row: the camera app, the shot, the upload, and the tick back on the list. */
    private void photograph(Activity list, int row, String slot) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick((ListView) list.findViewById(R.id.list_view), row);
        // Picking the row starts the upload screen with IMAGE_KEY naming the slot. The same intent
        // is used to open it, and later to answer the list.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(slot, opened.getStringExtra("IMAGE_KEY"));
        InsuranceImageUpActivity up = open(InsuranceImageUpActivity.class, opened);
        tap(up, R.id.next_ok);
        // Confirming before any photo has been taken is refused.
        assertEquals("请进行现场拍照！", lastToast());
        tap(up, R.id.add_image);
        // The add-image button starts a capture intent for a result, and that intent is answered
        // below.
        Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The shot is provided before RESULT_OK is delivered back to the upload screen.
        photoTaken(cameraFile());
        result(up, camera, Activity.RESULT_OK, new Intent());
        tap(up, R.id.next_ok);
        // The upload screen finishes once the photo has gone up, and only then is its result
        // passed back to the list.
        waitUntil("upload of " + slot, up::isFinishing);
        answer(list, opened, up);
    }

    private Store.Order orderOf(Store.User driver) {
        Store.Order o;
        synchronized (store()) {
            // The signed-in driver is both the order's owner and its driver, and the order is in
            // the DRIVING state.
            o = store().newOrder(driver.sid);
            o.driver = driver.sid;
            o.state = Store.DRIVING;
        }
        // The order's did is saved under order_id in the shared preferences; the claim screens in
        // these tests work on that order.
        Constant.setSharedPreferences(app(), "order_id", String.valueOf(o.did));
        return o;
    }
}
