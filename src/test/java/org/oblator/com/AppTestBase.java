package org.oblator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.trace.LBSTraceClient;
import com.iflytek.cloud.SpeechSynthesizer;
import com.tencent.mm.sdk.modelpay.PayAnswer;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.oblator.com.db.xDaoDb;
import org.oblator.com.loaction.MapLocation;
import org.oblator.com.service.LocationService;
import org.oblator.com.service.TimeTask;
import org.oblator.com.socket.BackService;
import org.oblator.com.transaction.activity.AdvertisingPageActivty;
import org.oblator.com.transaction.activity.ApplyRecordActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.MyDingDanActivty;
import org.oblator.com.transaction.activity.MySendSingleActivty;
import org.oblator.com.transaction.activity.MyzhanghuActivty;
import org.oblator.com.transaction.activity.MyzongdingdanActivty;
import org.oblator.com.transaction.activity.SendListActivty;
import org.oblator.com.util.BPUtil;
import org.oblator.com.util.Constant;
import org.oblator.com.util.ExitManager;
import org.oblator.com.util.TTSController;
import org.oblator.com.util.Tools;
import org.oblator.com.util.XUtil;
import org.oblator.com.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Store;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/server), started once per
 * sandbox on free loopback ports. Activities are opened the way the app opens them: from the intent
 * the previous screen started.
 * <p>
 * All tests of a sandbox share one class loader, so the app's statics, its singletons and the stand-ins'
 * simulated devices outlive a test. Each test starts from a new process's state (freshStart) and ends
 * by letting the background work its screens started finish while its own looper still runs
 * (settleBackground): a late answer would otherwise land in the next test and act there, e.g. read the
 * old Application's stored user into Constant.userid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    /** Constant's statics as the first test of this class loader found them, i.e. as a new process has them. */
    private static Map<Field, Object> constantAtStart;

    private static final AtomicInteger PHONES = new AtomicInteger(new Random().nextInt(900) * 1000);

    private ServiceController<BackService> service;
    private final List<SocketApp> socketApps = new ArrayList<>();

    @Before
    public void freshStart() throws Exception {
        if (backend == null) {
            backend = new Backend().start(0, 0);
        }
        resetAppStatics();
        resetStandIns();
        Constant.WebServiceURL = backend.baseUrl();
        Constant.socket_url = Backend.HOST;
        Constant.socket_dk = backend.socketPort();
        // granted on an earlier start: no screen asks the system again (a request is a start for a result
        // as well, which Robolectric's permission controller takes off that list at its own pace)
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void settleBackground() throws Exception {
        stopTicking();
        if (service != null) {
            service.destroy();
        }
        for (SocketApp other : socketApps) {
            other.socket.close();
        }
        quiet(5000);
    }

    /**
     * Runs the main looper until what the screens sent to the backend is answered (on the AsyncTask and
     * xUtils pools, then on this looper), including the requests those answers send; false if the time ran out.
     */
    private static boolean quiet(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            quiet = backgroundBusy() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Waits until the screens' requests are answered: a screen that loads its saved data overwrites what was
     * typed before the answer came.
     */
    protected void answered() {
        try {
            if (!quiet(15000)) {
                fail("timed out waiting for the answers");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Robolectric gives each test a new Application in the same class loader: the app's statics keep what
     * the last test left, and its singletons (xUtils, xDaoDb, TimeTask, LocalBroadcastManager, ...) the
     * Application, screens and receivers of the test that made them.
     */
    private void resetAppStatics() throws Exception {
        if (constantAtStart == null) {
            constantAtStart = new LinkedHashMap<>();
            for (Field f : Constant.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    Object v = f.get(null);
                    constantAtStart.put(f, v instanceof List ? new ArrayList<>((List<?>) v) : v);
                }
            }
        }
        for (Map.Entry<Field, Object> e : constantAtStart.entrySet()) {
            Object v = e.getValue();
            e.getKey().set(null, v instanceof List ? new ArrayList<>((List<?>) v) : v);
        }
        setStatic(Class.forName("org.xutils.x$Ext"), "app", app());
        ((Map<?, ?>) read(Class.forName("org.xutils.db.DbManagerImpl"), "DAO_MAP")).clear();
        setStatic(xDaoDb.class, "db", null);
        setStatic(xDaoDb.class, "instance", null);
        setStatic(XUtil.class, "daoConfig", null);
        stopTicking();
        for (Class<?> owner : new Class<?>[] {MapLocation.class, LocationService.class}) {
            AMapLocationClient client = (AMapLocationClient) read(owner, "mlocationClient");
            if (client != null) {
                client.onDestroy();
                setStatic(owner, "mlocationClient", null);
            }
        }
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(ExitManager.class, "instance", null);
        setStatic(TTSController.class, "ttsManager", null);
        setStatic(BPUtil.class, "bpUtil", null);
        Tools.lastClickTime = 0;
        IndexActivty.iBackService = null;
        IndexActivty.adapter = null;
        MySendSingleActivty.adapter = null;
        SendListActivty.adapter = null;
        MyzhanghuActivty.adapter = null;
        ApplyRecordActivty.adapter = null;
        MyDingDanActivty.adapter = null;
        MyzongdingdanActivty.adapter = null;
    }

    /** The stand-ins' simulated device and answers as they start, their singletons unmade. */
    private static void resetStandIns() throws Exception {
        AMapLocationClient.setSimulatedPosition(38.0428, 114.5149);
        AMapLocationClient.simulatedErrorCode = 0;
        AMapLocationClient.simulatedSatellites = 8;
        PayAnswer.paid = false;
        StandInWXAPI.lastRequest = null;
        StandInWXAPI.registeredAppId = null;
        AMapNavi navi = (AMapNavi) read(AMapNavi.class, "instance");
        if (navi != null) {
            navi.destroy();
        }
        NearbySearch.destroy();
        setStatic(LBSTraceClient.class, "instance", null);
        setStatic(SpeechSynthesizer.class, "synthesizer", null);
        SpeechSynthesizer.clearSpokenTexts();
    }

    /** The per-second ticks stop (TimeTask keeps its Timer thread and the first Application it was given). */
    private static void stopTicking() throws Exception {
        if (TimeTask.timeTask != null) {
            Timer timer = (Timer) read(TimeTask.timeTask, "timeAdderTimer");
            if (timer != null) {
                timer.cancel();
            }
            TimeTask.timeTask = null;
        }
    }

    /** Whether a request the screens started is still running or queued (AsyncTask, xUtils http). */
    private static boolean backgroundBusy() throws Exception {
        ThreadPoolExecutor asyncTasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Collection<?> serial = (Collection<?>) read(AsyncTask.SERIAL_EXECUTOR, "mTasks");
        ThreadPoolExecutor http = ((org.xutils.common.task.PriorityExecutor) read(
                Class.forName("org.xutils.http.HttpTask"), "HTTP_EXECUTOR")).getThreadPoolExecutor();
        synchronized (AsyncTask.SERIAL_EXECUTOR) {
            if (!serial.isEmpty()) {
                return true;
            }
        }
        return asyncTasks.getActiveCount() > 0 || !asyncTasks.getQueue().isEmpty() || http.getActiveCount() > 0
                || !http.getQueue().isEmpty();
    }

    /** A static field of the class, or a field of the object. */
    private static Object read(Object ownerOrClass, String name) throws Exception {
        Class<?> c = ownerOrClass instanceof Class ? (Class<?>) ownerOrClass : ownerOrClass.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(ownerOrClass instanceof Class ? null : ownerOrClass);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected Store store() {
        return backend.store();
    }

    /** A phone number no other test uses. */
    protected static String phone() {
        return String.format("1585%07d", PHONES.incrementAndGet());
    }

    /** Runs the main looper until the condition holds (the backend answers on real threads). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper's clock run on (location fixes, the screens' timers). */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- screens

    /** Whether the next(...) helpers pass over this start: a request to the system, not a screen of the app. */
    protected boolean passedOver(Intent started) {
        return started.getComponent() == null;
    }

    /** Waits for the next screen the app starts, checks its class and opens it with that intent. */
    protected <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** Like next(type), keeping the controller so the test can pause and resume the screen. */
    protected <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            started[0] = shadowOf(app()).getNextStartedActivity();
            if (started[0] != null && passedOver(started[0])) {
                started[0] = null;
            }
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The intent of the next start of that screen, not opened; starts of other screens are passed over. */
    protected Intent started(Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            while ((next[0] = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Opens the next start of that screen, passing over the others the app started first. */
    protected <T extends Activity> T opened(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Forgets the activities started so far, so next(...) sees only what follows. */
    protected void forgetStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop it
        }
    }

    protected <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the finished child screen set to the screen that started it for a result. */
    protected static void answer(Activity parent, Intent request, Activity child) {
        assertNotNull("nothing was started for a result", request);
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** WeChat (the stand-in) answers the pay request; the paying screen comes back to the front. */
    protected void weChatAnswers(ActivityController<?> payer) {
        next(WXPayEntryActivity.class);
        payer.pause().resume();
    }

    // ---- the socket link and the app's background

    /**
     * Lets the app's bindService reach a socket.BackService, made now (it connects at once); Robolectric
     * binds only a service the test names. The service ends with the test.
     */
    protected IBackService socketService() {
        service = Robolectric.buildService(BackService.class).create();
        android.os.IBinder binder = service.get().onBind(new Intent(app(), BackService.class));
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BackService.class), binder);
        return IBackService.Stub.asInterface(binder);
    }

    /**
     * Another app on the replacement's socket (the other side of an order), as a plain client: it names its
     * user, to which the server answers "heart", and keeps the lines the server pushes. It leaves with the test.
     */
    protected SocketApp onSocket(Store.User user) throws Exception {
        SocketApp other = new SocketApp(user);
        socketApps.add(other);
        assertEquals("heart", other.nextLine());
        return other;
    }

    protected static final class SocketApp {
        public final Store.User user;
        private final Socket socket;
        private final OutputStream out;
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        private SocketApp(Store.User user) throws Exception {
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
        }

        /** A line this app sends on its socket. */
        public void send(String line) throws Exception {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** The next line the server pushed. */
        public String nextLine() throws Exception {
            return await("");
        }

        /** The next line from the server that starts with the prefix (others are skipped). */
        public String await(String prefix) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                String line = lines.poll(20, TimeUnit.MILLISECONDS);
                if (line != null && line.startsWith(prefix)) {
                    return line;
                }
            }
            fail("the app of user " + user.sid + " got no line " + prefix);
            return null;
        }
    }

    /** The launcher, skipped, then the home screen the app opens for a stored user, with the socket link. */
    protected ActivityController<IndexActivty> homeFromStart() {
        socketService();
        tap(open(AdvertisingPageActivty.class), R.id.skip);
        return Robolectric.buildActivity(IndexActivty.class, started(IndexActivty.class)).setup();
    }

    /** The per-second ticks, as the launcher starts them. */
    protected void ticking() {
        TimeTask.getInstance(app()).startTimerIfNeed();
    }

    /** Where the device is: the launcher's continuous location (MapLocation, every 3 s) and its first fix. */
    protected void located() {
        new MapLocation(app()).onLocation();
        waitUntil("a location fix", () -> Constant.getLocation() != null);
    }

    // ---- users

    /** An account of the replacement that the app has not signed in. */
    protected Store.User account(String phone, String password, boolean driver) {
        synchronized (store()) {
            Store.User u = store().addUser(phone, password);
            u.driver = driver;
            u.customer = !driver;
            return u;
        }
    }

    /** A registered user whose id the app keeps, as after a login. */
    protected Store.User signedIn(String phone, boolean driver) {
        Store.User u;
        synchronized (store()) {
            u = store().byPhone(phone);
            if (u == null) {
                u = store().addUser(phone, "123456");
            }
            u.driver = driver;
            u.customer = !driver;
        }
        Constant.setSharedPreferences(app(), "user_id", String.valueOf(u.sid));
        Constant.setSharedPreferences(app(), "user_name", phone);
        Constant.setSharedPreferences(app(), "password", "123456");
        Constant.userid = null;
        return u;
    }

    // ---- views, toasts and dialogs

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view; views that the code handles in onAction(View) carry android:onClick="onAction". */
    protected static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a toast with the text was shown (a later one may already cover it). */
    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Waits until a toast with the text was shown (a later one may cover it). */
    protected void toast(String text) {
        waitUntil("toast " + text, () -> toasted(text));
    }

    /** The dialog shown last. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The message of the dialog shown last (ViewAlertDialog's R.id.message). */
    protected static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
    }

    /** Waits for a showing dialog with this title, the newest if several (a screen may open its own meanwhile). */
    protected Dialog dialog(String title) {
        return shownDialog("dialog " + title, R.id.title, title);
    }

    /** Waits for a showing dialog with this message (ViewAlertDialog), the newest if several. */
    protected Dialog dialogSaying(String message) {
        return shownDialog("dialog " + message, R.id.message, message);
    }

    private Dialog shownDialog(String what, int id, String text) {
        final Dialog[] found = new Dialog[1];
        waitUntil(what, () -> (found[0] = showing(id, text)) != null);
        return found[0];
    }

    /** The newest showing dialog whose view id shows this text, or null. */
    protected static Dialog showing(int id, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return shown.get(i);
            }
        }
        return null;
    }
}
