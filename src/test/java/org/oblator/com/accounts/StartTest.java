/*
 * Covers the app's start. The advertising launcher fetches the socket address and counts down, and
 * the role choice opens either the customer home or the driver login. A stored logout sends the
 * launcher back to the role choice until the driver logs in again. Constant's static fields carry
 * the state each screen leaves behind and are checked directly.
 */
package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.AdvertisingPageActivty;
import org.oblator.com.transaction.activity.BeginningPageActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.KHActivity;
import org.oblator.com.transaction.activity.LoginActivty;
import org.oblator.com.util.Constant;

import backend.Backend;
import backend.Store;

/** A1 the launcher, A2 the role choice, and where the launcher goes after a logout. */
public class StartTest extends AccountsTestBase {

    @Test
    public void launcherLoadsTheSocketAddressAndAdCountsDownAndOpensTheRoleChoice() {
        // Blanks the socket address and port first, so the waits below can only pass once the
        // launcher's request has filled them.
        Constant.socket_url = "";
        Constant.socket_dk = 0;
        AdvertisingPageActivty splash = open(AdvertisingPageActivty.class);
        waitUntil("the /getload answer", () -> Backend.HOST.equals(Constant.socket_url));
        assertEquals(backend.socketPort(), Constant.socket_dk);
        assertEquals("", Constant.listen_status);
        waitUntil("the ad image", () -> ((ImageView) splash.findViewById(R.id.imgid)).getDrawable() != null);
        waitUntil("the countdown", () -> text(splash, R.id.tv_time).equals("跳过4"));
        tap(splash, R.id.imgid); // the ad opens only for a stored user
        // With no stored user the tap on the ad opens nothing, so the launcher is still running
        // until the role choice starts.
        assertFalse(splash.isFinishing());

        next(BeginningPageActivty.class);
        assertTrue(splash.isFinishing());
        assertFalse(Constant.waitForGG);
    }

    @Test
    public void roleChoiceOpensTheCustomerHomeOrTheDriverLogin() {
        BeginningPageActivty choice = open(BeginningPageActivty.class);
        tap(choice, R.id.kehu);
        assertNotNull(started(KHActivity.class));
        // Each choice records the role in Constant.sj_or_kh: 1 after kehu, 0 after siji.
        assertEquals("1", Constant.sj_or_kh);
        // The role choice stays open behind the customer home but finishes once the driver login
        // opens.
        assertFalse(choice.isFinishing());
        tap(choice, R.id.siji);
        assertNotNull(started(LoginActivty.class));
        assertEquals("0", Constant.sj_or_kh);
        assertTrue(choice.isFinishing());
    }

    @Test
    public void afterALogoutTheLauncherOffersTheRoleChoiceUntilTheDriverLogsInAgain() {
        String phone = phone();
        Store.User driver = account(phone, "123456", true);
        // what the settings screen's logout leaves behind
        Constant.setSharedPreferences(app(), "logG_out", "logout");
        Constant.setSharedPreferences(app(), "user_name", phone);
        Constant.setSharedPreferences(app(), "password", "123456");
        tap(open(AdvertisingPageActivty.class), R.id.skip);
        tap(opened(BeginningPageActivty.class), R.id.siji);
        LoginActivty login = opened(LoginActivty.class);
        assertEquals(phone, text(login, R.id.usernameid));
        // Nothing is typed, yet the login succeeds, so the password also comes from what is stored
        // in preferences.
        tap(login, R.id.dengluid);
        started(IndexActivty.class);
        assertSignedIn(driver);

        // the next start of the app in the same process goes home
        tap(open(AdvertisingPageActivty.class), R.id.skip);
        // After the successful login the same skip goes straight to IndexActivty, so the stored
        // logout no longer applies.
        started(IndexActivty.class);
    }
}
