/*
 * Drives the customer registration form through Robolectric and checks each outcome twice: once in
 * the screen's toasts and views, and once in the backend Store's user record. The first test
 * reaches the form from the chooser's right button, requests a code, reads it back from the Store,
 * is refused with the agreement unticked and registers once it is ticked. The second test shows
 * that the chooser's left button leads to the driver code step, and that a phone which already has
 * an account is refused.
 */
package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.Customer_RegisteredActivty;
import org.oblator.com.transaction.activity.RegistereddalogActivty;
import org.oblator.com.transaction.activity.Sj_CodeActivty;
import org.oblator.com.util.Constant;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** A7: the customer registers on the screen the registration chooser opens. */
public class CustomerRegistrationTest extends AccountsTestBase {

    @Test
    public void customerGetsACodeWaitsOutTheCountdownAndRegisters() {
        String phone = phone();
        ticking();
        RegistereddalogActivty chooser = open(RegistereddalogActivty.class);
        tap(chooser, R.id.button_right);
        // Built through a controller from the intent the chooser started, so the test can later
        // run the form through pause, stop and destroy.
        ActivityController<Customer_RegisteredActivty> screen = Robolectric.buildActivity(
                Customer_RegisteredActivty.class, started(Customer_RegisteredActivty.class)).setup();
        Customer_RegisteredActivty form = screen.get();
        assertTrue(chooser.isFinishing());
        assertEquals("客户注册", text(form, R.id.title_name));
        type(form, R.id.username, phone);
        tap(form, R.id.cheks);
        toast("验证码已发送");
        // The pattern accepts any count from 50 to 58, so a run that lags a few seconds behind the
        // clock still matches.
        waitUntil("the resend countdown", () -> text(form, R.id.cheks).matches("剩余5[0-8]秒"));
        assertFalse(form.findViewById(R.id.cheks).isEnabled());

        type(form, R.id.validation, code(phone));
        type(form, R.id.password, "pass123");
        ((CheckBox) form.findViewById(R.id.chek)).setChecked(false);
        // Submitting with the agreement unticked must bring the agreement toast; ticking the box
        // and submitting again then succeeds.
        tap(form, R.id.queding);
        assertEquals("请先同意并接受注册", lastToast());
        ((CheckBox) form.findViewById(R.id.chek)).setChecked(true);
        tap(form, R.id.queding);
        toast("注册成功");
        assertTrue(form.isFinishing());
        // the closed screen leaves no countdown running in the count the order wait shares
        screen.pause().stop().destroy();
        assertFalse(Constant.waitForOrderGG);
        assertEquals(0, Constant.waitTimeOrderGG);
        // The new record is a customer and not a driver, and it keeps the password exactly as
        // typed.
        Store.User u = user(phone);
        assertTrue(u.customer);
        assertFalse(u.driver);
        assertEquals("pass123", u.password);
        // no login follows
        assertEquals(null, Constant.SharedPreferences(app(), "user_id"));
    }

    @Test
    public void theChooserOpensTheDriverStepsAndAPhoneCanRegisterOnce() {
        RegistereddalogActivty chooser = open(RegistereddalogActivty.class);
        tap(chooser, R.id.button_left);
        assertNotNull(started(Sj_CodeActivty.class));

        String phone = phone();
        // The phone already owns an account with password 123456, so the registration below must
        // be refused and leave that password in place.
        account(phone, "123456", false);
        Customer_RegisteredActivty form = open(Customer_RegisteredActivty.class);
        type(form, R.id.username, phone);
        tap(form, R.id.cheks);
        toast("验证码已发送");
        type(form, R.id.validation, code(phone));
        type(form, R.id.password, "pass123");
        ((CheckBox) form.findViewById(R.id.chek)).setChecked(true);
        tap(form, R.id.queding);
        toast("该手机号已注册，请直接登录");
        assertFalse(form.isFinishing());
        synchronized (store()) {
            assertEquals("123456", store().byPhone(phone).password);
        }
    }
}
