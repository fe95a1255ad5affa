/*
 * Shows the user's account totals and a per-entry list for one month, fetched from
 * WebService.myAccount. onResume runs myAccount, and the date dialog runs it again after the user
 * picks a month. The riqi text view holds the month that is sent, and each successful reply
 * overwrites it with the server's returned date, so the next request reuses that value. The
 * top-bar button and the two withdrawal buttons open other screens through onAction.
 */
package org.oblator.com.transaction.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.adapter.MyAccountListAdapter;
import org.oblator.com.entity.AccountList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.view.DatePicker;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 我的账户
 * 
 */
public class MyzhanghuActivty extends BaseActivity {

	private ListView listview;
	public TextView zongshouru, zhanghuyue, ketixian, benyuemoney, riqi;
	/**
	 * Static, so it holds the adapter from the most recent successful load; each load replaces it
	 * with a new instance.
	 */
	public static MyAccountListAdapter adapter;
	private AlertDialog myDialog = null;
	private DatePicker datePicker;
	/**
	 * yearValue and monthValue are kept only long enough to build the riqi text when the date is
	 * confirmed.
	 */
	private int yearValue;
	private int monthValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzhanghu);
		onTopNavigation();
		init();
		loadingDialogShow(false);
	}

	@Override
	protected void init() {
		title.setText("我的账户");
		line.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setText("提现记录");
		listview = (ListView) findViewById(R.id.list_view);
		zongshouru = (TextView) findViewById(R.id.shouruzongid);
		zhanghuyue = (TextView) findViewById(R.id.balanceof);
		ketixian = (TextView) findViewById(R.id.cancarry);
		benyuemoney = (TextView) findViewById(R.id.danid);
		riqi = (TextView) findViewById(R.id.riqiid);
		// Created once and reused by every dateTime call; its layout and listeners are installed
		// each time it is shown.
		myDialog = new AlertDialog.Builder(MyzhanghuActivty.this).create();
	}

	@Override
	public void onAction(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			intent.setClass(getApplicationContext(),
					DWithdrawalRecordActivty.class);
			startActivity(intent);
			break;
		case R.id.riqi:
			dateTime();
			break;
		case R.id.top_up:
			intent.setClass(getApplicationContext(), WxWithdrawalActivty.class);
			startActivity(intent);
			break;
		case R.id.withdrawal:
			intent.putExtra("type", "0");
			intent.setClass(getApplicationContext(), WithdrawalActivty.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Reloading here rather than in onCreate refreshes the totals whenever the user returns from
	 * one of the withdrawal screens opened by onAction.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		myAccount();
	}

	// 我的账户
	public void myAccount() {

		new AsyncTask<Void, Void, AccountList>() {

			@Override
			protected AccountList doInBackground(Void... params) {
				try {
					// The request month is read from the riqi text view, so the date dialog must
					// update riqi before it calls myAccount.
					return WebService.myAccount(
							Constant.getUserId(getApplicationContext()),
							riqi.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result is how an exception reaches onPostExecute, where it becomes the
				// network message.
				return null;
			}

			@Override
			protected void onPostExecute(final AccountList result) {
				super.onPostExecute(result);
				if (result != null) {
					// The loading indicator is dismissed on both branches; if isBack is false, the
					// existing views are left unchanged.
					onDismiss();
					if (result.isBack()) {
						zongshouru.setText(result.getAll_money()+"元");
						zhanghuyue.setText(result.getBalance()+"元");
						ketixian.setText(result.getWithdrawcash()+"元");
						benyuemoney.setText(result.getYuemoney()+"元");
						// Writing the server date back into riqi makes the next reload ask for the
						// same month.
						riqi.setText(result.getSertime());
						adapter = new MyAccountListAdapter(
								getApplicationContext(), result.getList());
						adapter.notifyDataSetInvalidated();
						listview.setAdapter(adapter);
					}
				} else {
					onDismiss();
					JJApplication.showMessage("请检查网络！");
				}

			}

		}.execute();
	}

	private void dateTime() {
		// Clears a shared flag in Constant before the picker is shown; MyzongdingdanActivty's date
		// dialog does not touch it.
		Constant.date_time=false;
		myDialog.show();
		// The custom layout is set after show(), so its buttons exist only from this point; that
		// is why the listeners below are bound after it.
		myDialog.getWindow().setContentView(R.layout.date_mode);
		datePicker = (DatePicker) myDialog.getWindow().findViewById(
				R.id.datePickers);
		myDialog.findViewById(R.id.get_time_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yearValue = datePicker.getYear();
						monthValue = datePicker.getMonth();
						// Adds one to the picker's month with no zero padding, so a picker month
						// of 0 becomes "-1" after the year.
						riqi.setText(yearValue + "-" + (monthValue + 1));
						myAccount();
						myDialog.dismiss();
					}
				});
		myDialog.findViewById(R.id.button_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
	}

	@Override
	protected Context getActivity() {
		return this;
	}

}
