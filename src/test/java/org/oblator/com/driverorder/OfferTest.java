/*
 * Covers how a driver on duty receives an order offer and answers it. home() brings up the home
 * screen, waits for its socket login and bound link, and sets the customer's app on its own
 * socket. offered() makes the customer ask for drivers, finds the activity start carrying the
 * order's id and builds the offer screen from it. The offer can also be reached through the
 * notification's screen. Tests then check what is shown and spoken, and follow the countdown
 * through an accept. They also cover a slow server answer, a cancellation, missing order rights
 * and a refusal, each checked against the store.
 */
package org.oblator.com.driverorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.iflytek.cloud.SpeechSynthesizer;


import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.New_OrderInterfaceActivty;
import org.oblator.com.transaction.activity.OrderInterfaceActivty;
import org.oblator.com.transaction.activity.SuccessOrderActivty;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** D1: an order offered on the socket, accepted or refused. */
public class OfferTest extends DriverOrderTestBase {

    /** The home screen the launcher opens for the stored driver, with its socket link. */
    private void home(Store.User d) {
        homeFromStart();
        waitUntil("socket login", () -> backend.hub().online(d.sid));
        // the relay listens once the home screen has bound the link (first tick with a fix)
        waitUntil("link bound", () -> IndexActivty.iBackService != null);
    }

