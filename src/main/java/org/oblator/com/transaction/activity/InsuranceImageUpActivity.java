/*
 * Takes and uploads one photo for the current order, identified by the IMAGE_KEY extra. On start
 * it fetches an example picture for that key and, if a photo was already uploaded, shows that too.
 * The camera writes to a fixed image.jpg on external storage, and onActivityResult decodes it into
 * newBitmap. The confirm button uploads newBitmap with the key. On success the screen returns
 * ITEM_STATE true with the row's position as its result code; load and upload replies reach
 * updateViews tagged 1 and 0.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.oblator.com.R;
import org.oblator.com.entity.ImageLook;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Utils;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InsuranceImageUpActivity extends BaseActivity implements AsyncUpdate {

    @ViewInject(R.id.examples)
    private ImageView examples;
    @ViewInject(R.id.image_value)
    private ImageView image_value;

    // 拍照请求码
    private final int TAKE_PICTURE = 0;
    /**
     * Set only from a camera result; an earlier upload shown from the server does not fill it, so
     * confirming still needs a new photo.
     */
    private Bitmap newBitmap; // 拍摄的照片

    /**
     * Passed as inSampleSize when the camera file is decoded.
     */
    private final int SCALE = 3;
    /**
     * Row of the calling list, from the POSITION extra (0 if absent), returned as the result code.
     */
    private int itemPosition;
    /**
     * Server key of this photo slot, used by both the example lookup and the upload.
     */
    private String imageKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_taking_up);
        x.view().inject(this);

        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        itemPosition = intent.getIntExtra("POSITION",0);
        imageKey = intent.getStringExtra("IMAGE_KEY");
        title.setText(intent.getStringExtra("TITLE"));
        onLockImage();
    }

    /* 获取展示图片 */
    private void onLockImage() {
        // Tag 1: the reply, an ImageLook, goes to the load branch of updateViews.
        new BaseAsynTask(this,getActivity(),1,false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return WebService.onLockImage(Constant.SharedPreferences(getActivity(),"order_id"),imageKey);
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_image:
                onCamera();
                break;
            case R.id.right:
                onCamera();
                break;
            case R.id.next_ok:
                // Without a photo taken on this visit, nothing is sent.
                if (newBitmap != null) {
                    // Tag 0: the upload reply goes to the submit branch, and a thrown exception
                    // comes back as null.
                    new BaseAsynTask(this,getActivity(),0,false) {
                        @Override
                        protected Object doInBackground(Object... params) {
                            try {
                                return WebService.imageUp(Constant.SharedPreferences(getActivity(),"order_id"),newBitmap,imageKey);
                            } catch (Exception e) {
                                return null;
                            }
                        }
                    }.execute();
                } else {
                    JJApplication.showMessage("请进行现场拍照！");
                }
                break;
        }
    }

    /* 开启硬件，拍摄照片 */
    private void onCamera() {
        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        // The camera writes to image.jpg at the storage root, so each shot, retakes included,
        // replaces the last, and onActivityResult reads that same path.
        if(Utils.hasSdcard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            JJApplication.showMessage("启动相机失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled captures are ignored and keep any earlier photo.
        if (resultCode == RESULT_OK && requestCode == TAKE_PICTURE) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = SCALE;// 缩小解码，整幅相机照片会耗尽内存
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg", options);
                newBitmap = bitmap;
                // A failed decode leaves newBitmap null, so the add button stays, and confirming
                // asks for a photo again.
                if (bitmap != null) {
                    viewShow();
                }

                image_value.setImageBitmap(bitmap);
                findViewById(R.id.next_ok).setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Swaps the add button for the title-bar right button labelled as a retake; both start the
     * camera.
     */
    private void viewShow() {
        findViewById(R.id.add_image).setVisibility(View.GONE);
        right.setVisibility(View.VISIBLE);
        right.setText("重拍");
    }

    @Override
    public void updateViews(int state, Object result) {
        switch (state) {
            case 0:
                if (result != null) {
                    Message message = (Message) result;
                    // The position travels as the result code, not RESULT_OK, because
                    // InsuranceListUpCarActivity uses the code as its list index.
                    if (message.isBack()) {
                        Intent intent = new Intent();
                        intent.putExtra("ITEM_STATE",true);
                        setResult(itemPosition,intent);
                        finish();
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage();
                }
                break;
            case 1:
                if (result != null) {
                    ImageLook image = (ImageLook) result;
                    // The example picture is shown whenever a reply arrives; the uploaded image,
                    // whose location the reply carries as its message, is shown only when isBack
                    // is set.
                    x.image().bind(examples,image.getBearing(), Constant.ggoptions);
                    if (image.isBack()) {
                        viewShow();
                        x.image().bind(image_value,image.getMessage(), Constant.ggoptions);
                    }
                } else {
                    JJApplication.showMessage();
                }
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
