/*
 * Covers the driver's two-step registration: a code step that sends and checks an SMS code, then a
 * details step that takes name, city, ID number and password and creates the driver in the backend
 * Store. The first test runs the whole path from the login screen and then logs in with the new
 * password. The second checks that a wrong code is refused and that a code already used by a
 * completed registration no longer verifies. The third opens the details step directly for
 * pre-verified phones to exercise the ID-number check, the already-a-driver refusal and an
 * unreachable server.
 */
package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.CityPickerActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.LoginActivty;
import org.oblator.com.transaction.activity.Sj_CodeActivty;
import org.oblator.com.transaction.activity.Sj_RegisteredActivty;
import org.oblator.com.util.Constant;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/** A4: the driver's two-step registration from the login screen. */
public class DriverRegistrationTest extends AccountsTestBase {

    @Test
    public void driverVerifiesThePhoneRegistersAndLogsIn() {
        String phone = phone();
        ticking();
        LoginActivty login = open(LoginActivty.class);
        tap(login, R.id.registered);
        Sj_CodeActivty step1 = next(Sj_CodeActivty.class);
        type(step1, R.id.username, phone);
        tap(step1, R.id.chekid);
        toast("验证码已发送");
        // the seconds tick on the device's clock: a slow machine may show two at once
        waitUntil("the resend countdown", () -> text(step1, R.id.chekid).matches("剩余5[0-8]秒"));
        assertFalse(step1.findViewById(R.id.chekid).isEnabled());
        type(step1, R.id.validation, code(phone));
        // The correct code moves on to the details step and finishes the code step.
        tap(step1, R.id.queding);

        Sj_RegisteredActivty step2 = next(Sj_RegisteredActivty.class);
        assertTrue(step1.isFinishing());
        type(step2, R.id.username, "张三");
        tap(step2, R.id.getcity);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof CityPickerActivty);
        // Confirming the picker without changing it fills the city field with 北京市, which the
        // record later holds as both province and city.
        picker.findViewById(R.id.city_picker_ok).performClick();
        assertEquals("北京市", text(step2, R.id.getcity));
        type(step2, R.id.idcard, "13010219850304123x");
        type(step2, R.id.password, "abc123");
        tap(step2, R.id.quedingid);
        toast("注册成功，请登录");
        assertTrue(step2.isFinishing());
        Store.User u = user(phone);
        assertTrue(u.driver);
        assertEquals(0, u.ypstat);
        assertEquals("张三", u.name);
        assertEquals("北京市", u.province);
        assertEquals("北京市", u.city);
        // The ID number was typed with a lowercase final x and is stored with an uppercase X.
        assertEquals("13010219850304123X", u.idnumber);

        // The login screen opened at the start is still present under the finished steps, so the
        // new password is tried on it directly.
        type(login, R.id.usernameid, phone);
        type(login, R.id.pwdid, "abc123");
        tap(login, R.id.dengluid);
        started(IndexActivty.class);
        assertSignedIn(u);
    }

    @Test
    public void theCodeStepRefusesAWrongCodeAndAUsedOne() {
        String phone = phone();
        Sj_CodeActivty step1 = open(Sj_CodeActivty.class);
        type(step1, R.id.username, phone);
        tap(step1, R.id.chekid);
        toast("验证码已发送");
        String code = code(phone);
        // Whatever code was issued, the typed one differs from it: an issued 0000 gets 1111, and
        // any other code gets 0000.
        type(step1, R.id.validation, code.equals("0000") ? "1111" : "0000");
        tap(step1, R.id.queding);
        toast("验证码错误或已过期");
        assertFalse(step1.isFinishing());

        type(step1, R.id.validation, code);
        tap(step1, R.id.queding);
        Sj_RegisteredActivty step2 = next(Sj_RegisteredActivty.class);
        register(step2, "130102198503041234");
        toast("注册成功，请登录");
        // the registration used the verification up: the same code verifies nothing more
        ShadowToast.reset();
        Sj_CodeActivty again = open(Sj_CodeActivty.class);
        type(again, R.id.username, phone);
        type(again, R.id.validation, code);
        tap(again, R.id.queding);
        toast("验证码错误或已过期");
        assertFalse(again.isFinishing());
    }

    @Test
    public void theDetailsStepChecksTheIdNumberAndAPhoneAlreadyADriver() {
        String phone = phone(), driverPhone = phone();
        account(driverPhone, "123456", true);
        // Both phones are verified up front, so the refusals below come from the details step and
        // not from a missing verification.
        verified(phone);
        verified(driverPhone);
        // Opened directly with the phone in the tel extra, which is the form the code step would
        // hand on.
        Sj_RegisteredActivty step2 = open(Sj_RegisteredActivty.class,
                new Intent(app(), Sj_RegisteredActivty.class).putExtra("tel", phone));
        register(step2, "130102201103041234"); // born 2011
        assertEquals("请填写正确的驾驶证号", lastToast());
        ShadowToast.reset();
        register(step2, "13010219850304123"); // one digit short
        assertEquals("请填写正确的驾驶证号", lastToast());
        assertFalse(step2.isFinishing());

        Sj_RegisteredActivty other = open(Sj_RegisteredActivty.class,
                new Intent(app(), Sj_RegisteredActivty.class).putExtra("tel", driverPhone));
        register(other, "130102199912311234");
        toast("该手机号已注册司机，请直接登录");
        assertFalse(other.isFinishing());
        // None of the refused submissions created a record for the verified phone.
        assertNull(user(phone));

        // the server out of reach: the step says so and stays open
        Constant.WebServiceURL = "http://" + Backend.HOST + ":1/data.asmx";
        // The same details step, still open after its ID-number refusals, now submits a valid
        // number.
        register(step2, "130102199912311234");
        toast("请检查网络");
        assertFalse(step2.isFinishing());
    }

    /** The phone as the code step leaves it: its code checked. */
    private void verified(String phone) {
        synchronized (store()) {
            // Issues a code and checks it at once while holding the Store's lock, leaving the
            // phone in the state the code step leaves it.
            store().checkCode(phone, store().issueCode(phone));
        }
    }

    /** Fills the details step with the ID number and a typed city and submits (the agreement is ticked already). */
    private static void register(Sj_RegisteredActivty step2, String idNumber) {
        type(step2, R.id.username, "李四");
        type(step2, R.id.getcity, "北京市");
        type(step2, R.id.idcard, idNumber);
        type(step2, R.id.password, "abc123");
        tap(step2, R.id.quedingid);
    }
}
