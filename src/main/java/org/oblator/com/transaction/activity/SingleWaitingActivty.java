/*
 * Shows a waiting screen whose right-hand title button reads "订单相关". Pressing that button shows
 * the insurance image, and any touch that reaches the activity itself hides it again.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.oblator.com.R;

public class SingleWaitingActivty extends BaseActivity {
	ImageView insurance_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlewaiting);
		init();
	}

	@Override
	protected void init() {
		onTopNavigation();
		title.setText("");
		right.setVisibility(View.VISIBLE);
		right.setText("订单相关");

		insurance_view = (ImageView) findViewById(R.id.insurance);
	}

	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.rigth:
			insurance_view.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Touches consumed by child views do not reach here, so they leave the image visible.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		insurance_view.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	@Override
	protected Context getActivity() {
		return SingleWaitingActivty.this;
	}

}
