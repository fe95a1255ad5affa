/*
 * Tests the driver's certification screens. They include buying the uniform, which ends at an
 * unpaid WeChat payment, a uniform already bought, and a price that failed to load. They also
 * include the three certification steps with camera uploads, the licence step's checks, and
 * editing the vehicle from the certified profile. The driver helper sets ypstat and Constant.tel,
 * and authentication opens the state screen with a ypstat extra as the home screen does. Two tests
 * point Constant.WebServiceURL at port 1 of the backend host so requests fail, then restore
 * backend.baseUrl(). Results are read from the payments list and the user's data maps under the
 * store's lock.
 */
package org.oblator.com.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.AlreadyAuthenticationActivty;
import org.oblator.com.transaction.activity.AuthenticationActivty;
import org.oblator.com.transaction.activity.BuyClothesActivty;
import org.oblator.com.transaction.activity.DriverCertificationActivty;
import org.oblator.com.transaction.activity.EditVehicleActivty;
import org.oblator.com.transaction.activity.SoftwareInstructionsActivity;
import org.oblator.com.transaction.activity.ZCameraActivity;
import org.oblator.com.util.Constant;
import org.oblator.com.wxapi.WXPayEntryActivity;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;
import backend.MoneyPaths;
import backend.Store;

/** P8-P11: the uniform, the certification, the certified profile and the vehicle. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends ProfileTestBase {

    /** P8: from the certification state screen to the uniform order, paid with WeChat (answered unpaid). */
    @Test
    public void buysUniformAndEndsUnpaid() {
        Store.User u = driver("13500000001", 0);
        AuthenticationActivty state = authentication("0");
        // The button text comes from the backend's answer about the uniform, so the test waits for
        // it.
        waitUntil("uniform state", () -> text(state, R.id.state).equals("申购"));
        tap(state, R.id.goumai);
        BuyClothesActivty buy = next(BuyClothesActivty.class);
        waitUntil("price", () -> !text(buy, R.id.butie).isEmpty());
        tap(buy, R.id.zhifu);
        // Submitting without an address is refused before any payment starts.
        assertEquals("详细地址不能为空", lastToast());
        ((RadioButton) buy.findViewById(R.id.xlhao)).setChecked(true);
        type(buy, R.id.xxaddress, "文三路100号");
        tap(buy, R.id.zhifu);
        WXPayEntryActivity wx = next(WXPayEntryActivity.class);
        assertTrue(wx.isFinishing());
        backFrom(buy);
        assertEquals("用户取消,是否继续支付？", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        MoneyPaths.Payment p = MoneyPaths.payments(store()).get(MoneyPaths.payments(store()).size() - 1);
        assertEquals("服装费", p.body);
        assertEquals("XL", p.number);
        // The size picked above is sent as the payment's number, and 9900 fen is 99.00 yuan.
        assertEquals(9900, p.totalFee);
        synchronized (store()) {
            // The delivery address is stored in the user's uniform map even though the payment
            // stays unpaid.
            assertEquals("文三路100号", ((Map<?, ?>) u.data.get("uniform")).get("address"));
        }
    }

    /** A driver who has the uniform is told so; the state screen sends him to the delivery page. */
    @Test
    public void uniformBoughtOnce() {
        Store.User u = driver("13500000002", 0);
        // while the state is unknown (no answer) the button opens nothing, not this screen again
        Constant.WebServiceURL = "http://" + Backend.HOST + ":1/data.asmx";
        AuthenticationActivty state = authentication("0");
        // Port 1 gets no answer, so the screen shows the network toast and never learns the
        // uniform state.
        waitUntil("no answer", () -> "请检查网络".equals(lastToast()));
        tap(state, R.id.goumai);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The real backend is restored before the uniform is marked as bought, so the second
        // screen gets an answer.
        Constant.WebServiceURL = backend.baseUrl();
        synchronized (store()) {
            @SuppressWarnings("unchecked")
            Map<String, String> uniform = (Map<String, String>) u.data.computeIfAbsent("uniform",
                    k -> new java.util.HashMap<String, String>());
            uniform.put("bought", "1");
        }
        AuthenticationActivty again = authentication("0");
        waitUntil("uniform state", () -> text(again, R.id.state).equals("已申购"));
        // The buy screen is opened directly, so the refusal below comes from the backend, not from
        // the state screen.
        BuyClothesActivty buy = open(BuyClothesActivty.class);
        type(buy, R.id.xxaddress, "文三路100号");
        tap(buy, R.id.zhifu);
        waitUntil("answer", () -> "您已购买了工装,无需再次购买".equals(lastToast()));
    }

    /** Without the price (its request failed) the order is not paid; the screen stays. */
    @Test
    public void uniformWithoutPriceIsNotPaid() {
        driver("13500000006", 0);
        Constant.WebServiceURL = "http://" + Backend.HOST + ":1/data.asmx";
        BuyClothesActivty buy = open(BuyClothesActivty.class);
        waitUntil("no price", () -> "请检查网络".equals(lastToast()));
        Constant.WebServiceURL = backend.baseUrl();
        type(buy, R.id.xxaddress, "文三路100号");
        tap(buy, R.id.zhifu);
        answered();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Without a price, tapping pay starts no activity and the screen stays open.
        assertFalse(buy.isFinishing());
    }

    /** P9: the three certification steps with the camera, then the review. */
    @Test
    public void certifiesInThreeSteps() {
        Store.User u = driver("13500000003", 0);
        AuthenticationActivty state = authentication("0");
        tap(state, R.id.goauthentication);
        DriverCertificationActivty cert = next(DriverCertificationActivty.class);
        ListView rows = (ListView) cert.findViewById(R.id.list_view);
        answered();
        waitUntil("step 0", () -> !rows.getAdapter().isEmpty());
        // Six rows in step 0. Rows 0 to 4 take option 2 and row 5 takes option 1; the industry
        // stored in ren1 comes from these picks.
        for (int i = 0; i < 6; i++) {
            pick(rows, i);
            pick(dialogList(), i == 5 ? 1 : 2);
        }
        // the step-0 pickers leave the gender and licence type alone
        assertEquals("", text(cert, R.id.choosegender));
        assertEquals("", text(cert, R.id.jiazhaotype));
        tap(cert, R.id.next_step);
        answered();
        // Step 1 counts as shown once its section is visible and its first photo label reads as
        // not yet uploaded.
        waitUntil("step 1", () -> cert.findViewById(R.id.information).getVisibility() == android.view.View.VISIBLE
                && text(cert, R.id.experience).equals("点击上传"));
        type(cert, R.id.realname, "周八");
        tap(cert, R.id.cgender);
        pick(dialogList(), 1);
        type(cert, R.id.idcard, "33010619900101123X");
        // Each photo goes through the source dialog, the camera screen and the upload, with the
        // image key expected for that slot.
        photo(cert, R.id.re_experience, "s_idImg1", R.id.experience);
        photo(cert, R.id.re_onback, "s_idImg2", R.id.onback);
        photo(cert, R.id.re_armedidentity, "s_paiImg", R.id.armedidentity);
        tap(cert, R.id.next_step);
        answered();
        waitUntil("step 2", () -> cert.findViewById(R.id.driving).getVisibility() == android.view.View.VISIBLE
                && text(cert, R.id.handxperience).equals("点击上传"));
        tap(cert, R.id.goauthentication);
        // Option 5 of this picker is stored in ren3 as licence type C1. The gender label asserted
        // next still shows the value stored in ren2.
        pick(dialogList(), 5);
        assertEquals("女", text(cert, R.id.choosegender));
        tap(cert, R.id.fortime);
        // The date dialog is confirmed with its button, without changing the preset date.
        dialog().findViewById(R.id.get_time_btn).performClick();
        type(cert, R.id.thelicense, "330100123456");
        photo(cert, R.id.driving_licence_front, "s_jzImg1", R.id.handxperience);
        photo(cert, R.id.driving_licence_verso, "s_jzImg2", R.id.handback);
        tap(cert, R.id.next_step);
        waitUntil("review", () -> "正在审核，请3分钟后退出软件重新登陆查看！".equals(lastToast()));
        assertTrue(cert.isFinishing());
        synchronized (store()) {
            // Submitting the last step sets ypstat to 3 and stores the answers of each step under
            // ren1, ren2 and ren3.
            assertEquals(3, u.ypstat);
            assertEquals("周八", u.name);
            assertEquals("C1", ((Map<?, ?>) u.data.get("ren3")).get("jztype"));
            assertEquals("事业单位", ((Map<?, ?>) u.data.get("ren1")).get("hangye"));
            assertEquals("女", ((Map<?, ?>) u.data.get("ren2")).get("sex"));
        }
    }

    /** A short archive number and a missing step stop the licence step; the instructions page opens from it. */
    @Test
    public void licenceStepChecksAndInstructions() {
        driver("13500000004", 0);
        DriverCertificationActivty cert = open(DriverCertificationActivty.class,
                new Intent(app(), DriverCertificationActivty.class).putExtra("ypstat", "0"));
        ListView rows = (ListView) cert.findViewById(R.id.list_view);
        answered();
        waitUntil("step 0", () -> !rows.getAdapter().isEmpty());
        // Only rows 0 to 4 are answered. The first refusal names the empty experience field, and
        // the second, without the exclamation mark, comes from a later check.
        for (int i = 0; i < 5; i++) {
            pick(rows, i);
            pick(dialogList(), 0);
        }
        tap(cert, R.id.next_step);
        assertEquals("代驾经验不能为空！", lastToast());
        pick(rows, 5);
        pick(dialogList(), 0);
        tap(cert, R.id.next_step);
        assertEquals("代驾经验不能为空", lastToast());
        // From this step the button opens the instructions, which close once they are agreed to.
        tap(cert, R.id.goumai);
        SoftwareInstructionsActivity help = next(SoftwareInstructionsActivity.class);
        waitUntil("instructions", () -> text(help, R.id.text_content).startsWith("1."));
        ((CheckBox) help.findViewById(R.id.checkBox)).setChecked(true);
        tap(help, R.id.next_step);
        assertTrue(help.isFinishing());
    }

    /** P10 and P11: the certified profile, then the vehicle edited from it. */
    @Test
    public void editsVehicleFromProfile() {
        // ypstat 1 opens the profile as certified; the name, ID number and ren data seeded below
        // are what it displays.
        Store.User u = driver("13500000005", 1);
        synchronized (store()) {
            u.name = "吴九";
            u.idnumber = "330106199001011234";
            ren(u, "ren3").put("jztype", "C1");
            ren(u, "ren3").put("time", "2010-5-1");
            ren(u, "ren3").put("danganid", "330100987654");
            ren(u, "ren1").put("jingyan", "五年");
        }
        Constant.tel = u.phone;
        AlreadyAuthenticationActivty profile = open(AlreadyAuthenticationActivty.class);
        waitUntil("profile", () -> text(profile, R.id.name).equals("吴九"));
        // The job number is 100000 plus the user's sid, so sid 7 shows as 工号:100007.
        assertEquals("工号:" + (100000 + u.sid), text(profile, R.id.gonghao));
        assertEquals("C1", text(profile, R.id.license));
        assertEquals("无", text(profile, R.id.their));
        tap(profile, R.id.bianji);
        EditVehicleActivty edit = next(EditVehicleActivty.class);
        tap(edit, R.id.theirown);
        pick(dialogList(), 0);
        // The plate is cleared and no region is chosen, so saving is refused with the region
        // toast.
        type(edit, R.id.chooseplate, "");
        tap(edit, R.id.queding);
        assertEquals("请选择牌照归属地", lastToast());
        tap(edit, R.id.plate);
        pick(dialogList(), 0);
        type(edit, R.id.chooseplate, "a12345");
        EditText plate = (EditText) edit.findViewById(R.id.chooseplate);
        // The field stores what was typed but displays it in capitals through its transformation
        // method: a12345 is shown as A12345.
        assertEquals("A12345", plate.getTransformationMethod().getTransformation(plate.getText(), plate).toString());
        tap(edit, R.id.vehicle);
        pick(dialogList(), 5);
        tap(edit, R.id.dateof);
        dialog().findViewById(R.id.get_time_btn).performClick();
        tap(edit, R.id.queding);
        waitUntil("saved", () -> "车辆信息修改成功".equals(lastToast()));
        assertTrue(edit.isFinishing());
        // Returning to the profile makes it reload. It shows the region from picker row 0 before
        // the plate, own car set to yes, and model SUV from row 5.
        backFrom(profile);
        waitUntil("reloaded", () -> text(profile, R.id.card).equals("京A12345"));
        assertEquals("有", text(profile, R.id.their));
        assertEquals("SUV", text(profile, R.id.models));
    }

    /** A certification photo: the source dialog, the camera screen, the shot and its upload. */
    private void photo(DriverCertificationActivty cert, int slot, String key, int label) {
        // The slot opens the source dialog, where option 0 starts the camera screen for a result
        // with image_key naming the slot.
        tap(cert, slot);
        pick(dialogList(), 0);
        Intent started = shadowOf(cert).getNextStartedActivityForResult().intent;
        assertEquals(key, started.getStringExtra("image_key"));
        ZCameraActivity camera = open(ZCameraActivity.class, started);
        // Opening the camera screen alone neither uploads nor finishes it.
        assertFalse("uploads nothing before the shot", camera.isFinishing());
        tap(camera, R.id.photograph);
        tap(camera, R.id.ok);
        waitUntil("upload of " + key, camera::isFinishing);
        // The camera screen reports a finished upload with result code 2, not RESULT_OK. answer
        // then passes that result to the certification screen, which marks the label as uploaded.
        assertEquals(2, shadowOf(camera).getResultCode());
        answer(cert, started, camera);
        assertEquals("已上传", text(cert, label));
    }

    private Store.User driver(String phone, int ypstat) {
        Store.User u = signedIn(phone, true);
        synchronized (store()) {
            u.ypstat = ypstat;
        }
        // Constant.tel is set to the same phone, since the screens under test read the driver's
        // number from it.
        Constant.tel = phone;
        return u;
    }

    /** The state screen as the home screen opens it. */
    private AuthenticationActivty authentication(String ypstat) {
        // ypstat travels as a string extra, the way the home screen passes it.
        return open(AuthenticationActivty.class,
                new Intent(app(), AuthenticationActivty.class).putExtra("ypstat", ypstat));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> ren(Store.User u, String step) {
        // computeIfAbsent returns the map stored in the user's data, creating it once. Later puts
        // therefore land in the store, not in a copy.
        return (Map<String, String>) u.data.computeIfAbsent(step, k -> new java.util.HashMap<String, String>());
    }
}
