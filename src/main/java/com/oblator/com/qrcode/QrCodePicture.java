package com.oblator.com.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码图片: encodes a text (usually a URL) as a QR code picture, black modules on white.
 */
public class QrCodePicture {

	/** Width and height of the picture in pixels. */
	private static final int SIZE = 500;

	public QrCodePicture(Context context) {
		// The picture is drawn from the text alone; no resources are needed.
	}

	/**
	 * 生成二维码并显示: draws the QR code of content into imageView. Empty content shows nothing.
	 */
	public void getQrCode(String content, ImageView imageView) {
		if (content == null || content.length() < 1)
			return;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			imageView.setImageBitmap(encode(content, SIZE, hints));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The QR code of content as a size x size bitmap.
	 */
	public Bitmap encode(String content, int size, Map<EncodeHintType, ?> hints) throws WriterException {
		BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int[] pixels = new int[size * size];
		// One pixel per matrix cell, row by row.
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}
}
