/*
 * Checks the update offer raised when the backend's latestVersion is above the app's 1.0. It is
 * offered both when the home screen opens and from the version button on the software service
 * page; when the versions match, only a notice appears. updateDialogs counts shown AlertDialogs by
 * title and by text in the message. ShadowDialog keeps every dialog shown in the test, so the
 * counts only grow. The test ends on the service page's terms and help links.
 */
package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.DistanceSettingActivty;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.transaction.activity.RuanjianfuwuActivty;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.util.Constant;
import org.robolectric.shadows.ShadowDialog;

/** H4: the update offer on opening the home screen and on the software service page. */
public class VersionCheckTest extends AppTestBase {

    /**
     * The store outlives a single test, so latestVersion goes back to 1.0 and later tests see no
     * newer version.
     */
    @After
    public void noNewerVersion() {
        synchronized (store()) {
            store().latestVersion = "1.0";
        }
    }

    /**
     * Counts every matching dialog shown so far, not only open ones, which is why the expected
     * count goes from 1 to 2.
     */
    private static long updateDialogs(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "360互驾更新提示".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)).count();
    }

    @Test
    public void newerVersionIsOfferedAtHomeAndOnTheServicePage() {
        synchronized (store()) {
            store().latestVersion = "1.2";
            // The changelog holds a literal backslash followed by n; the dialog shows it as a CRLF
            // line break, as the next wait checks.
            store().changelog = "修复已知问题\\n优化听单";
            store().apkUrl = backend.url("/apk/app-1.2.apk");
        }
        signedIn("13700000401", true);
        IndexActivty home = homeFromStart().get();
        waitUntil("update offer at home", () -> updateDialogs("修复已知问题\r\n优化听单") == 1);
        // The same home dialog's message also carries the apk URL.
        assertEquals(1, updateDialogs(backend.url("/apk/app-1.2.apk")));

        tap(home, R.id.shezhiid);
        DistanceSettingActivty settings = opened(DistanceSettingActivty.class);
        tap(settings, R.id.fuwuid);
        RuanjianfuwuActivty service = opened(RuanjianfuwuActivty.class);
        assertEquals("当前版本:1.0", text(service, R.id.versionnumber));
        tap(service, R.id.version);
        // A count of 2 means the service page raised exactly one new offer.
        waitUntil("update offer on the service page", () -> updateDialogs("优化听单") == 2);
        // up to date: only a notice
        synchronized (store()) {
            store().latestVersion = "1.0";
        }
        tap(service, R.id.version);
        waitUntil("up-to-date notice", () -> "您当前已为最新版本".equals(lastToast()));
        // Still 2: when the versions match, no new offer dialog appears, only the toast.
        assertEquals(2, updateDialogs("优化听单"));
        // the terms and help pages
        tap(service, R.id.terms);
        // Each link starts WebViewActivity with Constant.url plus a page path in the "URL" extra.
        assertEquals(Constant.url + "/RegisterContext.aspx", started(WebViewActivity.class).getStringExtra("URL"));
        tap(service, R.id.rjjiedan);
        assertEquals(Constant.url + "/question.aspx", started(WebViewActivity.class).getStringExtra("URL"));
    }
}
