/*
 * Shows a list of extra-fee options taken from a serialized Negotiation passed as "entity". The
 * user picks one and types an amount. A positive integer amount sends the chosen fee name, the
 * amount and the "order_id" extra to the web service in the background, with a loading dialog
 * shown. On success the activity returns result code 2 to its caller and closes. Any other amount,
 * text that fails to parse, or the right button just closes it.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.adapter.RadioViewAlertListAdapter;
import org.oblator.com.entity.Message;
import org.oblator.com.entity.Negotiation;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.webservice.WebService;

public class DialogActivity extends BaseActivity {
	public ListView listView;
	private TextView title;
	private RadioViewAlertListAdapter listAdapter;
	private EditText edit;
	private Negotiation result;
	/**
	 * This is the index of the last tapped row. It starts at 0, so the first option is used if the
	 * user never taps a row.
	 */
	private int options;
	private String order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		init();
	}

	@Override
	protected void init() {
		listView = (ListView) findViewById(R.id.list_view);
		title = (TextView) findViewById(R.id.title);
		edit = (EditText) findViewById(R.id.edit);
		title.setText("额外费用");
		Intent intent = getIntent();
		result = (Negotiation) intent.getSerializableExtra("entity");
		order = intent.getStringExtra("order_id");
		if (result != null) {
			listAdapter = new RadioViewAlertListAdapter(result.getList(),
					getActivity());
			listView.setAdapter(listAdapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else {
			JJApplication.showMessage();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				listAdapter.select(position);
				// The position is stored so onAction can look up the fee name of the same entry in
				// result.getList().
				options = position;
			}
		});
	}

	@Override
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.button_left:
			String amount = edit.getText().toString();
			if (amount != null && amount != "") {
				try {
					// For example, "50" submits, "0" or "-3" closes without submitting, and "abc"
					// throws NumberFormatException, which also closes.
					if (Integer.parseInt(amount) > 0) {
						// The text field is read again here and sent as the raw string, not as the
						// parsed number.
						onDaiPay(result.getList().get(options).getFname(), edit
								.getText().toString());
					} else {
						finish();
					}
				} catch (Exception e) {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.button_right:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交代付
	 * 
	 * @param costname
	 *            费用
	 * @param cost
	 *            金额
	 */
	private void onDaiPay(final String costname, final String cost) {
		new AsyncTask<Void, Void, Message>() {
			@Override
			protected Message doInBackground(Void... params) {
				try {
					return WebService.getDaiPay(order, costname, cost);
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Message message) {
				// This runs first whatever the outcome, following the loadingDialogShow call in
				// onPreExecute.
				onDismiss();
				if (message != null) {
					if (message.isBack()) {
						Intent intent = new Intent();
						// Result code 2 with an empty intent tells the launching activity that the
						// request succeeded; the failure paths set no result.
						setResult(2, intent);
						finish();
					} else {
						JJApplication.showMessage(message.getMessage());
					}
				} else {
					// Null here means the request threw, since doInBackground swallows exceptions
					// and returns null.
					JJApplication.showMessage();
				}
			}

			@Override
			protected void onPreExecute() {
				loadingDialogShow(true);
			}

		}.execute();
	}

	@Override
	protected Context getActivity() {
		return this;
	}
}
