/*
 * Covers placing a customer order from the home map, end to end. The first test works through the
 * whole flow. It picks a destination by moving the map, waits for the fare estimate and picks a
 * contact. It then places the order and checks the stored order, the saved order id and the offer
 * a nearby driver's socket receives. It ends by checking that the place and the contact come back
 * as history. The second test opens the confirm screen directly through confirm(). With one order
 * still open, a second one is refused. With no signed-in user, a login dialog appears and nothing
 * is stored.
 */
package org.oblator.com.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.entity.PositionEntity;
import org.oblator.com.transaction.activity.COrderProcessActivity;
import org.oblator.com.transaction.activity.CPlaceOrderActivity;
import org.oblator.com.transaction.activity.ContactActivty;
import org.oblator.com.transaction.activity.KHActivity;
import org.oblator.com.transaction.activity.PublicDalogActivty;
import org.oblator.com.transaction.activity.SearchDestinationActivity;
import org.oblator.com.util.Constant;
import org.oblator.com.util.KeyClass;

import backend.Store;

/** C1: placing an order from the customer's home map. */
public class PlaceOrderTest extends CustomerTestBase {

    @Test
    public void customerPicksTheDestinationAndAContactAndOrders() throws Exception {
        // The driver's socket link is set up before the order exists, so the offer pushed after
        // the order is placed can be read from it later.
        SocketApp driver = driver();
        Store.User me = signedIn(phone(), false);
        KHActivity home = home(me);
        // The start field is filled from the location fix, so nothing is tapped until it holds
        // text.
        waitUntil("the fix as the start", () -> !text(home, R.id.qidianid).isEmpty());

        tap(home, R.id.end);
        SearchDestinationActivity search = next(SearchDestinationActivity.class);
        assertEquals("选择目的地", text(search, R.id.title_name));
        // the user drags the map to the destination, 15.6 km away
        ((MapView) search.findViewById(R.id.map_view)).getMap()
                .moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(38.15, 114.40)));
        // The place text starts with the "正在" prefix until the reverse lookup of the pin's
        // position has answered, so reading it earlier would capture that prefix rather than a
        // place name.
        waitUntil("the place under the pin", () -> !text(search, R.id.place_text).startsWith("正在"));
        String place = text(search, R.id.place_text);
        tap(search, R.id.queding);
        assertTrue(search.isFinishing());
        // Robolectric does not route the finished search screen's result back by itself, so it is
        // handed to the home screen, which then shows the place as the end address.
        answer(home, search.getIntent(), search);
        assertEquals(place, text(home, R.id.endaddressid));

        // Choosing the end opens the confirm screen with both addresses.
        CPlaceOrderActivity confirm = next(CPlaceOrderActivity.class);
        // route length from the navigation stand-in, price by the city's rule: 39 + 2 x 20
        waitUntil("the estimate", () -> text(confirm, R.id.text_estimate).contains("元"));
        // The estimate combines the 15.6 km route with the 79.0 yuan price.
        assertEquals("15.6公里约79.0元由高德地图导航预估", text(confirm, R.id.text_estimate));

        tap(confirm, R.id.br_text);
        ContactActivty contact = next(ContactActivty.class);
        type(contact, R.id.contact_name, "李先生");
        type(contact, R.id.contact_tel, "13900001111");
        tap(contact, R.id.queding);
        // The contact screen's result is passed back in the same way, after which the confirm
        // screen shows the typed phone.
        answer(confirm, contact.getIntent(), contact);
        assertEquals("13900001111", text(confirm, R.id.phone));

        tap(confirm, R.id.place_order_button);
        COrderProcessActivity waiting = next(COrderProcessActivity.class);
        // The newest order of this user must be the one just posted, stored as waiting with the
        // contact's name, phone and the picked place as its end.
        Store.Order o = newestOrder(me);
        assertEquals(Store.WAITING, o.state);
        assertEquals("13900001111", o.customerTel);
        assertEquals("李先生", o.customerName);
        assertEquals(place, o.endAddr);
        // The order screen finds the order through the id saved in shared preferences under
        // "order_id".
        assertEquals(String.valueOf(o.did), Constant.SharedPreferences(waiting, "order_id"));
        // socket "who" offers it to the driver on duty nearby
        assertEquals("xiadan|" + o.did, driver.await("xiadan|"));

        // the picked place is in the search history, and the contact among the past contacts
        tap(home, R.id.start);
        // The same search screen serves for the start as well, distinguished only by its title.
        SearchDestinationActivity again = next(SearchDestinationActivity.class);
        assertEquals("选择出发地", text(again, R.id.title_name));
        ListView history = again.findViewById(R.id.list_view);
        // Exactly one history entry is expected, since only one place was ever confirmed.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(place, ((PositionEntity) history.getAdapter().getItem(0)).name);
        // The confirm screen is still alive, so its contact button can open the contact list a
        // second time.
        tap(confirm, R.id.br_text);
        ContactActivty contacts = next(ContactActivty.class);
        ListView past = contacts.findViewById(R.id.list_view);
        // The past contacts load asynchronously, so the count is awaited rather than read at once.
        waitUntil("past contacts", () -> past.getAdapter().getCount() == 1);
        shadowOf(past).performItemClick(0);
        // Clicking a past contact finishes the screen with result code 1 and its phone in the
        // "tel" extra.
        assertEquals(1, shadowOf(contacts).getResultCode());
        assertEquals("13900001111", shadowOf(contacts).getResultIntent().getStringExtra("tel"));
    }

    /** The confirm screen as CPlaceOrderFragment opens it. */
    private CPlaceOrderActivity confirm() {
        // A location fix is set up first, then the screen is opened with fixed start and end
        // entities in the extras CPlaceOrderActivity reads.
        located();
        PositionEntity start = new PositionEntity(38.0428, 114.5149, "中山东路", "石家庄市", "中山东路");
        PositionEntity end = new PositionEntity(38.07, 114.48, "长安区", "石家庄市", "长安区");
        Intent intent = new Intent(app(), CPlaceOrderActivity.class);
        intent.putExtra(KeyClass.START_ADDRESS, start);
        intent.putExtra(KeyClass.END_ADDRESS, end);
        return open(CPlaceOrderActivity.class, intent);
    }

    @Test
    public void anOpenOrderRefusesASecondOneAndAGuestIsAskedToLogIn() throws Exception {
        // Two orders are placed from the same account, and the second must be turned away while
        // the first is still open.
        Store.User me = signedIn(phone(), false);
        home(me);
        CPlaceOrderActivity first = confirm();
        tap(first, R.id.place_order_button);
        next(COrderProcessActivity.class);
        Store.Order o = newestOrder(me);

        CPlaceOrderActivity second = confirm();
        tap(second, R.id.place_order_button);
        PublicDalogActivty notice = next(PublicDalogActivty.class);
        // The notice dialog is opened with type 7, and the toast names the unfinished order.
        assertEquals(7, notice.getIntent().getIntExtra("type", 0));
        assertEquals("您有未完成订单", lastToast());
        // The newest order id is unchanged, which shows no second order was stored.
        assertEquals(o.did, newestOrder(me).did);

        // no user: the in-place login dialog, and nothing is posted
        Constant.removeSharedPreferences(app(), "user_id");
        Constant.userid = null;
        CPlaceOrderActivity guest = confirm();
        int orders;
        // The order count is read under the store's lock, because the backend changes that list
        // from its own threads.
        synchronized (store()) {
            orders = store().orders().size();
        }
        tap(guest, R.id.place_order_button);
        assertNotNull(dialog("请登录"));
        // Idling the main looper runs any queued work before checking that the screen stayed open
        // and the count is unchanged.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(guest.isFinishing());
        synchronized (store()) {
            assertEquals(orders, store().orders().size());
        }
    }
}
