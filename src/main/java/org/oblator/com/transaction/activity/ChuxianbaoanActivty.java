/*
 * Shows the accident-report screen. The back button closes it. Two buttons open server pages in
 * WebViewActivity by passing a full address under the "URL" extra, and the next-step button opens
 * the insurance service list.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.oblator.com.R;
import org.oblator.com.util.Constant;

public class ChuxianbaoanActivty extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuxianbaoan);
		onTopNavigation();
		init();
	}

	@Override
	protected void init() {
		title.setText("出险报案");
	}

	@Override
	public void onAction(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.baoantel:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("URL",
					Constant.url + "/telhelppage.aspx");
			startActivity(intent);
			break;
		case R.id.shiguchuli:
			intent.setClass(this, WebViewActivity.class);
			// The city of the current location goes in as the city query value, so
			// Constant.getLocation() must already hold a location when this button is pressed.
			intent.putExtra("URL",
					Constant.url + "/AccidentContext.aspx?city=" + Constant.getLocation().getCity());
			startActivity(intent);
			break;
		case R.id.next_step:
			startActivity(new Intent(getActivity(),DBaoXianServiceActivty.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected Context getActivity() {
		return ChuxianbaoanActivty.this;
	}

}
