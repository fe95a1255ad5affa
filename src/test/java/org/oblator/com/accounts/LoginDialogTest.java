/*
 * Exercises the in-place login dialog that guest actions raise on the customer home and on the
 * order confirmation. The dialog changes mode by title (请登录, 账号注册 or 重置密码, then 输入验证码 and 设置密码).
 * The tests type into it through the two Dialog helpers at the end, read SMS codes from the
 * backend Store, and wait on the title or on visibility because each step completes after the tap
 * that starts it. Each test ends by checking the signed-in user id and what the app kept in, or
 * left out of, its preferences and Constant fields.
 */
package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.niceapp.lib.tagview.widget.SecurityCodeView;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.activity.BeginningPageActivty;
import org.oblator.com.transaction.activity.CPlaceOrderActivity;
import org.oblator.com.transaction.activity.KHActivity;
import org.oblator.com.util.Constant;
import org.oblator.com.util.KeyClass;

import backend.Store;

/** A8: login, registration and reset in the in-place dialog of the customer home and the order confirmation. */
public class LoginDialogTest extends AccountsTestBase {

    @Test
    public void guestLogsInFromTheCustomerHomeDrawer() {
        String phone = phone();
        Store.User me = account(phone, "pass123", false);
        KHActivity home = guestHome();
        tap(home, R.id.ziliaoid);
        Dialog d = dialog("请登录");
        type(d, R.id.edit, phone);
        // This is one character short of the real password: the dialog reports the error and stays
        // showing.
        type(d, R.id.pwd, "pass12");
        d.findViewById(R.id.button_left).performClick();
        toast("密码错误");
        assertTrue(d.isShowing());

        type(d, R.id.pwd, "pass123");
        d.findViewById(R.id.button_left).performClick();
        waitUntil("the dialog to close", () -> !d.isShowing());
        assertSignedIn(me);
        assertEquals(phone, Constant.SharedPreferences(app(), "user_name"));
        assertNull(Constant.SharedPreferences(app(), "password"));
        // The drawer shows the phone masked as characters 0 to 2, then ****, then everything from
        // index 7, which for an 11-digit number hides exactly the middle four.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(home, R.id.sijitelid));
    }

    @Test
    public void guestRegistersInTheHomeDialogWithTheCodeBoxes() {
        String phone = phone();
        ticking();
        KHActivity home = guestHome();
        tap(home, R.id.dingdanid);
        Dialog d = dialog("请登录");
        d.findViewById(R.id.registered).performClick();
        assertEquals("账号注册", text(d, R.id.title));
        type(d, R.id.edit, phone);
        d.findViewById(R.id.button_left).performClick();
        waitUntil("the code step", () -> text(d, R.id.title).equals("输入验证码"));
        assertEquals("验证码已发送至\n" + phone, text(d, R.id.content));
        waitUntil("the resend countdown", () -> text(d, R.id.time).matches("5[0-8]s后重新获取"));
        assertFalse(d.findViewById(R.id.time).isEnabled());

        EditText boxes = ((SecurityCodeView) d.findViewById(R.id.scv_edittext)).getEditText();
        String code = code(phone);
        // Filling the code boxes submits without a button. A wrong code (1111 if the real one is
        // 0000, else 0000) is refused and the title stays 输入验证码.
        boxes.setText(code.equals("0000") ? "1111" : "0000");
        toast("验证码错误或已过期");
        assertEquals("输入验证码", text(d, R.id.title));
        // Empties the boxes first so the real code is entered from scratch rather than after the
        // wrong one.
        boxes.setText("");
        boxes.setText(code);
        waitUntil("the password step", () -> text(d, R.id.title).equals("设置密码"));
        type(d, R.id.pwd, "pass123");
        d.findViewById(R.id.button_left).performClick();
        waitUntil("the dialog to close", () -> !d.isShowing());

        Store.User u = user(phone);
        assertTrue(u.customer);
        assertEquals("pass123", u.password);
        assertSignedIn(u);
        assertFalse(Constant.waitForOrderGGTime);
    }

    @Test
    public void customerResetsThePasswordInTheOrderConfirmationDialogAndIsLoggedIn() {
        String phone = phone();
        Store.User me = account(phone, "old123", false);
        ticking();
        located();
        // the confirmation as CPlaceOrderFragment opens it
        Intent intent = new Intent(app(), CPlaceOrderActivity.class)
                .putExtra(KeyClass.START_ADDRESS, new PositionEntity(38.0428, 114.5149, "中山东路", "石家庄市", "中山东路"))
                .putExtra(KeyClass.END_ADDRESS, new PositionEntity(38.07, 114.48, "长安区", "石家庄市", "长安区"));
        CPlaceOrderActivity confirm = open(CPlaceOrderActivity.class, intent);
        // A guest placing an order is stopped by the login dialog instead.
        tap(confirm, R.id.place_order_button);
        Dialog d = dialog("请登录");
        // The forgot-password link puts the dialog in 重置密码 mode; the code and password steps then
        // run as in registration.
        d.findViewById(R.id.forgotpassword).performClick();
        assertEquals("重置密码", text(d, R.id.title));
        type(d, R.id.edit, phone);
        d.findViewById(R.id.button_left).performClick();
        waitUntil("the code step", () -> text(d, R.id.title).equals("输入验证码"));
        waitUntil("the resend countdown", () -> text(d, R.id.time).matches("5[0-8]s后重新获取"));
        ((SecurityCodeView) d.findViewById(R.id.scv_edittext)).getEditText().setText(code(phone));
        waitUntil("the password step", () -> text(d, R.id.title).equals("设置密码"));
        type(d, R.id.pwd, "new123");
        d.findViewById(R.id.button_left).performClick();
        waitUntil("the dialog to close", () -> !d.isShowing());

        synchronized (store()) {
            // The account object created before the test now holds the new password, so the Store
            // changed that record in place; it is read under the Store's lock like the other Store
            // reads in these tests.
            assertEquals("new123", me.password);
        }
        assertSignedIn(me);
        assertNull(Constant.SharedPreferences(app(), "password"));
        // The reset also leaves the phone in Constant.n_tel, and it sets neither the order-wait
        // flag nor a value for getLonOut.
        assertEquals(phone, Constant.n_tel);
        assertFalse(Constant.waitForGG);
        assertNull(Constant.getLonOut(app()));
    }

    /** The customer home as the role choice opens it for a guest, with the socket service it binds. */
    private KHActivity guestHome() {
        // Started before the role choice so the home screen has the service it binds.
        socketService();
        tap(open(BeginningPageActivty.class), R.id.kehu);
        return opened(KHActivity.class);
    }

    /**
     * These are Dialog versions of type and text: they look views up on the dialog instead of an
     * activity, and one TextView cast serves both the edit fields and the labels.
     */
    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
