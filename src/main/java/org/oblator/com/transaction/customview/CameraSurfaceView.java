/*
 * Ties the back camera's lifetime to the surface: surfaceCreated opens it and starts the preview,
 * surfaceChanged re-orients it, and surfaceDestroyed or detaching from the window releases it.
 * mCamera is the only camera handle, and null means none is open. openCamera returns early while
 * one is open, so repeated calls keep a single camera. Each shot goes through onPicture, which
 * recycles the bitmap Constant.bitmap held before it stores the new one, so any view still drawing
 * the old bitmap must drop it first.
 */
package org.oblator.com.transaction.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.oblator.com.util.Constant;

/**
 * 拍照预览控件
 * <p>
 * Shows the back camera's preview while its surface exists. takePicture(true) takes a shot and
 * puts it in Constant.bitmap, replacing the previous one (the preview stops on the shot);
 * takePicture(false) starts the preview again for a new shot. Without a camera, or when the camera gives no picture data, the
 * shot is an empty bitmap of the view's size.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraSurfaceView";

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private boolean surfaceReady = false;

	public CameraSurfaceView(Context context) {
		super(context);
		init();
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before openCamera so the new camera is bound to this holder. takePicture may open
		// the camera before the surface exists, and the camera then runs without a preview
		// display.
		surfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
			// Portrait surfaces (height greater than width) rotate the preview by 90 degrees:
			// 1080x1920 gives 90 and 1920x1080 gives 0.
			mCamera.setDisplayOrientation(height > width ? 90 : 0);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.i(TAG, "preview: " + e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releaseCamera();
	}

	/** 打开摄像头并开始预览 **/
	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			if (mCamera != null) {
				if (surfaceReady) {
					mCamera.setPreviewDisplay(mHolder);
				}
				// Uses the view's current size. Before layout both sides are 0, which gives 0
				// degrees until surfaceChanged sets the real orientation.
				mCamera.setDisplayOrientation(getHeight() > getWidth() ? 90 : 0);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			Log.i(TAG, "open camera: " + e);
			// A half-opened camera is released, so mCamera is null again and a later openCamera
			// can retry.
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				// Failures while stopping or releasing are ignored. mCamera is cleared either way,
				// so the handle is not used again.
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
			}
			mCamera = null;
		}
	}

	/**
	 * true 拍照，false 重新预览
	 */
	public void takePicture(boolean state) {
		if (state) {
			openCamera();
			// Opening can fail. The caller still gets a picture: the empty bitmap onPicture makes
			// from null.
			if (mCamera == null) {
				onPicture(null);
				return;
			}
			try {
				// The JPEG arrives later in the callback, and until then Constant.bitmap still
				// holds the previous shot.
				mCamera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						onPicture(data);
					}
				});
			} catch (Exception e) {
				Log.i(TAG, "take picture: " + e);
				onPicture(null);
			}
		} else {
			// If the camera was released in the meantime it is reopened, which also starts the
			// preview.
			if (mCamera == null) {
				openCamera();
			} else {
				try {
					mCamera.startPreview();
				} catch (Exception e) {
					Log.i(TAG, "preview: " + e);
				}
			}
		}
	}

	/** 保存照片到Constant.bitmap **/
	private void onPicture(byte[] data) {
		recycle();
		Bitmap bitmap = null;
		if (data != null && data.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Rotates only when the view is portrait and the decoded image is landscape. For
			// example, a 1600x1200 shot in a 720x1280 view becomes 1200x1600.
			if (bitmap != null && getHeight() > getWidth() && bitmap.getWidth() > bitmap.getHeight()) {
				// 竖屏时照片旋转90度，与预览方向一致
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				// createBitmap may return the source itself when nothing changes, so the source is
				// recycled only if a new bitmap was made.
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			}
		}
		if (bitmap == null) {
			// Fallback for missing or undecodable data. Math.max keeps each side at least 1,
			// because createBitmap rejects zero sizes, as a view before layout has.
			bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
					Bitmap.Config.ARGB_8888);
		}
		Constant.bitmap = bitmap;
	}

	private void recycle() {
		// Frees the previous shot's pixels. The null and isRecycled checks cover the first shot
		// and a bitmap already freed elsewhere.
		if (Constant.bitmap != null && !Constant.bitmap.isRecycled()) {
			Constant.bitmap.recycle();
		}
		Constant.bitmap = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		releaseCamera();
		super.onDetachedFromWindow();
	}
}
