/*
 * Registers a customer by phone number, SMS code and password. Typing at least 11 characters into
 * the phone field enables the code button, and pressing it sends request tag 0. A successful reply
 * disables the button and sets Constant.waitForOrderGG. The countdown text comes from
 * "action.waitTimeOrder" broadcasts, handled by the receiver registered in onCreate and
 * unregistered in onDestroy. The confirm button validates the fields and the agreement box, then
 * sends request tag 1, and a successful registration closes the screen.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户注册页面
 * 
 */
@ContentView(R.layout.kh_registered)
public class Customer_RegisteredActivty extends BaseActivity implements
		AsyncUpdate {
	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.validation)
	private EditText validation;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.cheks)
	private Button cheks;

	@ViewInject(R.id.chek)
	private CheckBox chek;

	/**
	 * Length of the code countdown in seconds; the elapsed time in each broadcast is subtracted
	 * from it.
	 */
	int times = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		// Clears the shared elapsed counter before the receiver is registered, so a count left in
		// Constant does not show up in the first countdown text.
		Constant.waitTimeOrderGG = 0;
		onIntentFilter();
		init();
		yanzheng_wenben();
	}

	private void onIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.waitTimeOrder");
		registerReceiver(mRefreshBroadcastReceiver, filter);
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("action.waitTimeOrder")) {
				long waitTimeOrder = intent.getLongExtra("wait_for_time", 0);
				// Example: an elapsed value of 15 shows 45 seconds left. Only the elapsed value
				// reaching exactly 60 gives 0, which resets the shared state and re-enables the
				// button.
				long secondsLeft = times - waitTimeOrder;
				cheks.setText("剩余" + secondsLeft + "秒");
				if (secondsLeft == 0) {
					Constant.waitForOrderGG = false;
					Constant.waitTimeOrderGG = 0;
					cheks.setBackgroundResource(R.drawable.queding_bg);
					cheks.setEnabled(true);
					cheks.setText("重新获取");
				}
			}

		}
	};

	private void yanzheng_wenben() {
		username.addTextChangedListener(new TextWatcher() {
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
				// The threshold is eleven characters, e.g. an 11-digit mobile number; deleting
				// below it disables the button again.
				if (username.getText().toString().length() >= 11) {
					cheks.setEnabled(true);
					cheks.setBackgroundResource(R.drawable.queding_bg);
				} else {
					cheks.setEnabled(false);
					cheks.setBackgroundResource(R.drawable.yanzhengma);
				}
			}
		});
	}

	private void getcode() {
		new BaseAsynTask(this, getActivity(), 0, false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("phone", username.getText().toString());
					return WebService.onGetInfo(values, "FSVerificationCode",
							Message.class);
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

	private void ctRegistration() {
		new BaseAsynTask(this, getActivity(), 1, false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("phone", username.getText().toString());
					values.put("ma", validation.getText().toString());
					values.put("pwd", password.getText().toString());
					return WebService.onGetInfo(values, "kehuregister",
							Message.class);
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

	@Override
	public void updateViews(int id, Object obj) {
		Intent intent = new Intent();
		// The cast comes before the null checks, but casting null is allowed in Java, and result
		// is only read after obj is confirmed non-null.
		Message result = (Message) obj;
		switch (id) {
		case 0:
			onDismiss();
			if (obj != null) {
				if (result.isBack()) {
					JJApplication.showMessage(result.getMessage());
					// Disables the button and marks the shared wait flag; the broadcast receiver
					// re-enables the button when the countdown reaches zero.
					cheks.setEnabled(false);
					cheks.setBackgroundResource(R.drawable.yanzhengma);
					Constant.waitForOrderGG = true;
				} else {
					JJApplication.showMessage(result.getMessage());
				}
			} else {
				JJApplication.showMessage("请检查网络");
			}
			break;
		case 1:
			onDismiss();
			if (obj != null) {
				if (result.isBack()) {
					JJApplication.showMessage(result.getMessage());
					// The screen closes only on success, so a rejected attempt keeps the entered
					// values for another try.
					finish();
				} else {
					JJApplication.showMessage(result.getMessage());
				}
			} else {
				JJApplication.showMessage("请检查网络");
			}
			break;

		}
	}

	@Override
	protected void init() {
		title.setText("客户注册");
	}

	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.queding:
			// Checks run in the order phone, code, password, so only the first empty field is
			// reported. The agreement box is checked last and blocks the request if it is
			// unticked.
			if (username.getText().toString().equals("")) {
				JJApplication.showMessage("手机号码不能为空");
			} else if (validation.getText().toString().equals("")) {
				JJApplication.showMessage("验证码不能为空");
			} else if (password.getText().toString().equals("")) {
				JJApplication.showMessage("密码不能为空");
			} else {
				if (chek.isChecked()) {
					ctRegistration();
				} else {
					JJApplication.showMessage("请先同意并接受注册");
				}
			}
			break;
		case R.id.cheks:
			// getcode sends the phone field as typed; no format check is made here beyond the
			// length rule in the text watcher.
			getcode();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected Context getActivity() {
		return Customer_RegisteredActivty.this;
	}

	@Override
	protected void onDestroy() {
		// 倒计时与订单等待共用,离开时清除并注销广播
		Constant.waitForOrderGG = false;
		Constant.waitTimeOrderGG = 0;
		unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

}