    /** The customer's app asks for drivers (zys,who) after placing the order; the offer screen opens. */
    private New_OrderInterfaceActivty offered(Store.Order o) throws Exception {
        // The customer's request names the order's creator; the server then offers the order to
        // the drivers near it.
        customerSays("zys,who," + o.creator + ",x0,x0");
        final Intent[] found = new Intent[1];
        // Activities started for other reasons are drained and dropped until the one whose "did"
        // extra is this order's id appears.
        waitUntil("offer of " + o.did, () -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (String.valueOf(o.did).equals(i.getStringExtra("did"))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertEquals(New_OrderInterfaceActivty.class.getName(), found[0].getComponent().getClassName());
        // Robolectric only records the start, so the offer screen is built from the found intent.
        New_OrderInterfaceActivty offer = Robolectric.buildActivity(New_OrderInterfaceActivty.class, found[0])
                .setup().get();
        waitUntil("the offer", () -> text(offer, R.id.address).equals("中山路88号"));
        return offer;
    }

    /** The offer's notification opens the older offer screen (/notTakeOrder), here with the order loaded. */
    private OrderInterfaceActivty fromTheNotification(Store.Order o) throws Exception {
        customerSays("zys,who," + o.creator + ",x0,x0");
        opened(New_OrderInterfaceActivty.class);
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("notification", () -> !shadowOf(notices).getAllNotifications().isEmpty());
        Notification n = shadowOf(notices).getAllNotifications().get(0);
        OrderInterfaceActivty list = Robolectric.buildActivity(OrderInterfaceActivty.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        waitUntil("the order", () -> text(list, R.id.address).equals("中山路88号"));
        return list;
    }

    /** Whether a thread an offer screen started is still alive. */
    private static boolean acceptThreadAlive() {
        // Matches the anonymous classes, named with a $ and a number, of either offer screen,
        // which is how a running accept thread is spotted.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().matches(".*\\.(New_)?OrderInterfaceActivty\\$\\d+")));
    }

    /** The screen's accept, answered by the server only after 3 s (it is busy): the late answer still counts. */
    private SuccessOrderActivty acceptedLate(Runnable accept) {
        synchronized (store()) {
            // The accept is tapped while the test holds the store's lock for three wall-clock
            // seconds, so any server work that locks the store answers only after that.
            accept.run();
            long late = System.currentTimeMillis() + 3000;
            waitUntil("the server's delay", () -> System.currentTimeMillis() > late);
        }
        return opened(SuccessOrderActivty.class);
    }

    @Test
    public void offerOnTheSocketIsShownSpokenAndAccepted() throws Exception {
        // The driver starts with 6 order rights; an accepted order leaves 5.
        Store.User d = driver("13700001101", 6);
        Store.Order o = customerOrder("13900001101");
        home(d);
        SocketApp customer = customerOnSocket(store().user(o.creator));
        // Spoken texts are cleared and each created media player is kept, so the announcement and
        // its sound can be checked for this offer alone.
        SpeechSynthesizer.clearSpokenTexts();
        List<MediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        New_OrderInterfaceActivty offer = offered(o);

        assertEquals("火车站", text(offer, R.id.endaddress));
        assertEquals("APP订单", text(offer, R.id.ordertype));
        // The order's start lies 0.01 degree of latitude north of the device, about 1.1 km.
        assertEquals("1.1公里", text(offer, R.id.juli));
        assertTrue(SpeechSynthesizer.getSpokenTexts().contains("收到APP订单下单1.1公里从中山路88号出发到火车站"));
        // the seconds left as the server counts them from the first showing (30 unless the machine was slow)
        int left = ReflectionHelpers.getField(offer, "recLen");
        assertTrue(left > 25 && left <= 30);
        advance(1000);
        // the sound played to its end is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sounds.get(0)).getState());
        // One advanced second takes one second off the countdown label.
        assertEquals("接单   剩下" + (left - 1) + "秒", text(offer, R.id.ok_button));
        tap(offer, R.id.ok_button);
        SuccessOrderActivty served = opened(SuccessOrderActivty.class);
        assertEquals("接单成功", text(served, R.id.title_name));
        assertEquals("右滑-前往客户处", text(served, R.id.tv));
        synchronized (store()) {
            assertEquals(Store.ACCEPTED, o.state);
            assertEquals(Integer.valueOf(d.sid), o.driver);
            assertEquals(5, d.rights);
        }
        assertEquals("x00a", customer.nextLine());
        assertTrue(offer.isFinishing());
    }

    /** The order went to the driver, and the thread the screen's accept started has ended. */
    private void takenBy(Store.User d, Store.Order o) {
        synchronized (store()) {
            assertEquals(Integer.valueOf(d.sid), o.driver);
        }
        // Taking the order alone is not enough; the accept's thread must also finish.
        waitUntil("the accept's thread ends", () -> !acceptThreadAlive());
    }

    @Test
    public void aLateAnswerToTheAcceptIsStillRead() throws Exception {
        Store.User d = driver("13700001104", 6);
        Store.Order o = customerOrder("13900001104");
        home(d);
        customerOnSocket(store().user(o.creator));
        New_OrderInterfaceActivty offer = offered(o);
        assertEquals("接单成功", text(acceptedLate(() -> tap(offer, R.id.ok_button)), R.id.title_name));
        takenBy(d, o);
    }

    @Test
    public void aLateAnswerToTheAcceptFromTheNotificationIsStillRead() throws Exception {
        Store.User d = driver("13700001105", 6);
        Store.Order o = customerOrder("13900001105");
        home(d);
        customerOnSocket(store().user(o.creator));
        OrderInterfaceActivty list = fromTheNotification(o);
        acceptedLate(() -> tap(list, R.id.ok_button));
        takenBy(d, o);
    }

    @Test
    public void acceptRepliesNoRightsAndCustomerCancelled() throws Exception {
        // The driver starts with 1 order right, which is later set to 0 between the offer and the
        // tap.
        Store.User d = driver("13700001102", 1);
        Store.Order first = customerOrder("13900001102");
        home(d);
        customerOnSocket(store().user(first.creator));
        New_OrderInterfaceActivty offer = offered(first);
        // the customer cancels while the offer is on screen: the relay closes it
        customerSays("zys,quxiao," + first.did + ",1,我不需要代驾了");
        waitUntil("offer closed", offer::isFinishing);
        assertEquals("客户已取消了订单", lastToast());

        Store.Order second = customerOrder("13900001102");
        New_OrderInterfaceActivty again = offered(second);
        synchronized (store()) {
            d.rights = 0; // used up meanwhile
        }
        tap(again, R.id.ok_button);
        waitUntil("the answer", again::isFinishing);
        waitUntil("toast", () -> "您的订单权不足！".equals(lastToast()));
        synchronized (store()) {
            // The refused accept leaves the order waiting for another driver.
            assertEquals(Store.WAITING, second.state);
        }
    }

    @Test
    public void refusalFromTheNotificationScreenPassesTheOrderOn() throws Exception {
        Store.User d = driver("13700001103", 3);
        Store.Order o = customerOrder("13900001103");
        home(d);
        customerOnSocket(store().user(o.creator));
        OrderInterfaceActivty list = fromTheNotification(o);
        // The refusal needs a confirmation in the dialog. The server then records the driver among
        // those who refused, and the order stays waiting.
        tap(list, R.id.right);
        dialog().findViewById(R.id.button_left).performClick();
        waitUntil("refused", () -> {
            synchronized (store()) {
                return o.refusedBy.contains(d.sid);
            }
        });
        assertTrue(list.isFinishing());
        synchronized (store()) {
            assertEquals(Store.WAITING, o.state);
        }
    }
}
