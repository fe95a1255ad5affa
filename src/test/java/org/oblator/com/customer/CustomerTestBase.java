package org.oblator.com.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayAnswer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.loaction.MapLocation;
import org.oblator.com.socket.BackService;
import org.oblator.com.transaction.activity.BeginningPageActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.IndexAdvertActivity;
import org.oblator.com.transaction.activity.KHActivity;
import org.oblator.com.util.Constant;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.Store;

/**
 * The customer's side: the home screen reached from the role choice, with the socket service bound
 * as IndexActivty binds it, and a driver on the replacement's socket as a plain client.
 */
public abstract class CustomerTestBase extends AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger(new java.util.Random().nextInt(900) * 1000);

    private ServiceController<BackService> service;
    private DriverLink driverLink;

    @Before
    public void resetCustomerState() {
        PayAnswer.paid = false;
        Constant.pay = 0;
        Constant.errCode = -1;
        Constant.waitForOrderGG = false;
        Constant.waitTimeOrderGG = 0;
        Constant.label.clear();
        Constant.ispinglun = false;
        Constant.utype = 1;
        IndexActivty.iBackService = null;
    }

    @After
    public void stopLinks() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (driverLink != null) {
            driverLink.socket.close();
        }
        IndexActivty.iBackService = null;
    }

    /** A phone number no other test uses. */
    protected static String phone() {
        return String.format("1372%07d", PHONES.incrementAndGet());
    }

    /** Where the device is: the splash screen's continuous location, as AdvertisingPageActivty starts it. */
    protected void located() {
        new MapLocation(app()).onLocation();
        waitUntil("a location fix", () -> Constant.getLocation() != null);
    }

    /**
     * The customer's home as the role choice opens it ("kehu"), after the first tick with a fix has
     * bound the socket service and the service has named the user to the replacement.
     */
    protected KHActivity home(Store.User customer) {
        service = Robolectric.buildService(BackService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BackService.class),
                service.get().onBind(new Intent(app(), BackService.class)));
        located();
        BeginningPageActivty start = open(BeginningPageActivty.class);
        tap(start, R.id.kehu);
        KHActivity home = next(KHActivity.class);
        app().sendBroadcast(new Intent("action.second"));
        waitUntil("the socket link", () -> IndexActivty.iBackService != null && backend.hub().online(customer.sid));
        return home;
    }

    /** A verified driver on duty near the device, holding order rights, on the socket. */
    protected DriverLink driver() throws Exception {
        Store.User d = signedUp(phone(), true);
        synchronized (store()) {
            d.name = "王师傅";
            d.ypstat = 1;
            d.listening = true;
            d.rights = 5;
            d.lat = 38.0450;
            d.lng = 114.5170;
            d.posTime = System.currentTimeMillis();
        }
        driverLink = new DriverLink(backend, d);
        return driverLink;
    }

    /** A user of the replacement that the app has not signed in. */
    protected Store.User signedUp(String phone, boolean driver) {
        synchronized (store()) {
            Store.User u = store().addUser(phone, "123456");
            u.driver = driver;
            u.customer = !driver;
            return u;
        }
    }

    /**
     * Like next(type), but keeps the controller so the test can pause and resume the screen. The
     * announcements the home screen may open on its own (IndexAdvertActivity, after /getnewAd) and
     * the system's permission requests are passed over.
     */
    protected <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            started[0] = shadowOf(app()).getNextStartedActivity();
            if (started[0] != null && (started[0].getComponent() == null
                    || started[0].getComponent().getClassName().equals(IndexAdvertActivity.class.getName()))) {
                started[0] = null;
            }
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    @Override
    protected <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** Hands the result the finished child screen set to the screen that started it for a result. */
    protected static void answer(Activity parent, Intent request, Activity child) {
        assertNotNull("nothing was started for a result", request);
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lets simulated time pass on the main looper (location fixes, the poll they drive). */
    protected static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Whether a toast with the text was shown (a later one may already cover it). */
    protected static boolean toasted(String text) {
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }

    /** The newest dialog showing this title (the home screen may open its own dialogs meanwhile). */
    protected static Dialog dialog(String title) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View t = shown.get(i).findViewById(R.id.title);
            if (shown.get(i).isShowing() && t instanceof android.widget.TextView
                    && title.equals(((android.widget.TextView) t).getText().toString())) {
                return shown.get(i);
            }
        }
        return null;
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

    /** The driver app on the replacement's socket: named after connecting, lines read in the background. */
    protected static final class DriverLink {
        final Store.User user;
        final Socket socket;
        private final OutputStream out;
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        DriverLink(Backend backend, Store.User user) throws Exception {
            this.user = user;
            socket = new Socket(Backend.HOST, backend.socketPort());
            out = socket.getOutputStream();
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.add(line);
                    }
                } catch (Exception closed) {
                    // the test ended
                }
            });
            reader.setDaemon(true);
            reader.start();
            send("zys,login," + user.sid + ",x0,x0");
            await("heart");
        }

        /** The driver app's location upload (MapLocation.onUploading). */
        void upload(double lng, double lat) throws Exception {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    org.oblator.com.util.Constant.WebServiceURL + "/uploadaddress").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(("sid=" + user.sid + "&lng1=" + lng + "&lat1=" + lat + "&dizhi=&bearing=0&city=")
                    .getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        }

        void send(String line) throws Exception {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** The next line from the server that starts with the prefix (others are skipped). */
        String await(String prefix) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                String line = lines.poll(20, TimeUnit.MILLISECONDS);
                if (line != null && line.startsWith(prefix)) {
                    return line;
                }
            }
            fail("the driver got no " + prefix);
            return null;
        }
    }
}
