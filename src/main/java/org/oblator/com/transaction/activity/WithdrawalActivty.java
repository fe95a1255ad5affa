/*
 * Bank-card withdrawal screen: on creation it reads the "type" extra, then sends request 0
 * ("tixianinfo") to prefill the holder's name, ID number, bank, card number and a hint with the
 * available balance. A TextWatcher regroups the card number into blocks of four as it changes. On
 * submit, the fields are checked for emptiness in order, and request 1 ("sjtxyinhang") sends the
 * form with spaces stripped from the card number. updateViews handles results by the same codes 0
 * and 1 passed to BaseAsynTask, so those numbers must stay in step.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.AccordingInfo;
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
 * 银行卡提现
 */
@ContentView(R.layout.tixian)
public class WithdrawalActivty extends BaseActivity implements AsyncUpdate
{

	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.card)
	private EditText card;
	@ViewInject(R.id.opening_bank)
	private EditText opening_bank;
	@ViewInject(R.id.bank_number)
	private EditText bank_number;
	@ViewInject(R.id.money)
	private EditText money;
	@ViewInject(R.id.password)
	private EditText password;

	Intent intent;
	/**
	 * Holds the "type" extra, read in init before onAccording starts; both requests send it as
	 * "type", and it is null when the extra is absent.
	 */
	String value_type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	@Override
	protected void init()
	{
		title_name.setText("银行卡提现");
		intent = getIntent();
		line.setVisibility(View.VISIBLE);
		value_type = intent.getStringExtra("type");
		onAccording();
		// The watcher is attached here, so the card number later set by updateViews from request 0
		// also passes through it and is shown grouped.
		bank_number.addTextChangedListener(watcher);
	}

	/**
	 * 银行卡号每4位插入一个空格
	 */
	private TextWatcher watcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Existing spaces are stripped so grouping always restarts from the bare digits, e.g.
			// "1234 5678" becomes "12345678".
			String content = s.toString().trim().replace(" ", "");

			// Below four characters the text is left as typed and the cursor is not moved.
			if (content.length() >= 4)
			{
				// Detaching before setText stops the setText call from re-entering
				// afterTextChanged in an endless loop.
				bank_number.removeTextChangedListener(watcher);

				int length = content.length();
				String formatted = "";
				for (int i = 0; i < length; i++)
				{
					formatted = formatted + content.charAt(i);
					int position = i + 1;
					// A space follows every fourth character, so "123456789" becomes "1234 5678
					// 9".
					if (position % 4 == 0)
					{
						formatted = formatted + " ";
					}
				}
				String trimmed = formatted;
				// When the length is a multiple of four the loop leaves a trailing space, e.g.
				// "1234 5678 ", which is cut here.
				if (trimmed.endsWith(" "))
				{
					trimmed = formatted.substring(0, formatted.length() - 1);
				}
				bank_number.setText(trimmed);
				bank_number.addTextChangedListener(watcher);
				// setText resets the cursor, so it is put at the end; an edit in the middle
				// therefore jumps the cursor to the end.
				bank_number.setSelection(bank_number.getText().toString().length());
			}
		}
	};

	@Override
	public void onAction(View view)
	{
		switch (view.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// Checks run in form order and stop at the first empty field; only an exact empty
			// string fails, so whitespace-only input passes.
			if (name.getText().toString().equals(""))
			{
				JJApplication.showMessage("姓名不能为空");
			} else if (card.getText().toString().equals(""))
			{
				JJApplication.showMessage("身份证不能为空");
			} else if (opening_bank.getText().toString().equals(""))
			{
				JJApplication.showMessage("开户行不能为空");
			} else if (bank_number.getText().toString().equals(""))
			{
				JJApplication.showMessage("银行卡号不能为空");
			} else if (money.getText().toString().equals(""))
			{
				JJApplication.showMessage("提现金额不能为空");
			} else if (password.getText().toString().equals(""))
			{
				JJApplication.showMessage("登录密码不能为空");
			} else
			{
				// The grouping spaces added by the watcher are removed so the card number is sent
				// as bare digits.
				submitWithdrawal(Constant.getUserId(getApplicationContext()), password.getText().toString(),
						money.getText().toString(), name.getText().toString(), card.getText().toString(),
						bank_number.getText().toString().replace(" ", ""), opening_bank.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	private void onAccording()
	{
		final int requestCode = 0;
		new BaseAsynTask(this, getActivity(), requestCode, false)
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				try
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", Constant.getUserId(getApplicationContext()));
					map.put("type", value_type);
					// Any exception becomes a null result, which updateViews case 0 ignores
					// without a message.
					return WebService.onGetInfo(map, "tixianinfo", AccordingInfo.class);
				} catch (Exception e)
				{
					return null;
				}
			}
		}.execute();
	}

	private void submitWithdrawal(final String sid, final String password, final String money, final String sname,
			final String sidnum, final String carid, final String kaihu)
	{
		final int requestCode = 1;
		new BaseAsynTask(this, getActivity(), requestCode, false)
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				try
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", Constant.getUserId(getApplicationContext()));
					map.put("password", password);
					map.put("money", money);
					map.put("sname", sname);
					map.put("sidnum", sidnum);
					map.put("carid", carid);
					map.put("kaihu", kaihu);
					map.put("type", value_type);
					return WebService.onGetInfo(map, "sjtxyinhang", Message.class);
				} catch (Exception e)
				{
					return null;
				}
			}
		}.execute();
	}

	@Override
	public void updateViews(int requestId, Object result)
	{
		switch (requestId)
		{
		case 0:
			// Casting null is allowed in Java, so the cast before the null check does not throw.
			AccordingInfo info = (AccordingInfo) result;
			if (result != null)
			{
				if (info.isBack())
				{
					name.setText(info.getSname());
					card.setText(info.getSidnumber());
					opening_bank.setText(info.getKaihu());
					bank_number.setText(info.getCarid());
					// The balance goes into the hint only, so the amount field stays empty until
					// the user types.
					money.setHint("可提现金额" + info.getYue());
				} else
				{
					JJApplication.showMessage(info.getMessage());
				}
			}
			break;
		// Success shows the server message and closes the screen, failure shows it and stays, and
		// a null result from a thrown call asks the user to check the network.
		case 1:
			Message message = (Message) result;
			if (result != null)
			{
				if (message.isBack())
				{
					JJApplication.showMessage(message.getMessage());
					finish();
				} else
				{
					JJApplication.showMessage(message.getMessage());
				}
			} else
			{
				JJApplication.showMessage("请检查网络");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected Context getActivity()
	{
		return this;
	}

}
