/*
 * Shows the current user's recommendation rewards and a QR code for their recommendation link,
 * loaded from the web service. init binds the views and calls getSharecontent. That shows a
 * loading dialog, runs the request in the background and, back on the UI thread, dismisses the
 * dialog. A successful reply fills the three reward-tier lines and renders the link as a QR code.
 * Otherwise the server's message or a network hint is shown, and the share button opens
 * ShareActivty.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblator.com.qrcode.QrCodePicture;

import org.oblator.com.R;
import org.oblator.com.entity.ShareContentInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

public class RecommendMakeActivty extends BaseActivity {
	ImageView imageview;
	TextView content;
	TextView tuijian_1;
	TextView tuijian_2;
	TextView tuijian_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendmake);
		init();

	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title_name)).setText("推荐赚单");
		((TextView) findViewById(R.id.rigth)).setVisibility(View.GONE);
		imageview = (ImageView) findViewById(R.id.imgid);
		content = (TextView) findViewById(R.id.shuoming);
		tuijian_1 = (TextView) findViewById(R.id.tuijian1);
		tuijian_2 = (TextView) findViewById(R.id.tuijian2);
		tuijian_3 = (TextView) findViewById(R.id.tuijian3);
		// The user id read from Constant is the only request parameter.
		getSharecontent(Constant.getUserId(this.getApplicationContext()));
	}

	private void getSharecontent(final String sid) {
		new AsyncTask<Void, Void, ShareContentInfo>() {
			@Override
			protected void onPostExecute(ShareContentInfo result) {
				super.onPostExecute(result);
				if (result != null) {
					// The dialog is dismissed on both paths, so a failed request does not leave it
					// open.
					onDismiss();
					if (result.isBack()) {
						// Each tier line combines a fixed threshold text with the amount from the
						// matching field of the reply.
						tuijian_1.setText("成功推荐注册满30名，队员成单每单奖励"
								+ result.getXiao() + "元");
						tuijian_2.setText("成功推荐注册满60名，队员成单每单奖励"
								+ result.getZhong() + "元");
						tuijian_3.setText("成功推荐注册满100名，队员成单每单奖励"
								+ result.getDa() + "元");
						// The QR code encodes the URL from the reply and is drawn into imageview.
						new QrCodePicture(getApplicationContext()).getQrCode(
								result.getUrl(), imageview);
					} else {
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					onDismiss();
					JJApplication.showMessage("请检查网络");
				}
			}

			@Override
			protected void onPreExecute() {
				loadingDialogShow(false);
			}

			@Override
			protected ShareContentInfo doInBackground(Void... params) {
				try {
					// Any exception becomes a null result, which onPostExecute reports as a
					// network problem.
					return WebService.getShareContent(sid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	@Override
	public void onAction(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.fenxiang :// 分享
				intent.setClass(this, ShareActivty.class);
				startActivity(intent);
				break;
			case R.id.fanhuiid :// 返回
				finish();
				break;
		}
	}

	@Override
	protected Context getActivity() {
		return this;
	}
}
