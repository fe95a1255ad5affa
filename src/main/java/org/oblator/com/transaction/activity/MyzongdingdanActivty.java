/*
 * Shows order counts and amounts for one month, fetched from WebService.totalOrder, with a
 * per-order list below them. The first request is made from init during onCreate, and later ones
 * only after a month is picked in the date dialog, because there is no onResume reload. The riqi
 * text view carries the month to the request, and each successful reply replaces it with the
 * server's date.
 */
package org.oblator.com.transaction.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.adapter.TotalOrderListAdapter;
import org.oblator.com.entity.TotalOrderList;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.view.DatePicker;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 我的总订单
 * 
 */
public class MyzongdingdanActivty extends BaseActivity {

	private TextView totalordermoney, completemoney, sentordermoney, dingdan,riqi;
	private ListView listview;
	/**
	 * Static; it is replaced with a new adapter on every successful load.
	 */
	public static TotalOrderListAdapter adapter;
	private AlertDialog myDialog = null;
	private DatePicker datePicker;
	private int yearValue;
	private int monthValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzongdingdan);
		init();
		loadingDialogShow(false);
	}

	@Override
	protected void init() {
		onTopNavigation();
		title.setText("订单统计");
		totalordermoney = (TextView) findViewById(R.id.shouruzongid);
		completemoney = (TextView) findViewById(R.id.renshuqian);
		sentordermoney = (TextView) findViewById(R.id.linshidingdan);
		dingdan = (TextView) findViewById(R.id.danid);
		riqi = (TextView) findViewById(R.id.riqiid);
		listview = (ListView) findViewById(R.id.list_view);
		myDialog = new AlertDialog.Builder(MyzongdingdanActivty.this).create();
		// The first load is made here, once init has bound riqi, because the request reads its
		// month from that view.
		totalOrder();
	}

	@Override
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.riqi:
			dateTime();
			break;
		}
	}

	// 订单统计
	public void totalOrder() {

		new AsyncTask<Void, Void, TotalOrderList>() {

			@Override
			protected TotalOrderList doInBackground(Void... params) {
				// The month parameter is the current riqi text, which starts with whatever the
				// layout gives and afterwards holds the server's returned date or the picked
				// month.
				try {
					return WebService.totalOrder(
							Constant.getUserId(getApplicationContext()),
							riqi.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning null sends every failure, network or parsing, to the "check network"
				// branch below.
				return null;
			}

			@Override
			protected void onPostExecute(final TotalOrderList result) {
				super.onPostExecute(result);
				if (result != null) {
					onDismiss();
					if (result.isBack()) {
						// Each summary is built as count + "单" + amount + "元"; for example, 3
						// orders totalling 150 would show as "3单150元".
						totalordermoney.setText(result.getD_count()+"单"+result.getD_money()+"元");
						completemoney.setText(result.getWd_count()+"单"+result.getWd_money()+"元");
						sentordermoney.setText(result.getPd_count()+"单"+result.getPd_money()+"元");
						// Only a count is shown for this field; no amount is appended.
						dingdan.setText(result.getMd_count()+"单");
						riqi.setText(result.getSertime());
						adapter = new TotalOrderListAdapter(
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
		myDialog.show();
		// The date layout is installed after show(), and the buttons below are looked up only
		// after that.
		myDialog.getWindow().setContentView(R.layout.date_mode);
		datePicker = (DatePicker) myDialog.getWindow().findViewById(
				R.id.datePickers);
		myDialog.findViewById(R.id.get_time_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yearValue = datePicker.getYear();
						monthValue = datePicker.getMonth();
						// Sets riqi before totalOrder runs, because the request reads the month
						// from riqi; the picker's month plus one, without padding.
						riqi.setText(yearValue + "-" + (monthValue + 1));
						totalOrder();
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
