/*
 * Drives the driver's QR code screen from the home screen's drawer and checks the code it shows
 * against the one the backend stored for the driver. It then reads the pixels of the displayed
 * image and decodes them with ZXing, to prove the image encodes the backend link with the driver's
 * sid and that code. Finally it taps each help entry and checks only which activity or URL each
 * tap started. It uses started(), so none of those screens is opened.
 */
package org.oblator.com.money;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.GongZongHaoActivty;
import org.oblator.com.transaction.activity.MyQrCodeActivty;
import org.oblator.com.transaction.activity.Scancode_DalogActivty;
import org.oblator.com.transaction.activity.WebViewActivity;
import org.oblator.com.util.Constant;
import org.robolectric.annotation.GraphicsMode;

import backend.Store;

/** M6 the face-to-face order QR code and its help pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends MoneyTestBase {

    @Test
    public void qrCodeOfTheOrderLinkWithItsHelpPages() throws Exception {
        Store.User d = signedIn("13910000007", true);
        // Store changes happen under the store's monitor, like every store access in these tests;
        // the name set here reappears in the caption asserted below.
        synchronized (store()) {
            d.name = "李师傅";
        }
        Constant.saoma = 1; // the profile's switch for this city (personalInfo saoma)
        MyQrCodeActivty qr = fromIndex(R.id.erweima, MyQrCodeActivty.class);
        // The code arrives asynchronously, so the test waits for a non-empty label before it reads
        // the stored value to compare with.
        waitUntil("code", () -> !text(qr, R.id.randomcode).isEmpty());
        String code;
        synchronized (store()) {
            // The value the backend actually issued for this driver, read back so both the label
            // and the encoded link are compared with it.
            code = (String) d.data.get("suijima");
        }
        assertEquals(code, text(qr, R.id.randomcode));
        assertEquals("扫码即可下单，由李师傅为您代驾", text(qr, R.id.order));
        // With the NATIVE graphics mode on the class, the bitmap holds real pixels. They are
        // copied into an ARGB int array, turned into luminance, binarized and decoded. decode
        // throws when no QR code is found, which fails the test.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imgid)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // backend.url builds the link with the test backend's own host and port, so the comparison
        // does not depend on where the backend listens.
        assertEquals(backend.url("/saoma?sid=" + d.sid + "&code=" + code), scanned);

        tap(qr, R.id.instructions);
        assertEquals(Scancode_DalogActivty.class.getName(), started().getComponent().getClassName());
        tap(qr, R.id.gongzonghao);
        assertEquals(GongZongHaoActivty.class.getName(), started().getComponent().getClassName());
        tap(qr, R.id.mingpian);
        Intent card = started();
        assertEquals(WebViewActivity.class.getName(), card.getComponent().getClassName());
        // The card page is shown in the web view, and its URL carries the driver's sid as a query
        // parameter.
        assertEquals(Constant.url + "/card.aspx?sid=" + d.sid, card.getStringExtra("URL"));
        tap(qr, R.id.right);
        assertEquals(Constant.url + "/getorder.html", started().getStringExtra("URL"));
    }
}
