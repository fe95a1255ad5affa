/*
 * Lets the user reset a password by typing a new one twice. onAction checks the two fields locally
 * and only then calls Determinereset. Determinereset sends the phone number from the launching
 * intent's "usertel" extra and the new password to the web service on a background thread. On
 * success the server's message is shown and the screen closes; otherwise the server's message or a
 * network prompt is shown.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.webservice.WebService;

/**
 * 确定重置密码
 */
public class DetermineResetPasswordActivty extends BaseActivity {
	private EditText pwd;
	private EditText quedingpwd;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dtermineresetpassword);
		init();
	}

	@Override
	protected void init() {
		pwd=(EditText) findViewById(R.id.usernameid);
		quedingpwd=(EditText) findViewById(R.id.determinepwdid);
		((TextView) findViewById(R.id.title_name)).setText("重置密码");
		((TextView) findViewById(R.id.rigth)).setVisibility(View.GONE);
		// The intent is kept so the background task can read the "usertel" extra later.
		intent=getIntent();
	}

	@Override
	public void onAction(View view) {
		switch (view.getId()) {
		// 确定
		case R.id.quedingid:
			// The checks run in order: empty new password, then empty confirmation, then mismatch.
			// The request is sent only when both texts are equal.
			if (pwd.getText().toString().equals("")) {
				JJApplication.showMessage("密码不能为空!");
			} else if (quedingpwd.getText().toString().equals("")) {
				JJApplication.showMessage("确定密码不能为空!");
			} else if (pwd.getText().toString()
					.equals(quedingpwd.getText().toString())) {

				Determinereset(pwd.getText().toString(), quedingpwd.getText()
						.toString());
			} else {

				JJApplication.showMessage("重置密码失败,两次输入的密码不一致!");
			}
			break;

		}
	}

	/**
	 * 点击进行重置密码
	 * 
	 * @param pwd
	 *            重置密码
	 * @param quedingpwd
	 *            确定密码
	 */
	private void Determinereset(String pwd, final String quedingpwd) {
		new AsyncTask<Void, Void, Message>() {

			@Override
			protected Message doInBackground(Void... params) {
				try {
					// The confirmation value is sent, which onAction has already matched against
					// the first field.
					return WebService.resetpassword(
							intent.getExtras().getString("usertel"),quedingpwd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception gives null, which onPostExecute reports as a network problem.
				return null;
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				if (result != null) {
					// isBack true means success, so the screen closes; otherwise the screen stays
					// open so the user can try again.
					if (result.isBack()) {
						JJApplication.showMessage(result.getMessage());
						finish();

					} else {
						JJApplication.showMessage(result.getMessage());

					}
				} else {

					JJApplication.showMessage("请检查网络！");

				}

			}

		}.execute();
	}

	@Override
	protected Context getActivity() {
		return this;
	}
}
