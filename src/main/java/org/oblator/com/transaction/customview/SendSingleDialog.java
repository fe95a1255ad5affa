/*
 * Activity that offers two buttons, each starting a different activity, and an image that closes
 * it. Both buttons reuse the single intent field, point it at their target class, start it and
 * then finish this activity. The user therefore returns past this screen rather than to it.
 */
package org.oblator.com.transaction.customview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.oblator.com.R;
import org.oblator.com.transaction.activity.DownwindSingleActivty;
import org.oblator.com.transaction.activity.SendsingleActivty;

/**
 * 发单的选择弹框
 */
public class SendSingleDialog extends Activity {
	/**
	 * Shared by both buttons; only its target class changes, and no extras are added.
	 */
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosediolg);

		init();
	}

	private void init() {
		Button putongid = (Button) findViewById(R.id.putongid);
		putongid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ordinary option opens SendsingleActivty, the downwind one DownwindSingleActivty.
				intent.setClass(SendSingleDialog.this,
						SendsingleActivty.class);
				startActivity(intent);
				finish();

			}
		});
		Button shunfengid = (Button) findViewById(R.id.shunfengid);
		shunfengid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(SendSingleDialog.this, DownwindSingleActivty.class);
				startActivity(intent);
				finish();

			}
		});

		ImageView quxiaoid = (ImageView) findViewById(R.id.quxiaoid);
		quxiaoid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without starting anything.
				finish();

			}
		});
	}
}
