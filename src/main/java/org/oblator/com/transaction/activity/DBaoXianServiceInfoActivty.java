/*
 * Shows one insurance option's details and starts its payment through the PayActivity base class.
 * init reads the option from the "value" extra and requests the explanatory texts (id 0). The pay
 * button requests an order id (id 1). updateViews then fills the inherited json payment request,
 * sets Constant.pay to -1 as a pending marker and runs GetPrepayIdTask. When the screen resumes
 * with that marker, onResume resets it and turns Constant.errCode into a result dialog, closing
 * the screen after success.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.DBaoXianInfo;
import org.oblator.com.entity.DBaoXianInfoList;
import org.oblator.com.thirdparty.weixin.PayActivity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 地配保险保险服务详情
 * 
 */
public class DBaoXianServiceInfoActivty extends PayActivity implements
		AsyncUpdate {

	private TextView one_title, one_content, two_title, two_content;
	private TextView huasd, number, money;
	private DBaoXianInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_baoxian_service_info);
		onTopNavigation();
		init();
	}

	@Override
	protected void init() {
		title.setText("会员保障服务");
		line.setVisibility(View.VISIBLE);
		one_title = (TextView) findViewById(R.id.one_title);
		one_content = (TextView) findViewById(R.id.one_content);
		two_title = (TextView) findViewById(R.id.two_title);
		two_content = (TextView) findViewById(R.id.two_content);
		huasd = (TextView) findViewById(R.id.huasd);
		number = (TextView) findViewById(R.id.number);
		money = (TextView) findViewById(R.id.money);
		// The caller must supply the option under "value"; init reads it straight away.
		info = (DBaoXianInfo) getIntent().getSerializableExtra("value");
		// The server text carries a literal backslash followed by n, and replace turns each one
		// into a real line break, so "a\nb" as sent shows as two lines.
		huasd.setText(info.getRemark().replace("\\n", "\n"));
		money.setText(info.getBuyprice().toString() + "元>");
		onGet();
	}

	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.pay:
			if (info != null) {
				createOder(String.valueOf(info.getId()));
			}else {
				JJApplication.showMessage("请重新获取");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Only the pay step in updateViews sets -1. Resetting it to 0 first means the result is
		// handled once, even if the screen resumes again.
		if (Constant.pay == -1) {
			Constant.pay = 0;
			// -2 is a user cancel, -1 a failure and 0 a success; any other code is dropped without
			// a dialog.
			switch (Constant.errCode) {
			case -2: {
				payBack("用户取消,是否继续支付？", Constant.errCode);
				break;
			}
			case -1: {
				payBack("支付失败,是否继续支付？", Constant.errCode);
				break;
			}
			case 0: {
				payBack("支付成功！", Constant.errCode);
				break;
			}
			}
		}
		super.onResume();
	}

	private void payBack(String message, final int errCode) {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("支付结果");
		alertDialog.setMessage(message);
		alertDialog.setButtonText(alertDialog.button_left, "确认");
		alertDialog.setButtonText(alertDialog.button_right, "取消");
		alertDialog.button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Both buttons act the same way: on success the screen closes, otherwise only the
				// dialog closes so the user can press pay again.
				if (errCode == 0) {
					finish();
				}
			}
		});
		alertDialog.button_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (errCode == 0) {
					finish();
				}
			}
		});

	}

	/**
	 * 生成订单ID获取订单信息
	 */
	private void createOder(final String type) {
		new BaseAsynTask(DBaoXianServiceInfoActivty.this, getActivity(), 1,
				false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("sid",
							Constant.getUserId(getActivity()));
					// type is the option's numeric id, turned into a string by onAction.
					values.put("bx_typeid", type);
					// The response is the order id as a plain string, handled as id 1.
					return WebService.onGetString(values, "createbxorder");
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}

	private void onGet() {
		new BaseAsynTask(DBaoXianServiceInfoActivty.this, getActivity(), 0,
				false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("sid",
							Constant.getUserId(getActivity()));
					return WebService.onGetInfo(values,
							"getbxremark", DBaoXianInfoList.class);
				} catch (Exception e) {
					return null;
				}
			}

		}.execute();
	}

	@Override
	public void updateViews(int id, Object result) {
		switch (id) {
		case 0:
			if (result != null) {
				DBaoXianInfoList shuoming = (DBaoXianInfoList) result;
				if (shuoming.isBack()) {
					// Reads the first two entries of the list, so the response needs at least two
					// explanation items.
					one_title.setText(shuoming.getList().get(0).getExplain()
							.replace("\\n", "\n"));
					one_content.setText(shuoming.getList().get(0).getValue()
							.replace("\\n", "\n"));
					two_title.setText(shuoming.getList().get(1).getExplain()
							.replace("\\n", "\n"));
					two_content.setText(shuoming.getList().get(1).getValue()
							.replace("\\n", "\n"));
					number.setText("全国已开通此功能" + shuoming.getBxcount() + "人");
				} else {
					JJApplication.showMessage(shuoming.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		case 1:
			if (result != null) {
				String oid = (String) result;
				loadingDialogShow(false);
				// Constant.pay is set before the prepay task runs, so that onResume knows a
				// payment result is waiting when the screen returns.
				Constant.pay = -1;
				json.setSid(oid);
				json.setBody("会员费");
				json.setNumber(String.valueOf(info.getBuyprice()));
				json.setArea(Constant.getLocation().getCity());
				// total_fee is the price times 100, e.g. a buyprice of 12.50 gives 1250.00, while
				// number keeps the unscaled price as text.
				json.setTotal_fee(info.getBuyprice().multiply(new BigDecimal("100")));
				new GetPrepayIdTask().execute();
			} else {
				JJApplication.showMessage();
			}
			break;
		}
	}

	@Override
	protected Context getActivity() {
		return DBaoXianServiceInfoActivty.this;
	}

}
