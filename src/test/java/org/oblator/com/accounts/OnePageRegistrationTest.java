/*
 * Fills the one-page registration form against the test backend in two checked steps. A wrong and
 * then the real picture code gate the SMS request, and a wrong and then the real SMS code gate the
 * registration. The stored user's role flags and name are then checked, along with the province
 * and city taken from the device location.
 */
package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.RegiSteredActivty;
import org.oblator.com.util.BPUtil;
import org.oblator.com.util.Constant;

import backend.Store;

/** A5: the one-page driver registration, which nothing in the app opens; it works when started. */
public class OnePageRegistrationTest extends AccountsTestBase {

    @Test
    public void driverPassesThePictureCodeRegistersWithTheSmsCodeAndGoesHome() {
        String phone = phone();
        // A location fix must exist because the new account's province and city are compared with
        // Constant.getLocation at the end.
        located(); // the launcher's location
        RegiSteredActivty form = open(RegiSteredActivty.class);
        type(form, R.id.usernameid, phone);
        type(form, R.id.gsalidation, "1111"); // the picture's characters never include 1
        tap(form, R.id.chekid);
        assertEquals("请输入正确的图形验证码", lastToast());
        type(form, R.id.gsalidation, BPUtil.getinstance().getCode());
        tap(form, R.id.chekid);
        toast("请注意查看短信");

        type(form, R.id.pwdid, "abc123");
        type(form, R.id.nameid, "王五");
        type(form, R.id.licenseid, "130102198012121234");
        // Picks whichever of two codes differs from the one sent, so this code is wrong whatever
        // the backend generated.
        type(form, R.id.validation, code(phone).equals("0000") ? "1111" : "0000");
        tap(form, R.id.zhuceid);
        toast("验证码错误或已过期");
        // A refused code creates no account at all.
        assertNull(user(phone));

        type(form, R.id.validation, code(phone));
        tap(form, R.id.zhuceid);
        started(IndexActivty.class);
        Store.User u = user(phone);
        assertSignedIn(u);
        assertTrue(u.driver);
        assertEquals("王五", u.name);
        assertEquals(Constant.getLocation().getProvince(), u.province);
        assertEquals(Constant.getLocation().getCity(), u.city);
        assertFalse(u.customer);
    }
}
