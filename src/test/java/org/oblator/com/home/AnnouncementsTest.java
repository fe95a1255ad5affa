package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.IndexAdvertActivity;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.transaction.activity.fragment.CPlaceOrderFragment;
import org.oblator.com.util.Constant;

/** H1 for a customer and H3: the customer's home loads the announcements; a tap opens the page. */
public class AnnouncementsTest extends AppTestBase {

    @Test
    public void customerHomeShowsAnnouncementsAndOpensThePage() {
        signedIn("13700000301", false);
        IndexActivty home = homeFromStart().get();
        IndexAdvertActivity advert = opened(IndexAdvertActivity.class);

        assertEquals(1, Constant.utype);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof CPlaceOrderFragment);
        assertEquals(1, Constant.listT.size());
        assertEquals(backend.url("/img/ad.png"), Constant.listT.get(0).getImgsrc());
        ViewPager pager = advert.findViewById(R.id.showPage);
        waitUntil("poster page", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent page = started(WebViewActivity.class);
        assertEquals(backend.url("/ad.html"), page.getStringExtra("URL"));
        assertFalse(page.getBooleanExtra("state", true));
        tap(advert, R.id.quxiaoid);
        assertTrue(advert.isFinishing());
    }
}
