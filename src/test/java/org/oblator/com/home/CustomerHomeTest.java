/*
 * Follows a guest from the advertising page through the role choice into the customer home. It
 * checks that the home has the order fragment and no tabs, that its drawer shows the customer
 * entries, and that no user id is stored. Last, it checks that the socket service the order
 * screens use is linked and accepts a location message.
 */
package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.AdvertisingPageActivty;
import org.oblator.com.transaction.activity.BeginningPageActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.KHActivity;
import org.oblator.com.transaction.activity.fragment.CPlaceOrderFragment;
import org.oblator.com.util.Constant;

/** H2: a guest who chooses the customer side gets the customer home with the socket link. */
public class CustomerHomeTest extends AppTestBase {

    @Test
    public void guestCustomerHomeHasOrderScreenAndSocketLink() throws Exception {
        tap(open(AdvertisingPageActivty.class), R.id.skip);
        BeginningPageActivty choice = opened(BeginningPageActivty.class);
        // The socket service is set up before the customer choice is tapped.
        socketService();
        tap(choice, R.id.kehu);
        KHActivity home = opened(KHActivity.class);

        assertEquals(1, Constant.utype);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof CPlaceOrderFragment);
        assertEquals(View.GONE, home.findViewById(R.id.radio_group).getVisibility());
        // after the first tick with a fix: the customer drawer, and the link the order screens use
        waitUntil("customer drawer", () -> text(home, R.id.title_name).equals("360互驾•代驾"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.quan).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.kaipiao).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.zhanghu).getVisibility());
        assertEquals("成为司机", text(home, R.id.right_text));
        // A guest has no stored user id.
        assertNull(Constant.getUserId(home));
        waitUntil("socket link", () -> IndexActivty.iBackService != null && Constant.socket_link);
        // The socket message is built from the current Constant.lng and Constant.lat.
        assertTrue(IndexActivty.iBackService.sendMessage(Constant.getSocket(home, Constant.lng, Constant.lat)));
    }
}
