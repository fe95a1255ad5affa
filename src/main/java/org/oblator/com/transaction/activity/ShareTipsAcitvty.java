/*
 * Shows an image loaded from the "urling" extra. Tapping the image opens WebViewActivity with the
 * "urllinks" extra, and the cancel view closes the screen. onTouchEvent returns false, so touches
 * outside the views do not close it.
 */
package org.oblator.com.transaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.oblator.com.R;
import org.oblator.com.util.Constant;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.sharetips)
public class ShareTipsAcitvty extends Activity {
	@ViewInject(R.id.img)
	private ImageView img;
	String urllinks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before the bind below, because img is only assigned by
		// x.view().inject().
		x.view().inject(this);
		Intent intent = getIntent();
		String urling = intent.getStringExtra("urling");
		urllinks = intent.getStringExtra("urllinks");
		// The image is loaded asynchronously by xUtils with the shared Constant.optionhd options.
		x.image().bind(img, urling, Constant.optionhd);
	}

	public void onAction(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.quxiaoid:
			finish();
			break;
		case R.id.img:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("URL", urllinks);
			intent.putExtra("state", false);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
