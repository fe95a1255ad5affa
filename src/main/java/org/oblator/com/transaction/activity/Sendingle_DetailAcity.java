/*
 * Shows the detail of one order, identified by the "number" intent extra. init() binds the views,
 * picks a panel from the "ispingjia" extra and starts dingDanDetail(), and onCreate() then shows a
 * loading dialog that the fetch's onPostExecute dismisses. dingDanDetail() calls
 * WebService.getSendsingleDetail off the UI thread and, on success, fills the fare fields, loads
 * the route page into the WebView and picks the panel again from the server's own rating flag.
 * Unrated orders put their labels into the static Constant.label list, which onResume() and
 * onDestroy() clear. When Constant.ispinglun is true on resume, the same order is fetched again.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.DietailInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

public class Sendingle_DetailAcity extends BaseActivity {
	private TextView kehutel;
	private TextView shijian, xiangqing;
	private TextView licheng, chaolicheng, denghoufei, daifufei, heji;
	private TextView text_add, jijiamoshi;
	ImageView touxiang;
	private TextView name;
	RelativeLayout bao_xian_linear;
	private TextView insurance;
	private TextView coupons;
	/**
	 * Filled from the labels of an already rated order, one checked Tag per label, then handed to
	 * mTagListView.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	private TagListView mTagListView;
	LinearLayout layouttop;
	LinearLayout layout;
	Tag tag;
	RatingBar s_xingji;
	WebView webView;
	Intent intent;
	String number;
	String pingjia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsingledetails);
		init();
		// Non-cancelable; it is dismissed by onDismiss() in dingDanDetail's onPostExecute on both
		// the success and the null path.
		loadingDialogShow(false);
	}

	@Override
	protected void init() {
		onTopNavigation();
		title.setText("明细");
		right.setVisibility(View.GONE);
		bao_xian_linear = (RelativeLayout) findViewById(R.id.bao_xian_linear);
		s_xingji = (RatingBar) findViewById(R.id.xingjipingfen);
		// 拦截触摸事件，使评分条只读
		s_xingji.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		kehutel = (TextView) findViewById(R.id.kh_tel);
		shijian = (TextView) findViewById(R.id.time);
		licheng = (TextView) findViewById(R.id.qb_liceng);
		chaolicheng = (TextView) findViewById(R.id.cqb_liceng);
		denghoufei = (TextView) findViewById(R.id.dh_fei);
		daifufei = (TextView) findViewById(R.id.df_fei);
		heji = (TextView) findViewById(R.id.combined);
		mTagListView = (TagListView) findViewById(R.id.tagviewid);
		layout = (LinearLayout) findViewById(R.id.top);
		layouttop = (LinearLayout) findViewById(R.id.weipingjia);
		// The unrated panel starts hidden, so when "ispingjia" is "0" both panels stay hidden
		// until the response arrives and onPostExecute shows one of them.
		layouttop.setVisibility(View.GONE);
		touxiang = (ImageView) findViewById(R.id.tupian);
		name = (TextView) findViewById(R.id.name);
		xiangqing = (TextView) findViewById(R.id.xiangqing);
		jijiamoshi = (TextView) findViewById(R.id.jijia);
		text_add = (TextView) findViewById(R.id.text_add);
		webView = (WebView) findViewById(R.id.webid);
		insurance = (TextView) findViewById(R.id.insurance);
		coupons = (TextView) findViewById(R.id.coupons);
		intent = getIntent();
		number = intent.getStringExtra("number");
		// The caller must supply "ispingjia"; if the extra is absent, the equals() call on the
		// next line throws.
		pingjia = intent.getStringExtra("ispingjia");
		if (pingjia.equals("0")) {
			layout.setVisibility(View.GONE);
		} else {
			layouttop.setVisibility(View.GONE);
		}
		dingDanDetail(number);
	}

	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens the rating screen for the same order number; onResume() handles the refetch when
		// Constant.ispinglun is set.
		case R.id.pingjia:
			Intent intent = new Intent();
			intent.putExtra("number", number);
			intent.setClass(Sendingle_DetailAcity.this,
					ScorePopwindowActivty.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Runs the request in an AsyncTask so the network call stays off the UI thread, and applies
	 * the result on the UI thread in onPostExecute.
	 */
	public void dingDanDetail(final String number) {
		new AsyncTask<Void, Void, DietailInfo>() {
			@Override
			protected DietailInfo doInBackground(Void... params) {
				try {
					return WebService.getSendsingleDetail(number);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(final DietailInfo result) {
				super.onPostExecute(result);
				if (result != null) {
					// The dialog is dismissed for any non-null result, but the views are only
					// filled when isBack() is true; otherwise they keep their layout defaults.
					onDismiss();
					if (result.isBack()) {
						kehutel.setText(result.getTel());
						shijian.setText(result.getBtime());
						licheng.setText(result.getQimoney());
						chaolicheng.setText(result.getMoremoney());
						denghoufei.setText(result.getWaitmoney());
						daifufei.setText(result.getDaifufei());
						text_add.setText(result.getTotaldistance());
						heji.setText(result.getAllmoney());
						jijiamoshi.setText(result.getJijiatype());
						insurance.setText(result.getBaoxian());
						coupons.setText(result.getQuan());
						// An insurance value of "" or "0" hides the row, for example "0" hides it
						// and "5" shows it.
						if ("".equals(result.getBaoxian())
								|| "0".equals(result.getBaoxian())) {
							bao_xian_linear.setVisibility(View.GONE);
						} else {
							bao_xian_linear.setVisibility(View.VISIBLE);
						}
						loadWeb(result.getGuiji());
						// Unrated: the labels are appended to the shared static list. onResume()
						// clears it before a refetch and onDestroy() clears it on exit, so
						// repeated fetches do not pile up duplicates.
						if (result.getPingjia().equals("0")) {
							if (result.getList() != null) {
								Constant.label.addAll(result.getList());
							}
							layout.setVisibility(View.GONE);
							layouttop.setVisibility(View.VISIBLE);//未评价时显示评价入口
						} else {
							layouttop.setVisibility(View.GONE);
							layout.setVisibility(View.VISIBLE);
							// Rated: each label becomes a checked Tag whose id is its index, for
							// example three labels give ids 0, 1 and 2.
							for (int i = 0; i < result.getList().size(); i++) {
								tag = new Tag();
								tag.setId(i);
								tag.setChecked(true);
								tag.setTitle(result.getList().get(i).getLable());
								mTags.add(tag);
							}
							mTagListView.setTags(mTags);
						}
						mTagListView.setVisibility(View.GONE);
						// The score must be a whole-number string, for example "4" gives four
						// stars, while "4.5" makes parseInt throw.
						int s_xing = Integer.parseInt(result.getPingfen());
						s_xingji.setRating(s_xing);
						name.setText(result.getS_name());
						xiangqing.setText(result.getS_xiangxi());
					}
				} else {
					onDismiss();
					JJApplication.showMessage("请检查网络!");
				}
			}
		}.execute();

	}

	/**
	 * JavaScript is enabled for the route page. shouldOverrideUrlLoading loads each link in this
	 * same WebView and returns true, so navigation stays inside the screen.
	 */
	public void loadWeb(String url) {
		try {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				}

				@Override
				public void onFormResubmission(WebView view, Message dontResend,
						Message resend) {
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			webView.loadUrl(url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches once per set flag: the labels are cleared first so the new response does not
		// add to stale ones, then the flag is reset.
		if (Constant.ispinglun == true) {
			Constant.label.clear();
			loadingDialogShow(false);
			dingDanDetail(number);
			Constant.ispinglun = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constant.label.clear();
	}

	@Override
	protected Context getActivity() {
		return Sendingle_DetailAcity.this;
	}
}
