/*
 * Shows the charge breakdown for one driver-side order and carries it through payment, coupon,
 * negotiation and invoicing. init binds the views, reads the order id from the launching intent,
 * starts onGetOrderInfo and registers the "action.pay" receiver. Network calls either run in their
 * own AsyncTask or in a BaseAsynTask whose numeric tag selects the matching branch of updateViews.
 * A WeChat payment flow sets the shared Constant.pay to 2, and onResume reads it back together
 * with Constant.errCode to show the result. A success result is broadcast as "action.pay", which
 * swaps the screen to the finished panel and may forward to the invoice screen.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.com.qrcode.QrCodePicture;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.DriverLocation;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.Negotiation;
import org.oblator.com.entity.OrdrChargeInfo;
import org.oblator.com.thirdparty.weixin.PayActivity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Uppercase;
import org.oblator.com.webservice.WebService;

/**
 * 
 * 订单详情(司机)
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class OrderInfoActivity extends PayActivity implements AsyncUpdate {
	// 0：完成
	private int orderType = -1;
	/**
	 * Detail labels filled by onGetOrderInfo; text_1 holds the customer phone, whose length gates
	 * in-app payment, and pay_show holds the text chosen by the payment broadcast.
	 */
	private TextView text_1, text_2, text_3, text_4, text_5, text_6, text_7,
			bao_xian, all_money, bao_xian_title, text_add, text_baoxian,
			pay_show;
	private Button app_pay, make_invoice, pay_for_another, pay_xianj;
	private WebView mWebView;
	/**
	 * Order id from the "order_id" intent extra; every request and every forwarded intent uses it
	 * as the order key.
	 */
	private String order;
	/**
	 * Order total in yuan as sent by the server; null until onGetOrderInfo succeeds, and
	 * multiplied by 100 wherever an amount in fen is needed.
	 */
	private BigDecimal allMoney;
	/**
	 * Main-thread handler; its only shown use is reposting and removing runnable.
	 */
	Handler handler = new Handler();

	private ImageView code;
	private LinearLayout linear_order_title;
	private RelativeLayout relative_order_info, relative_pay, relative_end;

	/**
	 * Payment type taken from the last "action.pay" broadcast (0 paid on behalf, 1 QR scan, 2
	 * in-app online); payBack passes it on to the invoice screen.
	 */
	private int type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		onTopNavigation();
		init();
	}

	/**
	 * Binding must finish before onGetOrderInfo, because its onPostExecute writes straight into
	 * these views.
	 */
	protected void init() {
		title.setText("收费明细");
		mWebView = (WebView) findViewById(R.id.web_view);
		order = getIntent().getStringExtra("order_id");
		bao_xian_title = (TextView) findViewById(R.id.bao_xian_title);
		all_money = (TextView) findViewById(R.id.all_money);
		bao_xian = (TextView) findViewById(R.id.bao_xian);
		text_1 = (TextView) findViewById(R.id.text_1);
		text_2 = (TextView) findViewById(R.id.text_2);
		text_3 = (TextView) findViewById(R.id.text_3);
		text_4 = (TextView) findViewById(R.id.text_4);
		text_add = (TextView) findViewById(R.id.text_add);
		text_5 = (TextView) findViewById(R.id.text_5);
		text_baoxian = (TextView) findViewById(R.id.text_baoxian);
		text_6 = (TextView) findViewById(R.id.text_6);
		text_7 = (TextView) findViewById(R.id.text_7);
		pay_show = (TextView) findViewById(R.id.pay_show);
		app_pay = (Button) findViewById(R.id.app_pay);
		make_invoice = (Button) findViewById(R.id.make_invoice);
		pay_for_another = (Button) findViewById(R.id.pay_for_another);
		pay_xianj = (Button) findViewById(R.id.pay_xianj);
		linear_order_title = (LinearLayout) findViewById(R.id.linear_order_title);
		relative_order_info = (RelativeLayout) findViewById(R.id.relative_order_info);
		relative_pay = (RelativeLayout) findViewById(R.id.relative_pay);
		relative_end = (RelativeLayout) findViewById(R.id.end);
		code = (ImageView) findViewById(R.id.code);
		// The coupon entry in the top bar; onGetOrderInfo later shows or hides it depending on the
		// coupon text.
		right.setText("使用优惠券");
		// 启用支持Javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		onGetOrderInfo();
		// Registered here and unregistered in onDestroy, so the pair spans the activity's life.
		onIntentFilter();
	}

	protected void onResume() {
		super.onResume();
		// Constant.pay is 2 only after updateViews case 3 has started a WeChat payment, so a plain
		// resume shows nothing.
		if (Constant.pay == 2) {
			// Reset first so the result dialog is shown once per payment; an errCode other than
			// -2, -1 or 0 is consumed silently.
			Constant.pay = 0;
			switch (Constant.errCode) {
			// 用户取消
			case -2:
				payBack("用户取消,是否继续支付？", Constant.errCode);
				break;
			// 支付失败
			case -1:
				payBack("支付失败,是否继续支付？", Constant.errCode);
				break;
			// 支付成功
			case 0:
				payBack("支付成功！", Constant.errCode);
				break;
			default:
				break;
			}
		}
	}

	private void payBack(final String value, final int errCode) {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("支付结果");
		alertDialog.setMessage(value);
		alertDialog.setButtonText(alertDialog.button_left, "确认");
		// A failed or cancelled payment gets a second button so the user can decline to retry;
		// success gets only the confirm button.
		if (errCode != 0)
			alertDialog.setButtonText(alertDialog.button_right, "取消");
		else if (errCode == 0) {
			// This broadcast reaches this activity's own receiver, which switches to the finished
			// panel with type 0.
			Intent intent = new Intent();
			intent.setAction("action.pay");
			intent.putExtra("type", 0);
			sendBroadcast(intent);
		}
		alertDialog.button_left.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				alertDialog.dismiss();
				// Only a successful payment on an order the server marked finished (message "0")
				// moves on to the invoice screen.
				if (errCode == 0 && orderType == 0) {
					Intent intent = new Intent();
					intent.putExtra("order_id", order);
					intent.putExtra("type", type);
					intent.setClass(getActivity(), DMakeInvoiceActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		alertDialog.button_right.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				alertDialog.dismiss();
				if (errCode == 0 && orderType == 0) {
					Intent intent = new Intent();
					intent.putExtra("order_id", order);
					intent.setClass(getActivity(), DMakeInvoiceActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	//代人支付
	private void onPay() {
		// Tag 3 routes the DriverLocation result to the case 3 branch of updateViews, which
		// decides whether a WeChat payment is still needed.
		new BaseAsynTask(OrderInfoActivity.this, getActivity(),
				3, false) {

			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("did", order);
					return WebService.onGetInfo(hashMap,"sjaddress",DriverLocation.class);
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}

	/**
	 * Click handler for the layout's buttons; each branch either finishes, opens another screen or
	 * starts one of the network tasks below.
	 */
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.back_td:
		case R.id.back:
			finish();
			break;
		case R.id.app_pay:
			// In-app payment needs a customer phone number; a text of zero or one character counts
			// as missing. The tag 0 result is only reported as a message.
			if (text_1.getText().toString().length() > 1) {
				new BaseAsynTask(OrderInfoActivity.this, getActivity(),
						0, false) {

					protected Object doInBackground(Object... params) {
						try {
							return WebService.setPayType(order);
						} catch (Exception e) {
							return null;
						}
					}
				}.execute();
			} else {
				JJApplication.showMessage("此单无客户电话号码，请选择扫码支付");
			}
			break;
		// 生成发票
		case R.id.make_invoice:
			Intent intent = new Intent();
			intent.putExtra("order_id", order);
			intent.setClass(getActivity(), DMakeInvoiceActivity.class);
			startActivity(intent);
			finish();
			break;
		// 代人支付
		case R.id.pay_for_another:
			onPay();
			break;
		// 现金支付
		case R.id.pay_xianj:
			onOrderEnd(order);
			break;
		// 协商
		case R.id.text_6:
			onNegotiation();
			break;
		case R.id.right:
			onCoupon();
			break;
		case R.id.receipt:
			onPayCode();
			break;
		}
	}
	

	/**
	 * Asks the server for a payment code for the current total; tag 2 makes updateViews draw it as
	 * a QR code.
	 */
	private void onPayCode() {
		new BaseAsynTask(OrderInfoActivity.this, getActivity(),
				2, false) {

			protected Object doInBackground(Object... params) {
				try {
					// Amount in fen, e.g. 35.50 yuan becomes 3550.00. If allMoney is still null
					// the multiply throws inside the try, the task returns null and updateViews
					// shows the generic message.
					return WebService.getPayCode(allMoney
							.multiply(new BigDecimal("100")), order);
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}

	/**
	 * Sends the coupon code with the current city; the tag 1 branch reloads the order on success
	 * so the new total and coupon text appear.
	 */
	private void employCoupon(final String value) {
		new BaseAsynTask(OrderInfoActivity.this, getActivity(),
				1, false) {

			protected Object doInBackground(Object... params) {
				try {
					return WebService
							.onCoupon(order, value, Constant.getLocation()
									.getCity());
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}

	@SuppressLint("NewApi")
	private void onCoupon() {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle("优惠");
		alertDialog.setVisibility();
		alertDialog.editText.setHint("请输入优惠码");
		alertDialog.editText.setMinLines(1);
		alertDialog.editText.setGravity(Gravity.CENTER);
		alertDialog.editText.setTransformationMethod(new Uppercase());
		alertDialog.setButtonText(alertDialog.button_left, "提交");
		alertDialog.setButtonText(alertDialog.button_right, "取消");
		alertDialog.button_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Uppercase transformation only changes how the text is displayed, so the
				// value is uppercased here before it is sent.
				String value = alertDialog.editText.getText().toString()
						.toUpperCase();
				try {
					// Codes shorter than 4 characters are rejected locally, e.g. "AB1" only shows
					// the prompt and no request is made.
					if (value == null || value.equals("") || value.length() < 4)
						JJApplication.showMessage("请输入优惠码");
					else
						// 调用优惠接口
						employCoupon(value);
				} catch (Exception e) {
				}
				// The dialog closes whether the code was accepted, rejected or the call threw.
				alertDialog.dismiss();
			}
		});
		alertDialog.button_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Confirmation dialog whose confirm button ends the order through onOrderEnd; cancel only
	 * closes it.
	 */
	private void onPlay(String title, String value) {
		final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
		alertDialog.setTitle(title);
		alertDialog.setMessage(value);
		alertDialog.setButtonText(alertDialog.button_left, "确认");
		alertDialog.setButtonText(alertDialog.button_right, "取消");
		alertDialog.button_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				onOrderEnd(order);
			}
		});
		alertDialog.button_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	private void onGetOrderInfo() {
		new AsyncTask<Void, Void, OrdrChargeInfo>() {

			protected OrdrChargeInfo doInBackground(Void... params) {
				try {
					return WebService.getOrderInfo(order);
				} catch (Exception e) {
					return null;
				}
			}

			// Runs on the main thread; the loading dialog shown in onPreExecute is closed first in
			// every outcome.
			protected void onPostExecute(OrdrChargeInfo result) {
				onDismiss();
				if (result != null) {
					if (result.isBack()) {
						allMoney = result.getAllmoney();
						all_money.setText("总计：" + allMoney + "元");
						bao_xian.setText(result.getJijiatype());
						text_1.setText(result.getTel());
						text_2.setText(result.getBtime());
						text_3.setText(result.getQimoney());
						text_add.setText(result.getTotaldistance());
						text_4.setText(result.getMoremoney());
						text_5.setText(result.getWaitmoney());
						text_baoxian.setText(result.getBaoxian());
						// The insurance row is hidden when the fee is empty or "0", e.g. "15"
						// shows it and "0" hides it.
						if ("".equals(result.getBaoxian())
								|| "0".equals(result.getBaoxian())) {
							bao_xian_title.setVisibility(View.GONE);
							text_baoxian.setVisibility(View.GONE);
						} else {
							bao_xian_title.setVisibility(View.VISIBLE);
							text_baoxian.setVisibility(View.VISIBLE);
						}
						text_6.setText(result.getDaifufei());
						text_7.setText(result.getQuan());
						// Loads the trip route URL from the server into the JavaScript-enabled
						// WebView.
						mWebView.loadUrl(result.getGuiji());
						// Only message "0" marks the order finished (orderType 0) and shows the
						// invoice button; "1" and any other value change nothing.
						if (!result.getMessage().equals("1")) {
							if (result.getMessage().equals("0")) {
								orderType = 0;
								make_invoice.setVisibility(View.VISIBLE);
							}
						}
						// The coupon entry stays available until the coupon text contains "元",
						// i.e. until an amount has been applied.
						if (result.getQuan().indexOf("元") == -1) {
							right.setVisibility(View.VISIBLE);
						} else {
							right.setVisibility(View.GONE);
						}
						// Cash payment is shown for values 1 and 2 and hidden for 0; any other
						// value leaves the button as the layout set it.
						if (result.getXianjin() == 0) {
							pay_xianj.setVisibility(View.GONE);
						} else if (result.getXianjin() == 1) {
							pay_xianj.setVisibility(View.VISIBLE);
						} else if (result.getXianjin() == 2) {
							pay_xianj.setVisibility(View.VISIBLE);
						}
					} else {
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
			}

			protected void onPreExecute() {
				loadingDialogShow(true);
			}
		}.execute();
	}

	/**
	 * Ends the order with the server and closes this screen on success; failures stay on screen
	 * with a message.
	 */
	private void onOrderEnd(final String dId) {
		new AsyncTask<Void, Void, Message>() {

			protected Message doInBackground(Void... params) {
				try {
					return WebService.onOrderEnd(dId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			protected void onPostExecute(Message result) {
				onDismiss();
				if (result != null) {
					if (result.isBack()) {
						OrderInfoActivity.this.finish();
					} else {
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
			}

			protected void onPreExecute() {
				loadingDialogShow(true);
			}
		}.execute();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 comes from onNegotiation; a non-null result means the fee may have
		// changed, so the breakdown is reloaded.
		if (requestCode == 2 && data != null) {
			onGetOrderInfo();
		}
	}

	/**
	 * Fetches the negotiation options for the logged-in user and opens DialogActivity with them
	 * and the order id.
	 */
	private void onNegotiation() {
		new AsyncTask<Void, Void, Negotiation>() {

			protected Negotiation doInBackground(Void... params) {
				try {
					return WebService.getNegotiation(Constant
							.getUserId(getApplicationContext()));
				} catch (Exception e) {
					return null;
				}
			}

			protected void onPostExecute(Negotiation result) {
				onDismiss();
				if (result != null) {
					if (result.isBack()) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), DialogActivity.class);
						intent.putExtra("entity", result);
						intent.putExtra("order_id", order);
						startActivityForResult(intent, 2);
					} else {
						JJApplication.showMessage(result.getMessage());
					}
				} else {
					JJApplication.showMessage();
				}
			}

			protected void onPreExecute() {
				loadingDialogShow(true);
			}
		}.execute();
	}

	private void onIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.pay");
		registerReceiver(mRefreshBroadcastReceiver, filter);
	}

	/**
	 * Handles "action.pay", sent by payBack after a successful WeChat payment with type 0 and
	 * possibly by other screens with other types.
	 */
	BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			title.setText("支付成功");
			if (("action.pay").equals(intent
					.getAction())) {
				relative_end.setVisibility(View.VISIBLE);
				relative_order_info.setVisibility(View.GONE);
				relative_pay.setVisibility(View.GONE);
				// A missing extra defaults to 0, the paid-on-behalf text.
				type = intent.getIntExtra("type", 0);
				switch (type) {
				case 0:
					pay_show.setText("已成功代付本次代驾费，可在\n账户余额中查看并提现");
					break;
				case 1:
					pay_show.setText("已收到客户扫码付款的代驾费，\n可在账户余额中查看");
					break;
				case 2:
					pay_show.setText("已收到客户APP在线支付本次代驾费，\n可在账户余额中查看");
					break;
				default:
					break;
				}
				// The invoice button is visible only for finished orders, so those go straight to
				// the invoice screen.
				if (make_invoice.getVisibility() == View.VISIBLE) {
					// The received broadcast intent is reused as the launch intent, so its "type"
					// extra is passed along too.
					intent.putExtra("order_id", order);
					intent.setClass(getActivity(), DMakeInvoiceActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}
	};

	/**
	 * Receives the results of the BaseAsynTask calls; the tag tells which call it was and which
	 * type to cast the result to, and null always means the request failed.
	 */
	public void updateViews(int tag, Object result) {
		switch (tag) {
		case 0:
			if (result != null) {
				JJApplication.showMessage(((Message) result).getMessage());
			} else {
				JJApplication.showMessage();
			}

			break;

		// Coupon result; success reloads the order instead of patching the views, so totals stay
		// as the server computed them.
		case 1:
			if (result != null) {
				Message message = (Message) result;
				if (message.isBack()) {
					onGetOrderInfo();
				} else {
					JJApplication.showMessage(message.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		// Payment-code result; success hides the breakdown, shows the payment panel and draws the
		// returned message text as a QR code.
		case 2:
			if (result != null) {
				Message message = (Message) result;
				if (message.isBack()) {
					findViewById(R.id.receipt).setVisibility(View.GONE);
					linear_order_title.setVisibility(View.GONE);
					relative_order_info.setVisibility(View.GONE);
					relative_pay.setVisibility(View.VISIBLE);
					title.setText("等待付款");
					right.setVisibility(View.GONE);
					new QrCodePicture(getActivity()).getQrCode(message
							.getMessage(), code);
				} else {
					JJApplication.showMessage(message.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		// Pay-on-behalf result; a type other than 5 means the driver must pay, type 5 means the
		// customer has already paid.
		case 3:
			if (result != null) {
				DriverLocation driverLocation = (DriverLocation) result;
				if (driverLocation.isBack()) {
					// 代人支付
							if (driverLocation.getType() != 5) {
								if (allMoney == null) {
									// the fare never loaded: load it again before paying it
									onGetOrderInfo();
									break;
								}
								loadingDialogShow(false);
								// Marks a WeChat payment as pending so onResume shows its result
								// when the user returns.
								Constant.pay = 2;
								json.setSid(order);
								json.setBody("司机代付");
								// WeChat expects the fee in fen, e.g. 58 yuan becomes 5800.
								json.setTotal_fee(allMoney
										.multiply(new BigDecimal("100")));
								// json and GetPrepayIdTask come from PayActivity; json must be
								// filled in before the task runs.
								new GetPrepayIdTask().execute();
							} else {
								// The customer has already paid, so no payment starts; finished
								// orders open the invoice screen, and this screen closes either
								// way.
								JJApplication.showMessage("已收到客户付款，可在账户中查看并提现");
								if (make_invoice.getVisibility() == View.VISIBLE) {
									Intent intent = new Intent();
									intent.putExtra("order_id", order);
									intent
											.setClass(
													getActivity(),
													DMakeInvoiceActivity.class);
									startActivity(intent);
								}
								finish();
							}
						}
					 else {
						JJApplication.showMessage(driverLocation.getMessage());
					}
				}
			 else {
				JJApplication.showMessage();
			}

			break;
		}
	}

	protected void onDestroy() {
		unregisterReceiver(mRefreshBroadcastReceiver);
		// Clears a pending payment flag so no other screen's onResume reports this order's result.
		Constant.pay = 0;
		// Stops runnable if it was ever posted, since it reposts itself forever.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Gives the dialogs, tasks and intents in this class this activity as their Context.
	 */
	protected Context getActivity() {
		return this;
	}

	/**
	 * Once posted, it reposts itself on handler every 2000 ms and does nothing else; onDestroy
	 * removes it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			handler.postDelayed(this, 2000);
		}
	};
}
