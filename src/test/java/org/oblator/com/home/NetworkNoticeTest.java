/*
 * Checks how the home screen reacts to failed location fixes for a verified driver. After a failed
 * fix it shows the "网络数据波动!" dialog and the img_dian marker; after the next good fix both go away.
 * Constant.error reads false while fixes fail and true after a good one.
 */
package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocationClient;

import java.time.Duration;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.util.Constant;

import backend.Store;

/** "action.none.location": failed fixes raise the network notice; the next good fix takes it down. */
public class NetworkNoticeTest extends AppTestBase {

    @Test
    public void failedFixesRaiseTheNoticeAndAGoodFixClearsIt() {
        Store.User u = signedIn("13700000901", true);
        synchronized (store()) {
            u.ypstat = 1;
            u.rights = 10;
        }
        IndexActivty home = homeFromStart().get();
        waitUntil("profile", () -> text(home, R.id.isrenzhengid).equals("已认证"));

        // the next fixes (every 3 s of the looper's clock) fail
        AMapLocationClient.simulatedErrorCode = 4;
        // Idling 3 s of the looper's clock runs the next fix, which fails while simulatedErrorCode
        // is nonzero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog notice = dialogSaying("网络数据波动!");
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_dian).getVisibility());
        assertFalse(Constant.error);

        // Zero lets the next fix succeed.
        AMapLocationClient.simulatedErrorCode = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil("notice gone", () -> !notice.isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.img_dian).getVisibility());
        assertTrue(Constant.error);
    }
}
