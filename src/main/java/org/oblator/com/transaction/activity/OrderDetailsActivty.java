/*
 * Shows the details of one order. init binds the views, reads the "number" and "ispingjia" extras
 * from the launching intent, hides the rating area when the order is unrated, and then calls
 * dingDanDetail. dingDanDetail fetches the order through WebService on a background thread. Its
 * result fills the fee and contact texts, the insurance row, the star rating and the label tags,
 * and loadWeb opens the track page in the embedded WebView.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import org.oblator.com.webservice.WebService;

/** 订单详细页面
 *
 */
public class OrderDetailsActivty extends BaseActivity {

	RelativeLayout bao_xian_linear;
	RatingBar s_xingji;
	LinearLayout layout;
	Intent intent;
	WebView webView;
	//标签
	private final List<Tag> mTags = new ArrayList<Tag>();
	private TagListView mTagListView;
	Tag tag;

	private TextView insurance;
	private TextView coupons;

	private TextView licheng;
	private TextView chaolicheng;
	private TextView shijian;
	private TextView denghoufei;
	private TextView daifufei;
	private TextView heji;
	private TextView kehutel;
	private TextView zhuangtai;
	private TextView jijiamoshi; 
	private TextView text_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetails);
		init();
		// The request started in init is dismissed only in onPostExecute, which runs on the main
		// thread after onCreate returns, so this show always comes before the dismiss.
		loadingDialogShow(false);
	}

	/**
	 * 初始化Activity
	 */
	@Override
	protected  void init(){
		//添加标题
		((TextView)findViewById(R.id.title_name)).setText("明细");

		bao_xian_linear=(RelativeLayout) findViewById(R.id.bao_xian_linear);
		s_xingji=(RatingBar) findViewById(R.id.xingjipingfen);
		// 评分仅用于展示，屏蔽触摸
		s_xingji.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch event keeps the user from changing the displayed rating.
				return true;
			}
			
		});
		kehutel=(TextView) findViewById(R.id.kh_tel);
		shijian=(TextView) findViewById(R.id.time);
		licheng=(TextView) findViewById(R.id.qb_liceng);
		chaolicheng=(TextView) findViewById(R.id.cqb_liceng);
		denghoufei=(TextView) findViewById(R.id.dh_fei);
		daifufei=(TextView) findViewById(R.id.df_fei);
		heji=(TextView) findViewById(R.id.combined);
		mTagListView = (TagListView) findViewById(R.id.tagviewid);
		layout=(LinearLayout) findViewById(R.id.top);
		zhuangtai=(TextView) findViewById(R.id.state);
		jijiamoshi=(TextView) findViewById(R.id.jijia);
        text_add = (TextView) findViewById(R.id.text_add);
        webView = (WebView) findViewById(R.id.webid);
		insurance = (TextView) findViewById(R.id.insurance);
		coupons = (TextView) findViewById(R.id.coupons);
		intent=getIntent();
		String number=intent.getStringExtra("number");
		// A value of "0" means the customer has not rated the order, so the state text says so and
		// the rating layout is removed.
		if(intent.getStringExtra("ispingjia").equals("0")){//未评价
			zhuangtai.setText("客户未评价");
			layout.setVisibility(View.GONE);
		}
		dingDanDetail(number);
	}
	@Override
	public void onAction(View view) {
        if (view.getId() == R.id.fanhuiid) {
			finish();
		}
	}
	@Override
	protected Context getActivity() {
		return OrderDetailsActivty.this;
	}
	
	
	/**
	 * 获取订单明细
	 */
	public void dingDanDetail(final String number){
		// The network call runs off the main thread, and its result, or null, is passed to
		// onPostExecute on the main thread.
		new AsyncTask<Void, Void,  DietailInfo>(){
			@Override
			protected DietailInfo doInBackground(
					Void... voids) {
				try {
					return WebService.getDetail(number);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception ends in null, which onPostExecute reports through
				// JJApplication.showMessage.
				return null;
			}

			@Override
			protected void onPostExecute(
					DietailInfo value) {
				super.onPostExecute(value);
				// The loading dialog is closed before the result is checked, so it closes in every
				// outcome.
				onDismiss();
				if(value!=null){
					// When isBack is false the views stay unfilled and no message is shown.
					if (value.isBack()) {
						kehutel.setText(value.getTel());
						shijian.setText(value.getBtime());
						licheng.setText(value.getQimoney());
						chaolicheng.setText(value.getMoremoney());
						denghoufei.setText(value.getWaitmoney());
						daifufei.setText(value.getDaifufei());
						text_add.setText(value.getTotaldistance());
						heji.setText(value.getAllmoney());
						jijiamoshi.setText(value.getJijiatype());
						insurance.setText(value.getBaoxian());
						coupons.setText(value.getQuan());

						// The insurance amount is set either way, but its row shows only for a
						// non-empty value other than "0", so "0" hides it and "5" shows it.
						if ("".equals(value.getBaoxian()) || "0".equals(value.getBaoxian())) {
							bao_xian_linear.setVisibility(View.GONE);
						} else {
							bao_xian_linear.setVisibility(View.VISIBLE);
						}
						loadWeb(value.getGuiji());
						// The rating string is read as a whole star count, so "4" shows four
						// stars.
						int starnum = Integer.parseInt(value.getPingfen());
						s_xingji.setRating(starnum);

						// Each label in the response list becomes one checked tag whose id is its
						// list index.
						for (int i = 0; i < value.getList().size(); i++) {

							tag = new Tag();//创建标签
							tag.setId(i);
							tag.setChecked(true);//是否被选中状态
							tag.setTitle(value.getList().get(i).getLable());//添加标题文本资源
							mTags.add(tag);
						}
						mTagListView.setTags(mTags);
					}
				}else {
					JJApplication.showMessage();
				}
			}
		}.execute();
	}

	public void loadWeb(String uriString){
		try {
			webView.getSettings().setJavaScriptEnabled(true);    //加了这句就可以加载js文件
			// This client keeps link navigation inside the embedded view and does nothing extra on
			// page start, finish or form resubmission.
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The clicked URL is loaded in the same WebView, and returning true tells the
					// WebView the app has handled the navigation.
					view.loadUrl(url);
					return true;
				}
			});
			webView.loadUrl(uriString);
		}catch (Exception e){
		   e.printStackTrace();
		}
	}
}
