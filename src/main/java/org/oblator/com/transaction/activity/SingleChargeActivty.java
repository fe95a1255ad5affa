/*
 * Buys order credits for a city. chanQuan() asks the server for the city's unit price, multiplier
 * and promotion text, and updateViews() receives the answer as type 0, then sets a default of 10
 * credits. The radio group switches the count to 10, 30 or 50 and recomputes the price and the
 * credits received. Pressing pay fills json with the order and starts the prepay request. Empty
 * text on the pay button means no price has loaded yet, and pressing pay then refetches instead of
 * paying.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.UserChanQuan_Info;
import org.oblator.com.thirdparty.weixin.PayActivity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.LoadingDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Tools;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.singlecharge)
public class SingleChargeActivty extends PayActivity implements AsyncUpdate {
	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.city_level)
	private TextView city_level;
	@ViewInject(R.id.xuanze)
	private RadioGroup xuanze;
	@ViewInject(R.id.danjia)
	private TextView danjia;
	@ViewInject(R.id.city_hd)
	private TextView city_hd;
	@ViewInject(R.id.pay_)
	private Button pay_;
	/**
	 * unitprice and beishu come from the server in updateViews(). totalmoney = unitprice × count
	 * and take = beishu × count are recomputed each time the count changes.
	 */
	float totalmoney, unitprice, take, beishu;
	int defaultsl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	int i = 0;

	@Override
	protected void init() {
		title.setText("充用单权");
		Intent intent = getIntent();
		// The "city" extra wins. Without it, the located city is used; with no location either,
		// the city stays empty until one is picked.
		if (intent.getStringExtra("city") != null) {
			city_level.setText(intent.getStringExtra("city"));
			chanQuan(intent.getStringExtra("city"));
		} else if (Constant.getLocation() != null) {
			city_level.setText(Constant.getLocation().getCity());
			chanQuan(Constant.getLocation().getCity());
		}
		xuanze.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.btn_0:
					defaultsl = 10;
					// Example: unitprice 2.5 at 30 credits gives totalmoney 75.0. A beishu of 1.25
					// gives take 37.5, which the (int) cast shows as 37. The
					// Math.round(x*100)/100.0 step trims float noise to two decimals, for example
					// 33.300003 becomes 33.3.
					totalmoney = unitprice * defaultsl;
					take = beishu * 10;
					pay_.setText("买" + defaultsl
							+ "单"
							+ String.valueOf(Math.round(totalmoney * 100)
									/ 100.0 + "元") + "实得" + (int) take + "单");
					break;
				case R.id.btn_1:
					defaultsl = 30;
					totalmoney = unitprice * defaultsl;
					take = beishu * 30;
					pay_.setText("买" + defaultsl
							+ "单"
							+ String.valueOf(Math.round(totalmoney * 100)
									/ 100.0 + "元") + "实得" + (int) take + "单");
					break;
				case R.id.btn_2:
					defaultsl = 50;
					totalmoney = unitprice * defaultsl;
					take = beishu * 50;
					pay_.setText("买" + defaultsl
							+ "单"
							+ String.valueOf(Math.round(totalmoney * 100)
									/ 100.0 + "元") + "实得" + (int) take + "单");
					break;
				case R.id.back:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.city:
			if (!Tools.isFastDoubleClick()) {
				new CityPickerActivty(this, new CityPickerActivty.OnCityPikerListener() {
					@Override
					public void onCityPicker(String provincesString, String cityString) {
						city_level.setText(cityString);
						// Clearing the text marks the price as not loaded, so pay refetches until
						// a response with a non-empty price fills the button again.
						pay_.setText("");
						chanQuan(cityString);
					}
				}).show();
			}
			break;
		case R.id.pay_:
			if (city_level.getText().toString().equals("")) {
				JJApplication.showMessage("请选择城市");
			} else {
				// Empty button text means no price has loaded for the chosen city yet, so this
				// refetches instead of paying.
				if (pay_.getText().toString().equals("")) {
					chanQuan(city_level.getText().toString());
				} else if (Constant.getLocation() != null) {
					loadingDialogShow(false);
					json.setSid(Constant
							.getUserId(getApplicationContext()));
					json.setBody("单权购买");
					json.setNumber(defaultsl + "");
					// take is sent in its float form, for example "37.5".
					json.setAllnumber(take + "");
					json.setArea(city_level.getText().toString());
					// total_fee is in hundredths of the currency unit. Going through
					// String.valueOf keeps the printed float value, for example 75.0 × 100 gives
					// 7500.0.
					json.setTotal_fee(new BigDecimal(
							String.valueOf(totalmoney))
							.multiply(new BigDecimal("100")));
					new GetPrepayIdTask().execute();
				} else {
					JJApplication.showMessage("定位当前城市失败!");
				}
			}
			break;
		}
	}

	private void chanQuan(final String city) {
		// The 0 matches the type that updateViews() checks. Any exception returns null, which
		// updateViews() leaves without a message apart from closing the dialog.
		new BaseAsynTask(this, getActivity(), 0, false) {
			@SuppressWarnings("unchecked")
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", Constant.getUserId(getApplicationContext()));
					map.put("area", city);
					return WebService.onGetInfo(map, "mydan",
							UserChanQuan_Info.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPreExecute() {
				loadingDialogShow(false);
			}
		}.execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateViews(int type, Object result) {
		if (type == 0) {
			onDismiss();
			UserChanQuan_Info info = (UserChanQuan_Info) result;
			if (result != null) {
				if (info.isBack()) {
					// An empty price leaves the price labels and the pay button untouched.
					if (!info.getMeidan().equals("")) {
						danjia.setText("本城市单权价：" + info.getMeidan() + "元/个");
						city_hd.setText("城市当前活动："
								+ info.getHuodong());
						// Each response resets the count to 10, whichever radio button is checked.
						defaultsl = 10;
						unitprice = Float.parseFloat(info.getMeidan());
						totalmoney = unitprice * 10;
						take = Float.parseFloat(info.getBeishu()) * 10;
						beishu = Float.parseFloat(info.getBeishu());
						pay_.setText("充"
								+ "10"
								+ "单"
								+ String.valueOf(Math.round(totalmoney * 100)
										/ 100.0 + "元") + "实得" + (int) take + "单");
					}
				} else {
					JJApplication.showMessage(info.getMessage());
				}
			}
		}
	}

	@Override
	public void loadingDialogShow(boolean isCancleable) {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		} else {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show(isCancleable);
	}

	@Override
	public void onDismiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected Context getActivity() {
		return SingleChargeActivty.this;
	}
}
