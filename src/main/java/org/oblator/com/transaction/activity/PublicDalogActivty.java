/*
 * Dialog-style screen whose message and button text come from intent extras, with an int "type"
 * extra that picks both the icon and the button's action. Type 1 opens login, 2 distance settings,
 * 3 authentication with "ypstat" set to "0", and 4 New_UseChanQuanActivty, each closing this
 * screen afterwards. Types 5 to 7 just close it, and type 7 also hides the button.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.oblator.com.R;

public class PublicDalogActivty extends BaseActivity {
	private Button button;
	private TextView message;
	private int type;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_dalog);
		init();
	}

	@Override
	protected void init() {
		message = (TextView) findViewById(R.id.message);
		button = (Button) findViewById(R.id.button);
		imageView=(ImageView)findViewById(R.id.tishiimg);
		Intent intent = getIntent();
		message.setText(intent.getStringExtra("message"));
		button.setText(intent.getStringExtra("value"));
		// A missing extra gives 0; for 0 or any value outside 1–7 the default image stays and the
		// button does nothing.
		type = intent.getIntExtra("type", 0);
		if(type==2){
			imageView.setBackgroundResource(R.drawable.tishi_1);
		}else if(type==6){
			imageView.setBackgroundResource(R.drawable.purse);
		}else if(type==7){
			imageView.setBackgroundResource(R.drawable.gongzhonghao);
			button.setVisibility(View.GONE);
		}
	}

	@Override
	protected Context getActivity() {
		return this;
	}

	@Override
	public void onAction(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			// The close view finishes the screen whatever the type.
			case R.id.quxiaoid :
				finish();
				break;
			case R.id.button :
				if (type == 1) {
					intent.setClass(getActivity(), LoginActivty.class);
					startActivity(intent);
					finish();
				} else if (type == 2) {
					intent.setClass(getActivity(),
							DistanceSettingActivty.class);
					startActivity(intent);
					finish();
				} else if (type == 3) {
					intent.putExtra("ypstat", "0");
					intent.setClass(PublicDalogActivty.this,
							AuthenticationActivty.class);
					startActivity(intent);
					finish();
				} else if (type == 4) {
					intent.setClass(getActivity(),
							New_UseChanQuanActivty.class);
					startActivity(intent);
					finish();
				} else if (type == 5) {
					finish();
				} else if (type == 6) {
					finish();
				} else if (type == 7) {
					finish();
				}
				break;

		}
	}
}
