package org.oblator.com.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.BeginningPageActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.IndexAdvertActivity;
import org.oblator.com.transaction.activity.KHActivity;
import org.oblator.com.util.Constant;

import backend.Store;

/**
 * The customer's side: the home screen reached from the role choice, with the socket service bound
 * as IndexActivty binds it, and a driver on the replacement's socket as a plain client.
 */
public abstract class CustomerTestBase extends AppTestBase {

    @Before
    public void customerSide() {
        Constant.utype = 1;
    }

    /**
     * The customer's home as the role choice opens it ("kehu"), after the first tick with a fix has
     * bound the socket service and the service has named the user to the replacement.
     */
    protected KHActivity home(Store.User customer) {
        socketService();
        located();
        BeginningPageActivty start = open(BeginningPageActivty.class);
        tap(start, R.id.kehu);
        KHActivity home = next(KHActivity.class);
        app().sendBroadcast(new Intent("action.second"));
        waitUntil("the socket link", () -> IndexActivty.iBackService != null && backend.hub().online(customer.sid));
        return home;
    }

    /** A verified driver on duty near the device, holding order rights, on the socket. */
    protected SocketApp driver() throws Exception {
        Store.User d = account(phone(), "123456", true);
        synchronized (store()) {
            d.name = "王师傅";
            d.ypstat = 1;
            d.listening = true;
            d.rights = 5;
            d.lat = 38.0450;
            d.lng = 114.5170;
            d.posTime = System.currentTimeMillis();
        }
        return onSocket(d);
    }

    /** The driver app's location upload (MapLocation.onUploading). */
    protected static void upload(Store.User driver, double lng, double lat) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                Constant.WebServiceURL + "/uploadaddress").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("sid=" + driver.sid + "&lng1=" + lng + "&lat1=" + lat + "&dizhi=&bearing=0&city=")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** The home screen may open the announcements (IndexAdvertActivity, after /getnewAd) on its own. */
    @Override
    protected boolean passedOver(Intent started) {
        return super.passedOver(started)
                || started.getComponent().getClassName().equals(IndexAdvertActivity.class.getName());
    }

    protected Store.Order order(int did) {
        synchronized (store()) {
            return store().order(String.valueOf(did));
        }
    }

    /** The user's newest order. */
    protected Store.Order newestOrder(Store.User u) {
        synchronized (store()) {
            Store.Order found = null;
            for (Store.Order o : store().orders()) {
                if (o.creator == u.sid) {
                    found = o;
                }
            }
            return found;
        }
    }
}
