/*
 * Fetches share text and a link for the current user as soon as the screen opens, and stores them
 * in the url and text fields. friend() and friendline() pass those fields to the WeChat Share
 * helper, using 0 and 1 as the first argument. Each first checks that WeChat is installed and
 * supported. Until the fetch succeeds, both fields are null and are passed as they are.
 */
package org.oblator.com.transaction.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.oblator.com.R;
import org.oblator.com.entity.ShareContentInfo;
import org.oblator.com.thirdparty.weixin.Share;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

public class ShareActivty extends Activity {
	String url, text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintest);
		getSharecontent(Constant.getUserId(getApplicationContext()));
	}

	/**
	 * Any touch not consumed by a child view closes the screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	private void getSharecontent(final String sid) {
		new AsyncTask<Void, Void, ShareContentInfo>() {
			@Override
			protected ShareContentInfo doInBackground(Void... params) {
				try {
					return WebService.getShareContent(sid);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(final ShareContentInfo result) {
				super.onPostExecute(result);
				// A null result means the request threw. A result with isBack() false shows the
				// server's message, and the fields stay null.
				if (result != null) {
					if (result.isBack()) {
						text = result.getText();
						url = result.getUrl();
					} else {
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage("请检查网络");
				}
			}
		}.execute();

	}

	public void friend(View v)

	{
		Share share = new Share(this.getApplicationContext());
		if (share.isWXAppInstalledAndSupported()) {
			// The first argument, 0 here and 1 in friendline(), selects the share target inside
			// Share.
			share.share(0, url, text);
		} else {
			JJApplication.showMessage("请先安装微信在进行分享");
		}
	}

	public void friendline(View v) {
		Share share = new Share(this.getApplicationContext());
		if (share.isWXAppInstalledAndSupported()) {
			share.share(1, url, text);
		} else {
			JJApplication.showMessage("请先安装微信在进行分享");
		}
	}
}
