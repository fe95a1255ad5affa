package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.PublicDalogActivty;
import org.oblator.com.transaction.activity.fragment.MapViewFragment;
import org.oblator.com.transaction.activity.fragment.WebViewFragment;
import org.oblator.com.util.Constant;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** H1: the home screen of a driver who has not been verified yet. */
public class DriverHomeTest extends AppTestBase {

    @Test
    public void driverHomeLoadsProfileRoleAndSocket() {
        Store.User u = signedIn("13700000101", true);
        synchronized (store()) {
            u.name = "王师傅";
        }
        ActivityController<IndexActivty> screen = homeFromStart();
        IndexActivty home = screen.get();
        waitUntil("profile", () -> text(home, R.id.siji_name).equals("王师傅"));

        assertEquals("137****0101", text(home, R.id.sijitelid));
        assertEquals("360互驾•代驾司机版", text(home, R.id.title_name));
        assertEquals(0, Constant.utype);
        assertEquals("未认证", text(home, R.id.isrenzhengid));
        assertEquals("认证司机", text(home, R.id.right_text));
        // the certification prompt carries the server's text
        Intent prompt = started(PublicDalogActivty.class);
        assertEquals(3, prompt.getIntExtra("type", 0));
        assertEquals("您还未认证，请先认证成为代驾司机", prompt.getStringExtra("message"));
        // the insurance offer for a driver without it
        dialogSaying("保障总额60万");
        // the tabs: the web page first, the map on the second button
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof WebViewFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.radio_group).getVisibility());
        ((RadioButton) home.findViewById(R.id.radio_button2)).performClick();
        waitUntil("map tab", () -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MapViewFragment && f.isVisible()));
        // the socket link is up and the server knows whose it is
        waitUntil("socket login", () -> backend.hub().online(u.sid));
        assertTrue(IndexActivty.iBackService != null);
        // leaving home lets go of the socket service
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
    }
}
