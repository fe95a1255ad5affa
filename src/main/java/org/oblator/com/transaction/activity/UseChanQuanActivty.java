/*
 * Runs the screen for buying order rights: it fetches the user's balance and pricing for the
 * current city, lets the user pick a count, and starts a payment. onResume starts the first fetch
 * once a location is known, and chanQuan fills the labels and sets unitprice, beishu and a default
 * count of 10. The radio group and the custom-count watcher then recompute the same shared fields
 * (defaultsl, totalmoney, take) and rewrite the pay button text. A pay click copies those fields
 * into the inherited json request and runs PayActivity.GetPrepayIdTask, so a price must have been
 * loaded first.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.oblator.com.R;
import org.oblator.com.entity.UserChanQuan_Info;
import org.oblator.com.thirdparty.weixin.PayActivity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.customview.LoadingDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 用单权
 * 
 */
public class UseChanQuanActivty extends PayActivity {
	TextView rigth, Insingle, recommendedsingle, ts_chongdan, currentactivity;
	RadioGroup group;
	Button pay_bt;
	/**
	 * totalmoney is always unitprice times the chosen count, and take is always beishu times it.
	 * Every price path updates both together, and the pay click reads them.
	 */
	float totalmoney;// 总金额
	float take;// 实得
	float unitprice;// 单价
	float beishu; // 兑换倍数
	String num;// 自定义
	EditText editText;
	RelativeLayout layout, chongdan;
	/**
	 * The count sent as the purchase number; it starts at 10 once pricing arrives.
	 */
	int defaultsl;
	String jdrefresh = "1";
	protected LoadingDialog loadingDialog = null;
	/**
	 * Stays 0 until onResume has started the first fetch, so the data is loaded once per instance.
	 */
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usechanquan);
		init();
	}

	@Override
	protected void init() {
		// Resets the shared flag so the next fetch result takes the branch that sets the prices.
		Constant.jdrefresh = "1";
		TextView title_name = (TextView) findViewById(R.id.title_name);// 名字
		title_name.setText("用单权");
		TextView view = (TextView) findViewById(R.id.rigth);
		view.setVisibility(View.GONE);
		Insingle = (TextView) findViewById(R.id.keyongdan);
		recommendedsingle = (TextView) findViewById(R.id.zhuandan);
		pay_bt = (Button) findViewById(R.id.pay_);
		layout = (RelativeLayout) findViewById(R.id.singular);
		editText = (EditText) findViewById(R.id.numberof);
		ts_chongdan = (TextView) findViewById(R.id.ts_chongdan);
		currentactivity = (TextView) findViewById(R.id.huodong);
		chongdan = (RelativeLayout) findViewById(R.id.chongdan);
		view = (TextView) findViewById(R.id.rigth);
		view.setText("明细");
		view.setVisibility(View.VISIBLE);
		// When purchasing is switched off (buydanquan 0), the recharge hint, activity text and
		// recharge row are hidden.
		if (Constant.buydanquan == 0) {
			ts_chongdan.setVisibility(View.GONE);
			currentactivity.setVisibility(View.GONE);
			chongdan.setVisibility(View.GONE);
		}
		group = (RadioGroup) findViewById(R.id.xuanze);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Preset counts use the price loaded by chanQuan: with unitprice 1.5 and beishu 2,
				// picking 30 gives totalmoney 45.0, shown as Math.round(4500)/100.0 = 45.0元, and
				// take 60.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.btn_0:
					layout.setVisibility(View.GONE);
					defaultsl = 10;
					totalmoney = unitprice * defaultsl;
					take = beishu * 10;
					// 保留两位小数
					pay_bt.setText("买" + defaultsl + "单"
							+ String.valueOf(Math.round(totalmoney * 100) / 100.0 + "元") + "实得"
							+ (int) take + "单");
					break;
				case R.id.btn_1:
					layout.setVisibility(View.GONE);
					defaultsl = 30;
					totalmoney = unitprice * defaultsl;
					take = beishu * 30;
					pay_bt.setText("买" + defaultsl + "单"
							+ String.valueOf(Math.round(totalmoney * 100) / 100.0 + "元") + "实得"
							+ (int) take + "单");
					break;
				case R.id.btn_2:
					layout.setVisibility(View.GONE);
					defaultsl = 50;
					totalmoney = unitprice * defaultsl;
					take = beishu * 50;
					pay_bt.setText("买" + defaultsl + "单"
							+ String.valueOf(Math.round(totalmoney * 100) / 100.0 + "元") + "实得"
							+ (int) take + "单");
					break;
				// The custom option only shows the input row; the amounts from the previous choice
				// stay until a number is typed.
				case R.id.btn_3:
					layout.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		yanzheng_wenben();
	}

	/**
	 * 点击事件回调
	 * 
	 * @param v
	 */
	@Override
	public void onAction(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.instructions:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("URL", Constant.url + "/danquan_txt.aspx");
			intent.putExtra("state", false);
			startActivity(intent);
			break;
		case R.id.rigth:
			intent.setClass(UseChanQuanActivty.this, DParticularsActivty.class);
			startActivity(intent);
			break;
		case R.id.tuijian:
			Intent recommend = new Intent();
			recommend
					.setClass(UseChanQuanActivty.this, RecommendMakeActivty.class);
			startActivity(recommend);
			break;
		case R.id.fanhuiid:
			finish();
			break;
		case R.id.pay_:
			// An empty button text means no price was loaded yet, so the data is requested again
			// instead of paying; without a location, the else branch reports the failed city
			// lookup.
			if (pay_bt.getText().toString().equals("") && Constant.getLocation() != null) {
				JJApplication.showMessage();
				chanQuan(Constant.getUserId(getApplicationContext()), Constant
						.getLocation().getCity());
			} else {
				if (Constant.getLocation() != null) {
					loadingDialogShow(false);
					json.setSid(Constant.getUserId(getApplicationContext()));
					json.setBody("单权购买");
					json.setNumber(defaultsl + "");
					json.setAllnumber(take + "");
					json.setArea(Constant.getLocation().getCity());
					// String.valueOf keeps the float's short decimal form before scaling to the
					// smallest unit: 12.3f becomes "12.3", then 1230.0.
					json.setTotal_fee(new BigDecimal(String.valueOf(totalmoney))
							.multiply(new BigDecimal("100")));
					new PayActivity.GetPrepayIdTask().execute();
				} else {
					JJApplication.showMessage("定位当前城市失败!");
				}
			}
			break;
		}
	}

	/**
	 * 自定义单数输入事件
	 */
	private void yanzheng_wenben() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				num = editText.getText().toString();
				// Empty input leaves the previous count and amounts unchanged; any digits replace
				// all three shared values at once.
				if (num.length() >= 1) {
					defaultsl = Integer.parseInt(num);
					totalmoney = Integer.parseInt(num) * unitprice;
					take = Integer.parseInt(num) * beishu;
					pay_bt.setText("充" + num + "单"
							+ String.valueOf(Math.round(totalmoney * 100) / 100.0 + "元")
							+ "实得" + (int) take + "单");
				}
			}
		});
	}

	/**
	 * 查询用单权
	 * 
	 * @param sid
	 */
	private void chanQuan(final String sid, final String city) {
		// The service call runs off the UI thread; any exception becomes a null result, which
		// onPostExecute reports with a message.
		new AsyncTask<Void, Void, UserChanQuan_Info>() {
			@Override
			protected UserChanQuan_Info doInBackground(Void... params) {
				try {
					return WebService.getUseChanQuan(sid, city);
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(UserChanQuan_Info result) {
				super.onPostExecute(result);
				// Closes the loading dialog that onResume or the pay click opened, whatever the
				// outcome.
				onDismiss();
				if (result != null) {
					if (result.isBack()) {
						// In this branch only the labels refresh and the prices already set are
						// kept.
						if (Constant.jdrefresh == "2") {
							Insingle.setText(result.getKeyong() + "单");
							recommendedsingle
									.setText("已赚" + result.getTuijian() + "单");
							currentactivity.setText(result.getHuodong());
						} else {
							Insingle.setText(result.getKeyong() + "单");
							recommendedsingle.setText("已赚"
									+ result.getTuijian() + "单");
							currentactivity.setText(result.getHuodong());
							// An empty per-unit price leaves unitprice and beishu at 0, so the
							// button text stays empty and a pay click refetches.
							if (!result.getMeidan().equals("")) {
								defaultsl = 10;
								unitprice = Float.parseFloat(result.getMeidan());
								totalmoney = unitprice * defaultsl;
								take = Float.parseFloat(result.getBeishu()) * 10;
								beishu = Float.parseFloat(result.getBeishu());
								pay_bt.setText("充10单"
										+ String.valueOf(Math.round(totalmoney * 100) / 100.0 + "元") + "实得"
										+ (int) take + "单");
							}
						}
					}
				} else {
					JJApplication.showMessage();
				}
			}
		}.execute();
	}

	@Override
	public void loadingDialogShow(boolean isClick) {
		// An existing dialog is cancelled and shown again rather than replaced; onDismiss sets the
		// field to null so the next call creates a fresh one.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		} else {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show(isClick);
	}

	@Override
	public void onDismiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onResume() {
		if (Constant.getLocation() != null) {
			// If no location is known yet, i stays 0 and the fetch is tried again on a later
			// resume.
			if (i == 0) {
				loadingDialogShow(false);
				chanQuan(Constant.getUserId(getApplicationContext()), Constant
						.getLocation().getCity());
				i = 1;
			}
		}
		super.onResume();
	}

	@Override
	protected Context getActivity() {
		return this;
	}

}
