package org.oblator.com.profile;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.oblator.com.AppTestBase;
import org.oblator.com.R;
import org.oblator.com.util.Constant;

/** The driver's profile, insurance and team screens: GPS on and a located city, as on the home screen. */
public abstract class ProfileTestBase extends AppTestBase {

    static final String CITY = "杭州市";

    @Before
    public void locatedWithGps() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AMapLocation here = new AMapLocation("gps");
        here.setProvince("浙江省");
        here.setCity(CITY);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        Constant.setLocation(here);
    }

    /** The list of the dialog shown last (the pickers of ViewAlertDialog and ViewAlertDialogList). */
    static ListView dialogList() {
        ListView lv = (ListView) dialog().findViewById(R.id.list_view);
        assertNotNull("no list in the dialog", lv);
        return lv;
    }

    /** Taps a row of a list as the user does. */
    static void pick(ListView lv, int position) {
        View row = lv.getAdapter().getView(position, null, lv);
        lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
    }

    /** Hands the result of a screen the activity started for a result back to it. */
    static void result(Activity opener, Intent started, int code, Intent data) {
        shadowOf(opener).receiveResult(started, code, data);
    }

    /** The screen comes to the front again (after WeChat's pay screen closed). */
    static void backFrom(Activity a) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(a, "onResume");
    }

    /** What the camera app leaves behind: a JPEG at the path the app gave it. */
    static void photoTaken(File file) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF336699);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static File cameraFile() {
        return new File(Environment.getExternalStorageDirectory(), "image.jpg");
    }

    /** A JPEG like the app uploads, for states set up in the replacement. */
    static byte[] jpeg() {
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
        return out.toByteArray();
    }
}
