package org.oblator.com.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.oblator.com.AppTestBase;
import org.oblator.com.service.TimeTask;
import org.oblator.com.util.Constant;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The start and account screens: fresh countdown flags, unique phones, the SMS codes the replacement sent. */
abstract class AccountsTestBase extends AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger(new java.util.Random().nextInt(900) * 1000);

    @Before
    public void freshCountdowns() {
        Constant.waitForGG = false;
        Constant.waitTimeGG = 0;
        Constant.waitForOrderGG = false;
        Constant.waitTimeOrderGG = 0;
        Constant.waitForOrderGGTime = false;
        Constant.waitTimeOrderTime = 0;
    }

    /** A phone number no other test uses. */
    protected static String phone() {
        return String.format("1585%07d", PHONES.incrementAndGet());
    }

    /** The per-second ticks, as the launcher starts them. */
    protected void ticking() {
        TimeTask.getInstance(app()).startTimerIfNeed();
    }

    /** An account of the replacement that the app has not signed in. */
    protected Store.User account(String phone, String password, boolean driver) {
        synchronized (store()) {
            Store.User u = store().addUser(phone, password);
            u.driver = driver;
            u.customer = !driver;
            return u;
        }
    }

    /** The SMS code the replacement last sent to the phone. */
    protected String code(String phone) {
        synchronized (store()) {
            return store().lastCode(phone);
        }
    }

    protected Store.User user(String phone) {
        synchronized (store()) {
            return store().byPhone(phone);
        }
    }

    /** Waits until a toast with the text was shown (a later one may cover it). */
    protected void toast(String text) {
        waitUntil("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The intent of the next start of that screen, not opened; starts of other screens are passed over. */
    protected Intent started(Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            next[0] = shadowOf(app()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && type.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    /** Opens the next start of that screen, passing over others (the home screen's announcements). */
    protected <T extends Activity> T opened(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    protected void assertSignedIn(Store.User u) {
        assertEquals(String.valueOf(u.sid), Constant.SharedPreferences(app(), "user_id"));
        assertEquals(String.valueOf(u.sid), Constant.getUserId(app()));
    }
}
