/*
 * Walks a verified driver who is on duty from the home screen into the settings screen. There it
 * dials a service phone and opens the card and help pages, then logs out. The logout ends duty on
 * the server, closes both screens and clears the stored user id, so the next start offers the role
 * choice again. The second test opens the settings screen on its own, with no home screen and no
 * location fix, and checks that the driver home page still opens.
 */
package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.AdvertisingPageActivty;
import org.oblator.com.transaction.activity.BeginningPageActivty;
import org.oblator.com.transaction.activity.DistanceSettingActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.util.Constant;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** H8: the settings screen's service phones and pages, then logout back to the role choice. */
public class SettingsTest extends AppTestBase {

    @Test
    public void servicePhonesPagesAndLogout() {
        Store.User u = signedIn("13700000801", true);
        synchronized (store()) {
            u.ypstat = 1;
            u.rights = 10;
            // Set before the home starts, so the home shows the driver as on duty at once.
            u.listening = true;
        }
        IndexActivty home = homeFromStart().get();
        waitUntil("on duty at home", () -> text(home, R.id.right_text).equals("正在听单"));
        tap(home, R.id.shezhiid);
        DistanceSettingActivty settings = opened(DistanceSettingActivty.class);
        assertEquals("正在听单,点击停止听单", text(settings, R.id.queding));

        // the city's service phones; the chosen one is dialled
        tap(settings, R.id.boda);
        // A one-element array lets the lambda hand back the list it finds.
        final ListView[] phones = new ListView[1];
        // Every showing dialog is searched, not just the latest, and only a list with entries
        // counts, so a dialog that has not loaded its phones yet is passed over.
        waitUntil("phone list", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                ListView l = d.isShowing() ? d.findViewById(R.id.list_view) : null;
                if (l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0) {
                    phones[0] = l;
                    return true;
                }
            }
            return false;
        });
        assertTrue(String.valueOf(phones[0].getAdapter().getItem(0)).contains("4000000000"));
        // Clicking the first entry dials its number straight away.
        phones[0].performItemClick(null, 0, 0);
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // the card and help pages
        tap(settings, R.id.mp);
        // The card page's link carries the signed-in driver's sid.
        assertEquals(Constant.url + "/card.aspx?sid=" + u.sid, started(WebViewActivity.class).getStringExtra("URL"));
        tap(settings, R.id.sp);
        assertEquals(Constant.url + "/video.aspx", started(WebViewActivity.class).getStringExtra("URL"));

        // logout while on duty: duty ends, the screens close, the next start offers the role choice
        tap(settings, R.id.text_exit);
        // button_left confirms the logout.
        dialogSaying("你确定退出登录吗?").findViewById(R.id.button_left).performClick();
        waitUntil("screens closed", () -> settings.isFinishing() && home.isFinishing());
        synchronized (store()) {
            assertFalse(u.listening);
        }
        // The logout is recorded in shared preferences under "logG_out", and the user id is
        // cleared.
        assertEquals("logout", Constant.SharedPreferences(app(), "logG_out"));
        assertNull(Constant.getUserId(app()));
        // Skipping the advertising page now leads to the role choice, not the home screen.
        tap(open(AdvertisingPageActivty.class), R.id.skip);
        started(BeginningPageActivty.class);
    }

    @Test
    public void driverHomePageOpensBeforeTheFirstFix() {
        signedIn("13700000802", true);
        // Opened straight with "未认证" in "renzheng", with no home screen and before any location
        // fix.
        DistanceSettingActivty settings = open(DistanceSettingActivty.class,
                new Intent(app(), DistanceSettingActivty.class).putExtra("renzheng", "未认证"));
        tap(settings, R.id.sjhome);
        assertEquals(Constant.url + "/SiJiHome.aspx", started(WebViewActivity.class).getStringExtra("URL"));
    }
}
