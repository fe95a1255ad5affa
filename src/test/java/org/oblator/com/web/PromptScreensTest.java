/*
 * Covers the system check (DDetectionActivty), the prompt screens the app opens with extras, and
 * the WeChat refresh receiver. The check moves on with each action.waitForGG broadcast and reads
 * Constant.socket_link to judge the order channel; by the comments in these tests each passing
 * tick is worth 20 points, five making 100. Because Constant is global, tests that turn
 * socket_link off turn it on again before they end. forgetStarted comes before a tap, then next or
 * getNextStartedActivity reads the activity that tap opened.
 */
package org.oblator.com.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.AuthenticationActivty;
import org.oblator.com.transaction.activity.DDetectionActivty;
import org.oblator.com.transaction.activity.DistanceSettingActivty;
import org.oblator.com.transaction.activity.DownwindSingleActivty;
import org.oblator.com.transaction.activity.GongZongHaoActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.LoginActivty;
import org.oblator.com.transaction.activity.MyQrCodeActivty;
import org.oblator.com.transaction.activity.New_UseChanQuanActivty;
import org.oblator.com.transaction.activity.PublicDalogActivty;
import org.oblator.com.transaction.activity.Scancode_DalogActivty;
import org.oblator.com.transaction.activity.SendsingleActivty;
import org.oblator.com.transaction.activity.ShareTipsAcitvty;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.transaction.customview.SendSingleDialog;
import org.oblator.com.util.Constant;

import backend.Store;

/** H11 the system check, H14 the prompt screens, H15 the WeChat registration receiver. */
public class PromptScreensTest extends WebCase {

    @Test
    public void systemCheckScoresFiveTicksAndFinishes() {
        signedIn("13909090011", true);
        located();
        Constant.socket_link = true;
        ticking();
        DistanceSettingActivty settings = open(DistanceSettingActivty.class);
        tap(settings, R.id.jiance);
        DDetectionActivty check = next(DDetectionActivty.class);
        waitUntil("the check to finish", () -> text(check, R.id.submit).equals("完成"));
        assertEquals("100分", text(check, R.id.subdivision));
        assertEquals("好", text(check, R.id.gps));
        assertEquals("正常", text(check, R.id.jiedan));
        // The check's waitForGG flag is cleared once it finishes.
        assertFalse(Constant.waitForGG);
        tap(check, R.id.submit);
        assertTrue(check.isFinishing());
    }

    @Test
    public void systemCheckOffersRepairAndAfterTheSecondFailureSendsToLogin() {
        signedIn("13909090012", true);
        located();
        ticking();
        DistanceSettingActivty settings = open(DistanceSettingActivty.class);
        tap(settings, R.id.jiance);
        DDetectionActivty check = next(DDetectionActivty.class);
        // The channel goes down after the screen has opened, so the failure shows on a later tick.
        Constant.socket_link = false; // the order channel is down
        waitUntil("the first failure", () -> text(check, R.id.submit).equals("修复"));
        assertEquals("异常", text(check, R.id.jiedan));
        assertEquals("0分", text(check, R.id.subdivision));
        assertEquals(View.VISIBLE, check.findViewById(R.id.instructions).getVisibility());

        // The first repair shows 修复中 and fails back to 修复; the second ends on the re-login text;
        // that tap opens the login screen and finishes both the check and the settings screen.
        tap(check, R.id.submit);
        assertEquals("修复中", text(check, R.id.submit));
        waitUntil("the second failure", () -> text(check, R.id.submit).equals("修复"));
        tap(check, R.id.submit);
        waitUntil("the third failure", () -> text(check, R.id.submit).equals("修复失败,重新登录试试"));
        tap(check, R.id.submit);
        next(LoginActivty.class);
        assertTrue(check.isFinishing());
        assertTrue(settings.isFinishing());
        Constant.socket_link = true;
    }

    @Test
    public void systemCheckAfterARepairCountsEachTickOnce() {
        signedIn("13909090014", true);
        located();
        Constant.socket_link = true;
        DDetectionActivty check = open(DDetectionActivty.class);
        // Two ticks before the repair and three after make five; at 20 points each that is 100分,
        // which holds only if no tick is counted twice.
        checkTick(); // 20
        Constant.socket_link = false;
        checkTick(); // 40, the order channel is down
        assertEquals("修复", text(check, R.id.submit));
        Constant.socket_link = true;
        tap(check, R.id.submit);
        checkTick();
        checkTick();
        checkTick();
        assertEquals("完成", text(check, R.id.submit));
        assertEquals("100分", text(check, R.id.subdivision));
    }

