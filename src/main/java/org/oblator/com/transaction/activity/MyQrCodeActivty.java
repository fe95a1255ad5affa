/*
 * Shows the driver's face-to-face ordering QR code. init shows a loading dialog and starts
 * dimensional for the stored user id. dimensional fetches MyDimensionalInfo in the background; on
 * success it fills the order text and random code views and draws the returned URL as a 500 by 500
 * QR bitmap through QrCodePicture. onAction sends the instructions, public account, business card
 * and help buttons to other screens, two of them WebViewActivity pages whose addresses are built
 * on Constant.url.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblator.com.qrcode.QrCodePicture;

import java.util.Hashtable;

import org.oblator.com.R;
import org.oblator.com.entity.MyDimensionalInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 二维码
 */
@ContentView(R.layout.myqrcode)
public class MyQrCodeActivty extends BaseActivity {
    @ViewInject(R.id.imgid)
    private ImageView img;
    @ViewInject(R.id.order)
    private TextView order;
    private Bitmap logo;
    @ViewInject(R.id.randomcode)
    private TextView randomcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        title.setText("面对面下单");
        right.setVisibility(View.VISIBLE);
        right.setText("如何获得订单");
        loadingDialogShow(false);
        dimensional(Constant.getUserId(getApplicationContext()));
    }

    @Override
    public void onAction(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.instructions:
                in.setClass(MyQrCodeActivty.this, Scancode_DalogActivty.class);
                startActivity(in);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.gongzonghao:
                in.setClass(MyQrCodeActivty.this, GongZongHaoActivty.class);
                startActivity(in);
                break;
            case R.id.mingpian:
                in.setClass(MyQrCodeActivty.this, WebViewActivity.class);
                // The card page address carries the user id as the sid query parameter, and the
                // extra web_right is set to 1 for WebViewActivity.
                in.putExtra("URL", Constant.url + "/card.aspx?sid=" + Constant.getUserId(getActivity()));
                in.putExtra("web_right", 1);
                startActivity(in);
                break;
            case R.id.right:
                in.setClass(MyQrCodeActivty.this, WebViewActivity.class);
                in.putExtra("URL", Constant.url + "/getorder.html");
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * sid is final so the anonymous task can read it on its background thread.
     */
    private void dimensional(final String sid) {
        new AsyncTask<Void, Void, MyDimensionalInfo>() {
            @Override
            protected MyDimensionalInfo doInBackground(Void... params) {
                try {
                    return WebService.getDimensional(sid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(MyDimensionalInfo result) {
                super.onPostExecute(result);
                // The loading dialog is dismissed on both the null and non-null paths.
                if (result != null) {
                    onDismiss();
                    if (result.isBack()) {
                        order.setText(result.getText());
                        // The QR image is drawn before the random code text is set; when
                        // generateQrCode returns early for an empty URL, the random code is still
                        // shown.
                        generateQrCode(result.getUrl());
                        randomcode.setText(result.getSuijima());
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    onDismiss();
                    JJApplication.showMessage("请检查网络");
                }
                onDismiss();
            }
        }.execute();

    }

    /**
     * An empty URL returns before any drawing and leaves the image view as it was. If encoding
     * throws WriterException, the stack trace is printed and no bitmap is set.
     */
    private void generateQrCode(String url) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            if (url.length() < 1)
                return;
            logo = BitmapFactory.decodeResource(super.getResources(), R.drawable.app_icon);
            writer.encode(url, BarcodeFormat.QR_CODE, 500, 500);
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The hints table passes a UTF-8 character set to QrCodePicture.encode, together with
            // a 500-pixel square size.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            Bitmap bitmap = new QrCodePicture(this).encode(url, 500, hints);
            img.setImageBitmap(bitmap);


        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Context getActivity() {
        return MyQrCodeActivty.this;
    }
}
