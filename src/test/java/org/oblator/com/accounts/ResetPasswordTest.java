/*
 * Walks the password reset from the login screen through both of its screens. The first screen
 * checks the phone with the picture and SMS codes, and the second takes the new password twice.
 * The second test checks the refusals on the first screen. It also checks that opening the
 * confirmation screen again with the same intent is refused after a successful reset and leaves
 * the new password in place.
 */
package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.DetermineResetPasswordActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.LoginActivty;
import org.oblator.com.transaction.activity.ResetPasswordActivty;
import org.oblator.com.util.BPUtil;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** A6: the driver resets the password from the login screen. */
public class ResetPasswordTest extends AccountsTestBase {

    @Test
    public void driverResetsThePasswordWithTheSmsCodeAndLogsInWithTheNewOne() {
        String phone = phone();
        Store.User driver = account(phone, "old123", true);
        LoginActivty login = open(LoginActivty.class);
        tap(login, R.id.forgotpassword);
        // The login activity stays alive underneath, so the test comes back to it at the end and
        // logs in with the new password.
        ResetPasswordActivty reset = next(ResetPasswordActivty.class);
        type(reset, R.id.usernameid, phone);
        type(reset, R.id.gsalidation, BPUtil.getinstance().getCode());
        tap(reset, R.id.chekid);
        toast("请注意查看短信");
        type(reset, R.id.validation, code(phone));
        tap(reset, R.id.quedingid);

        DetermineResetPasswordActivty confirm = next(DetermineResetPasswordActivty.class);
        assertTrue(reset.isFinishing());
        type(confirm, R.id.usernameid, "new123");
        type(confirm, R.id.determinepwdid, "new124");
        tap(confirm, R.id.quedingid);
        // Mismatched entries give this toast and leave the screen open for a retry; the stored
        // password is only checked after the matching attempt.
        assertEquals("重置密码失败,两次输入的密码不一致!", lastToast());
        type(confirm, R.id.determinepwdid, "new123");
        tap(confirm, R.id.quedingid);
        toast("重置密码成功");
        assertTrue(confirm.isFinishing());
        // The store is read under its own lock, the monitor every store access in these tests
        // uses.
        synchronized (store()) {
            assertEquals("new123", driver.password);
        }

        type(login, R.id.usernameid, phone);
        type(login, R.id.pwdid, "new123");
        tap(login, R.id.dengluid);
        started(IndexActivty.class);
        assertSignedIn(driver);
    }

    @Test
    public void theResetRefusesAnUnknownPhoneAWrongCodeAndAUsedVerification() {
        String phone = phone();
        Store.User driver = account(phone, "old123", true);
        ResetPasswordActivty reset = open(ResetPasswordActivty.class);
        type(reset, R.id.usernameid, phone());
        // An unregistered phone is refused on confirmation even though no SMS code was ever
        // requested for it.
        type(reset, R.id.validation, "1234");
        tap(reset, R.id.quedingid);
        toast("该手机号尚未注册");

        type(reset, R.id.usernameid, phone);
        type(reset, R.id.gsalidation, BPUtil.getinstance().getCode());
        tap(reset, R.id.chekid);
        toast("请注意查看短信");
        String code = code(phone);
        type(reset, R.id.validation, code.equals("0000") ? "1111" : "0000");
        tap(reset, R.id.quedingid);
        // The wrong code keeps the first screen open, as the next assertion confirms.
        toast("验证码错误或已过期");
        assertFalse(reset.isFinishing());
        type(reset, R.id.validation, code);
        tap(reset, R.id.quedingid);
        // The intent that would start the confirmation screen is kept, so the same screen can be
        // opened twice with identical extras.
        Intent toConfirm = started(DetermineResetPasswordActivty.class);

        DetermineResetPasswordActivty confirm = open(DetermineResetPasswordActivty.class, toConfirm);
        type(confirm, R.id.usernameid, "new123");
        type(confirm, R.id.determinepwdid, "new123");
        tap(confirm, R.id.quedingid);
        toast("重置密码成功");
        // the same screen once more: the checked code was used up by the first reset
        ShadowToast.reset();
        DetermineResetPasswordActivty again = open(DetermineResetPasswordActivty.class, toConfirm);
        type(again, R.id.usernameid, "evil99");
        type(again, R.id.determinepwdid, "evil99");
        tap(again, R.id.quedingid);
        toast("请先验证手机号");
        assertFalse(again.isFinishing());
        synchronized (store()) {
            // The password from the first reset survives the replayed screen.
            assertEquals("new123", driver.password);
        }
    }
}
