/*
 * WeChat withdrawal form: it checks nickname, WeChat id, amount and login password for emptiness
 * in that order, then sends them through WebService.weChatWithdrawal on a plain AsyncTask rather
 * than BaseAsynTask. onPostExecute calls onDismiss, shows the server message, and closes the
 * screen only when the server reports success.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 微信提现
 */
@ContentView(R.layout.wxtixian)
public class WxWithdrawalActivty extends BaseActivity
{

	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.name)
	private EditText name;
	@ViewInject(R.id.wx_number)
	private EditText wx_number;
	@ViewInject(R.id.money)
	private EditText money;
	@ViewInject(R.id.password)
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		init();
	}

	@Override
	protected void init()
	{
		title_name.setText("微信提现");
	}

	@Override
	public void onAction(View view)
	{
		switch (view.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// Only an exact empty string is rejected; whitespace-only input passes on to the
			// server.
			if (name.getText().toString().equals(""))
			{
				JJApplication.showMessage("微信昵称不能为空");
			} else if (wx_number.getText().toString().equals(""))
			{
				JJApplication.showMessage("微信号不能为空");
			} else if (money.getText().toString().equals(""))
			{
				JJApplication.showMessage("提现金额不能为空");
			} else if (password.getText().toString().equals(""))
			{
				JJApplication.showMessage("登录密码不能为空");
			} else
			{
				// The user id comes from Constant.getUserId, and the other values are sent as
				// typed.
				weChatwithdrawal(Constant.getUserId(getApplicationContext()), password.getText().toString(), money
						.getText().toString(), name.getText().toString(), wx_number.getText().toString());

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交提现申请
	 * 
	 * @param sid
	 *            用户id
	 * @param password
	 *            密码
	 * @param money
	 *            提现金额
	 * @param weixinname
	 *            微信名
	 * @param weixinid
	 *            微信号
	 */
	private void weChatwithdrawal(final String sid, final String password, final String money, final String weixinname,
			final String weixinid)
	{
		// doInBackground runs off the UI thread, while onPostExecute runs on the UI thread, so the
		// views and finish are touched only there.
		new AsyncTask<Void, Void, Message>()
		{
			@Override
			protected void onPreExecute()
			{
			}

			@Override
			protected Message doInBackground(Void... params)
			{
				try
				{
					return WebService.weChatWithdrawal(sid, password, money, weixinname, weixinid);
				} catch (Exception e)
				{
					// Any exception becomes null, which makes onPostExecute fall through to the
					// no-argument showMessage.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Message result)
			{
				// onDismiss runs first on every outcome, before the result is inspected.
				onDismiss();
				if (result != null)
				{
					if (result.isBack())
					{
						JJApplication.showMessage(result.getMessage());
						finish();
					} else
					{
						JJApplication.showMessage(result.getMessage());
					}
				} else
				{
					JJApplication.showMessage();
				}
			}

		}.execute();
	}

	@Override
	protected Context getActivity()
	{
		return this;
	}

}