    /** One of TimeTask's ticks while the check waits. */
    private void checkTick() {
        // The broadcast is sent, and advance(0) runs its receiver on the main looper before
        // returning.
        app().sendBroadcast(new Intent("action.waitForGG"));
        advance(0);
    }

    @Test
    public void qrCodeScreenOpensTheScanHelpAndTheOfficialAccountPrompts() {
        Store.User me = signedIn("13909090013", true);
        synchronized (store()) {
            me.ypstat = 1;
            me.rights = 10;
        }
        // saoma is reset; the home screen sets it to 1 once the profile with the city's switches
        // has loaded, and the wait needs that before erweima is tapped.
        Constant.saoma = 0;
        located();
        ticking();
        IndexActivty home = open(IndexActivty.class);
        waitUntil("the profile with the city's switches", () -> Constant.saoma == 1);
        forgetStarted();
        tap(home, R.id.erweima);
        MyQrCodeActivty qr = next(MyQrCodeActivty.class);
        tap(qr, R.id.instructions);
        Scancode_DalogActivty scan = next(Scancode_DalogActivty.class);
        tap(scan, R.id.quxiaoid);
        assertTrue(scan.isFinishing());
        tap(qr, R.id.gongzonghao);
        GongZongHaoActivty account = next(GongZongHaoActivty.class);
        tap(account, R.id.quxiaoid);
        assertTrue(account.isFinishing());
    }

    /** The intents the home screen, the order screens and the socket service start it with. */
    @Test
    public void publicDialogActsByItsType() {
        // Each row pairs a type with the screen its button should open, or null where the dialog
        // only closes.
        Object[][] cases = {
                {1, LoginActivty.class}, {2, DistanceSettingActivty.class}, {3, AuthenticationActivty.class},
                {4, New_UseChanQuanActivty.class}, {5, null}, {6, null}, {7, null}};
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            Intent intent = new Intent(app(), PublicDalogActivty.class).putExtra("message", "提示" + type)
                    .putExtra("value", "好的").putExtra("type", type);
            PublicDalogActivty dialog = open(PublicDalogActivty.class, intent);
            assertEquals("提示" + type, text(dialog, R.id.message));
            forgetStarted();
            // Type 7 hides the button, so only quxiaoid closes it.
            if (type == 7) {
                assertEquals(View.GONE, dialog.findViewById(R.id.button).getVisibility());
                tap(dialog, R.id.quxiaoid);
            } else {
                tap(dialog, R.id.button);
            }
            assertTrue("type " + type, dialog.isFinishing());
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (c[1] == null) {
                assertNull("type " + type, started);
            } else {
                assertEquals("type " + type, ((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            }
            // Type 3 opens authentication with ypstat "0".
            if (type == 3) {
                assertEquals("0", started.getStringExtra("ypstat"));
            }
        }
    }

    @Test
    public void screensNothingOpensWorkWhenStarted() {
        located(); // the launcher's location, which the dispatch screen's map starts from
        SendSingleDialog chooser = open(SendSingleDialog.class);
        forgetStarted();
        // putongid opens SendsingleActivty and finishes the chooser; shunfengid below opens
        // DownwindSingleActivty.
        chooser.findViewById(R.id.putongid).performClick();
        next(SendsingleActivty.class);
        assertTrue(chooser.isFinishing());

        open(SendSingleDialog.class).findViewById(R.id.shunfengid).performClick();
        DownwindSingleActivty downwind = next(DownwindSingleActivty.class);
        tap(downwind, R.id.quxiaoid);
        assertTrue(downwind.isFinishing());

        String page = backend.url("/ad.html");
        // urling is the image shown; urllinks is the page a tap on it opens.
        Activity tips = open(ShareTipsAcitvty.class, new Intent(app(), ShareTipsAcitvty.class)
                .putExtra("urling", backend.url("/img/ad.png")).putExtra("urllinks", page));
        forgetStarted();
        tap(tips, R.id.img);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals(page, web.getIntent().getStringExtra("URL"));
        // The web page opened from the tips screen hides its right-hand view.
        assertEquals(View.GONE, web.findViewById(R.id.right).getVisibility());
    }

    @Test
    public void weChatRefreshRegistersTheAppId() {
        // Cleared first, so the assertion sees only the registration this broadcast caused.
        StandInWXAPI.registeredAppId = null;
        // setPackage makes the refresh broadcast explicit to this app's receiver; advance(0) then
        // delivers it.
        app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage(app().getPackageName()));
        advance(0);
        assertEquals(Constant.APP_ID, StandInWXAPI.registeredAppId);
    }
}
