package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.DistanceSettingActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.IndexAdvertActivity;
import org.oblator.com.util.Constant;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** H7: a verified driver goes on duty from the home screen's status, sets auto-accept, goes off. */
public class DutyTest extends AppTestBase {

    @Test
    public void driverGoesOnDutyAndSetsAutoAccept() {
        Store.User u = signedIn("13700000701", true);
        synchronized (store()) {
            u.ypstat = 1;
            u.rights = 10;
        }
        ActivityController<IndexActivty> home = homeFromStart();
        waitUntil("profile", () -> text(home.get(), R.id.isrenzhengid).equals("已认证"));
        assertEquals("未听单", text(home.get(), R.id.right_text));
        // the home screen starts every screen with one Intent object: the announcements go first
        started(IndexAdvertActivity.class);

        tap(home.get(), R.id.right_text);
        DistanceSettingActivty settings = opened(DistanceSettingActivty.class);
        assertEquals("开始听单", text(settings, R.id.queding));
        tap(settings, R.id.queding);
        waitUntil("on duty", () -> text(settings, R.id.queding).equals("正在听单,点击停止听单"));
        assertTrue(Constant.workstatus);
        synchronized (store()) {
            assertTrue(u.listening);
            assertEquals(114.5149, u.lng, 1e-6);
        }
        // auto-accept on: the server keeps it, duty stays on, the button goes away
        ToggleButton auto = settings.findViewById(R.id.swit_ch);
        auto.performClick();
        waitUntil("auto-accept", () -> "1".equals(Constant.listen_status));
        waitUntil("duty kept", () -> Constant.workstatus);
        assertEquals(View.GONE, settings.findViewById(R.id.queding).getVisibility());
        synchronized (store()) {
            assertTrue(u.autoAccept);
            assertTrue(u.listening);
        }
        // the home screen shows it when it comes back
        home.pause().resume();
        assertEquals("正在听单", text(home.get(), R.id.right_text));

        // auto-accept off also ends duty
        auto.performClick();
        waitUntil("off duty", () -> !Constant.workstatus && "0".equals(Constant.listen_status));
        assertEquals("开始听单", text(settings, R.id.queding));
        synchronized (store()) {
            assertFalse(u.autoAccept);
            assertFalse(u.listening);
        }
    }
}
