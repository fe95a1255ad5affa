/*
 * Drives the driver login screen under Robolectric against the test backend. Accounts are seeded
 * in the store, the fields are typed and the login button tapped, and each outcome is checked
 * through toasts, the next started activity and what the app keeps in shared preferences. The
 * second test opens the login while another user is already signed in, covering a customer account
 * being refused and the cached user being replaced.
 */
package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.BeginningPageActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.LoginActivty;
import org.oblator.com.util.Constant;

import backend.Store;

/** A3: the driver login. */
public class LoginTest extends AccountsTestBase {

    @Test
    public void driverLogsInAfterAWrongPasswordAndGoesHome() {
        String phone = phone();
        Store.User driver = account(phone, "secret1", true);
        tap(open(BeginningPageActivty.class), R.id.siji);
        LoginActivty login = next(LoginActivty.class);
        assertEquals("司机登录", text(login, R.id.title_name));

        type(login, R.id.usernameid, phone);
        type(login, R.id.pwdid, "secret2");
        tap(login, R.id.dengluid);
        toast("密码错误");
        // The failed attempt leaves user_id unset; only a successful login stores it.
        assertNull(Constant.SharedPreferences(app(), "user_id"));

        type(login, R.id.pwdid, "secret1");
        tap(login, R.id.dengluid);
        started(IndexActivty.class);
        assertSignedIn(driver);
        assertEquals(phone, Constant.SharedPreferences(app(), "user_name"));
        // The phone is kept under user_name, but this login writes no password to preferences.
        assertNull(Constant.SharedPreferences(app(), "password"));
    }

    @Test
    public void theDriverLoginTakesNoCustomerAndReplacesTheUserTheAppHadCached() {
        String customerPhone = phone(), driverPhone = phone();
        account(customerPhone, "123456", false);
        Store.User driver = account(driverPhone, "123456", true);
        Store.User before = signedIn(phone(), true);
        // The preloaded user's sid is what Constant.getUserId reports here, so the later
        // assertSignedIn shows it was overwritten.
        assertEquals(String.valueOf(before.sid), Constant.getUserId(app()));

        // as the system check's "log in again" opens it while the old user is still stored
        LoginActivty login = open(LoginActivty.class);
        type(login, R.id.usernameid, customerPhone);
        type(login, R.id.pwdid, "123456");
        tap(login, R.id.dengluid);
        toast("您还不是司机，请先注册");

        type(login, R.id.usernameid, driverPhone);
        // Only the phone changes: the password field still holds the value typed for the customer,
        // which is also this driver's password.
        tap(login, R.id.dengluid);
        started(IndexActivty.class);
        assertSignedIn(driver);
    }
}
