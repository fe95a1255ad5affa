/*
 * Drives the web page screen and the text page screen the way a user and the page's script would,
 * then checks what they load, start, show and store. Most tests call forgetStarted just before the
 * step under test, so the next started intent they read is the one that step caused. Work that
 * reaches the test backend runs on real threads, so results are awaited with waitUntil, and the
 * store is read inside a synchronized block on it.
 */
package org.oblator.com.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayAnswer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.CPromocodeActivty;
import org.oblator.com.transaction.activity.DistanceSettingActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.InsuranceAccidentActivity;
import org.oblator.com.transaction.activity.TextShowActivity;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.util.Constant;
import org.oblator.com.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.MoneyPaths;
import backend.Store;

/** H16 the web page screen with its JS bridge, and the text pages. */
public class WebPagesTest extends WebCase {

    @Test
    public void cardPageDownloadsBothSidesAndItsPaymentEndsUnpaid() throws Exception {
        // The signed-in user's sid is what the card page URL and the payment below both carry.
        Store.User me = signedIn("13909090031", true);
        DistanceSettingActivty settings = open(DistanceSettingActivty.class);
        // Clears earlier started intents, so the one read next is the one started by the tap on
        // R.id.mp.
        forgetStarted();
        tap(settings, R.id.mp);
        Intent started = shadowOf(app()).getNextStartedActivity();
        // Built through a controller rather than open, so the same activity can be paused and
        // resumed after the payment step.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, started)
                .setup();
        WebViewActivity card = controller.get();
        WebView web = (WebView) card.findViewById(R.id.web_view);
        assertEquals(Constant.url + "/card.aspx?sid=" + me.sid, shadowOf(web).getLastLoadedUrl());

        // the page's script calls the bridge with the two pictures
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Deleted first, so a non-zero length can only come from this run's download.
        File front = new File(camera, "360名片正面.jpg"), back = new File(camera, "360名片反面.jpg");
        front.delete();
        back.delete();
        // The object the page's script reaches under the name android, as registered on the
        // WebView.
        WebViewActivity.JsInteration bridge = (WebViewActivity.JsInteration) shadowOf(web)
                .getJavascriptInterface("android");
        bridge.method(backend.url("/img/card_front.png"), backend.url("/img/card_back.png"));
        waitUntil("both sides saved", () -> front.length() > 0 && back.length() > 0
                && toasted("下载成功，请在相册文件夹中查看"));
        // A second request for the same pictures is answered with the other message.
        bridge.method(backend.url("/img/card_front.png"), backend.url("/img/card_back.png"));
        assertEquals("名片已下载，请在相册(DCIM/Camera)中查看", lastToast());

        forgetStarted();
        // pay runs on its own thread and is joined, so it has finished before the next started
        // activity is read.
        Thread javaBridge = new Thread(() -> bridge.pay(String.valueOf(me.sid), "30"), "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        next(WXPayEntryActivity.class);
        // Returning to the card page while the payment is unpaid brings up a dialog asking whether
        // to go on paying; the check reads that dialog's message view.
        controller.pause().resume();
        assertEquals("用户取消,是否继续支付？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        synchronized (store()) {
            List<MoneyPaths.Payment> payments = MoneyPaths.payments(store());
            // The last payment in the store is the one pay just made; the amount "30" passed to
            // pay is stored as 3000 in totalFee, a hundredfold.
            MoneyPaths.Payment last = payments.get(payments.size() - 1);
            assertEquals("名片费", last.body);
            assertEquals(3000, last.totalFee);
            assertFalse(last.paid);
        }
        assertFalse(PayAnswer.paid);
    }

    @Test
    public void stateExtraSendsBackHomeAndTelLinksCall() {
        // the splash's advertisement: back and exit lead to the home screen
        WebViewActivity ad = open(WebViewActivity.class, new Intent(app(), WebViewActivity.class)
                .putExtra("URL", Constant.url + "/Propagandapage.aspx").putExtra("state", "state"));
        // From here on, a started intent can only come from the steps below.
        forgetStarted();
        // A key other than back is ignored: the page neither finishes nor starts another screen.
        ad.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(ad.isFinishing());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        // With state given as the string "state", back opens the home screen and closes this one.
        tap(ad, R.id.back);
        assertEquals(IndexActivty.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());

        // no URL: the site's home; no state: exit only closes; a city shown with state true
        WebViewActivity page = open(WebViewActivity.class, new Intent(app(), WebViewActivity.class)
                .putExtra("state", true).putExtra("city", "石家庄市"));
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(Constant.url, shadowOf(web).getLastLoadedUrl());
        assertEquals("石家庄市", text(page, R.id.right));
        forgetStarted();
        // A tel: link is taken over by the client (true) and starts a call intent for the same
        // number, while a page of the site returns false so the WebView loads it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constant.url + "/a.aspx"));
        tap(page, R.id.exit);
        assertTrue(page.isFinishing());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void fileInputOfThePageHandsOverThePickedPicture() {
        WebViewActivity page = open(WebViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // A one-element array holds the callback's result because the lambda can only capture an
        // effectively final variable.
        Uri[][] picked = new Uri[1][];
        // Returning true tells the WebView that the page's file input is being handled; the
        // chooser parameters are null in this call.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> picked[0] = v, null));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // Answering the chooser with RESULT_OK and the picture's content Uri hands that single Uri
        // to the page's callback.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, picked[0]);
    }

    @Test
    public void textPageShowsTheRulesOrTheInsuranceNoticeOfTheCity() {
        signedIn("13909090032", false);
        CPromocodeActivty coupons = open(CPromocodeActivty.class);
        forgetStarted();
        // The right-hand title button of the coupon screen opens the rules page, whose text is the
        // app's R.string.rule.
        tap(coupons, R.id.right);
        TextShowActivity rules = next(TextShowActivity.class);
        assertEquals(app().getString(R.string.rule), text(rules, R.id.text_content));
        assertEquals("用券规则", text(rules, R.id.title_name));

        // the order screen's "accident" help: the notice of the city the device is in
        deviceAt(LAT, LNG);
        // LAT and LNG are exactly the first place in the location stub's list, so an address
        // lookup there gives that city, which the notice is expected to name.
        located();
        TextShowActivity notice = open(TextShowActivity.class, new Intent(app(), TextShowActivity.class)
                .putExtra("type", 0).putExtra("title", "温馨提示"));
        waitUntil("the notice", () -> text(notice, R.id.text_content).contains("石家庄市"));
        // "\\n" in Java source is a backslash followed by n, so the check is that the fetched text
        // shows no escaped line breaks as literal characters.
        assertFalse(text(notice, R.id.text_content).contains("\\n"));
        // The notice must be accepted first: next step stays disabled until the check box is
        // clicked.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.checkBox).getVisibility());
        assertFalse(notice.findViewById(R.id.next_step).isEnabled());
        notice.findViewById(R.id.checkBox).performClick();
        forgetStarted();
        // Going on opens the accident insurance screen and closes the notice.
        tap(notice, R.id.next_step);
        next(InsuranceAccidentActivity.class);
        assertTrue(notice.isFinishing());
    }
}
