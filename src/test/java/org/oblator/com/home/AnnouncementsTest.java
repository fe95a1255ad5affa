/*
 * Checks the announcements a signed-in customer sees after the home screen starts. The first test
 * follows the announcement screen, which the home opens, through the notice loaded into
 * Constant.listT: a tap on its poster starts the web page with the notice's link, and the cancel
 * button closes the screen. The second adds a copy of the stored notice so two posters can rotate.
 * It takes the poster view off its parent and puts it back, then waits for the pager to move on
 * twice. The copy is removed in a finally block, so the shared notice list is restored even if the
 * test fails.
 */
package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.IndexAdvertActivity;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.transaction.activity.fragment.CPlaceOrderFragment;
import org.oblator.com.util.Constant;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** H1 for a customer and H3: the customer's home loads the announcements; a tap opens the page. */
public class AnnouncementsTest extends AppTestBase {

    @Test
    public void customerHomeShowsAnnouncementsAndOpensThePage() {
        signedIn("13700000301", false);
        IndexActivty home = homeFromStart().get();
        IndexAdvertActivity advert = opened(IndexAdvertActivity.class);

        assertEquals(1, Constant.utype);
        // The second argument false to signedIn gives the customer role, so the home holds the
        // order fragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof CPlaceOrderFragment);
        assertEquals(1, Constant.listT.size());
        assertEquals(backend.url("/img/ad.png"), Constant.listT.get(0).getImgsrc());
        ViewPager pager = advert.findViewById(R.id.showPage);
        // The pager creates its pages after the screen opens.
        waitUntil("poster page", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent page = started(WebViewActivity.class);
        assertEquals(backend.url("/ad.html"), page.getStringExtra("URL"));
        // The default of true means this passes only if the extra was set to false.
        assertFalse(page.getBooleanExtra("state", true));
        tap(advert, R.id.quxiaoid);
        assertTrue(advert.isFinishing());
    }

    @Test
    public void postersScrollOnAfterTheViewIsTakenOffAndPutBack() {
        List<Map<String, String>> notices;
        synchronized (store()) {
            notices = store().notices.get("");
            // A copy of the first notice gives the pager a second poster to scroll to.
            notices.add(new HashMap<>(notices.get(0)));
        }
        try {
            signedIn("13700000302", false);
            homeFromStart();
            // The activity is built from the Intent the home started so the test holds its
            // controller and can destroy it at the end.
            ActivityController<IndexAdvertActivity> advert = Robolectric.buildActivity(IndexAdvertActivity.class,
                    started(IndexAdvertActivity.class)).setup();
            // as a list or a fragment switch takes the view off the window and back
            View poster = advert.get().findViewById(R.id.poster_view);
            ViewGroup parent = (ViewGroup) poster.getParent();
            // The index is kept so the poster goes back at the same place among its siblings.
            int at = parent.indexOfChild(poster);
            parent.removeView(poster);
            parent.addView(poster, at);
            ViewPager pager = advert.get().findViewById(R.id.showPage);
            int shown = pager.getCurrentItem();
            // Two steps past the page shown after reinsertion proves the rotation restarted, not
            // just a pending step finishing.
            waitUntil("two more posters", () -> pager.getCurrentItem() >= shown + 2);
            advert.destroy();
        } finally {
            synchronized (store()) {
                // The last element is the copy added above.
                notices.remove(notices.size() - 1);
            }
        }
    }
}
