/*
 * Full-screen camera capture screen. Intent extras supply an optional sample image resource, a
 * type written into the shared static Constant.type, and the key under which the picture is
 * uploaded. The photograph and reset buttons both call takePicture with a flag that flips on each
 * press, and they swap the buttons between capture mode and confirm mode. OK uploads
 * Constant.bitmap through request 0; on success it returns result code 2 with "state" true and
 * closes. onDestroy recycles the shared bitmap and clears it.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.CameraSurfaceView;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.camera)
public class ZCameraActivity extends BaseActivity implements AsyncUpdate
{
	@ViewInject(R.id.cameraSurfaceView)
	private CameraSurfaceView mCameraSurfaceView;
	@ViewInject(R.id.photograph)
	private ImageView photograph;
	@ViewInject(R.id.ok)
	private ImageView ok;
	@ViewInject(R.id.cancel)
	private ImageView cancel;
	@ViewInject(R.id.reset)
	private ImageView reset;
	@ViewInject(R.id.sample_graph)
	private ImageView sample_graph;
	private String imageKey;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so it comes ahead of the
		// injection that applies @ContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		x.view().inject(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	@Override
	protected void init()
	{
		Intent intent = getIntent();
		// A value of 0 means no sample was passed, so the placeholder image is kept.
		int image_id = intent.getIntExtra("sample_graph", 0);
		// Constant.type is static, so this value stays visible to other code after this screen
		// closes.
		Constant.type = intent.getIntExtra("type", 0);
		imageKey = intent.getStringExtra("image_key");
		if (image_id != 0)
		{
			sample_graph.setImageResource(image_id);
		}
	}

	@Override
	public void onAction(View v)
	{
		switch (v.getId())
		{
		case R.id.photograph:
			// state starts true, so photograph passes true and flips it to false, and reset then
			// passes false and flips it back; the two buttons always alternate.
			mCameraSurfaceView.takePicture(state);
			photograph.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			reset.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
			state = !state;
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			// The upload sends whatever Constant.bitmap holds when OK is pressed.
			onUpImage(imageKey);
			break;
		case R.id.reset:
			mCameraSurfaceView.takePicture(state);
			photograph.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
			reset.setVisibility(View.GONE);
			state = !state;
			break;
		default:
			break;
		}
	}

	private void onUpImage(final String imgkey)
	{
		final int requestCode = 0;
		new BaseAsynTask(this, getActivity(), requestCode, false)
		{

			@Override
			protected Object doInBackground(Object... params)
			{
				try
				{
					return WebService.onUpImage(Constant.getUserId(getActivity()), Constant.bitmap, imgkey);
				} catch (Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}

		}.execute();
	}

	private boolean state = true;

	@Override
	protected void onDestroy()
	{
		// The bitmap is recycled and nulled before super.onDestroy, so later reads of
		// Constant.bitmap find null instead of a recycled bitmap.
		onRecycle();
		System.gc();
		super.onDestroy();
	}

	private void onRecycle()
	{
		// The isRecycled check keeps a second call from recycling the same bitmap twice.
		if (Constant.bitmap != null && !Constant.bitmap.isRecycled())
		{
			Constant.bitmap.recycle();
			Constant.bitmap = null;
		}
	}

	@Override
	public void updateViews(int requestId, Object result)
	{
		switch (requestId)
		{
		case 0:
			// A null result from a thrown upload is ignored silently, while the server message is
			// shown on both success and failure.
			if (result != null)
			{
				Message message = (Message) result;
				JJApplication.showMessage(message.getMessage());
				if (message.isBack())
				{
					Intent intent = new Intent();
					intent.putExtra("state", true);
					// Callers must check result code 2 and the "state" extra to learn that the
					// upload succeeded.
					setResult(2, intent);
					this.finish();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected Context getActivity()
	{
		return this;
	}
}
