/*
 * Shows invoice binding for one order: it reads order_id and a payment type from the launching
 * intent, sets the header text from the type, and fetches a phone number for the order into the
 * input field. Pressing next sends the order, an empty title and the field text to
 * WebService.makeInvoice. Both requests run as BaseAsynTask jobs whose request codes, 0 for the
 * invoice and 1 for the phone lookup, pick the branch in updateViews.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.d_make_invoice)
/**
 * 开票信息
 * @ClassName DMakeInvoiceActivity
 *
 */
public class DMakeInvoiceActivity extends BaseActivity implements AsyncUpdate {

	@ViewInject(R.id.tel)
	private EditText tel;

	@ViewInject(R.id.next_step)
	private Button next_step;
	
	@ViewInject(R.id.text_tel)
	private TextView text_tel;
	
	@ViewInject(R.id.text_top)
	private TextView text_top;

	private String order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		order = intent.getStringExtra("order_id");
		// A missing extra gives 0, the first header text; values outside 0 to 2 leave the layout's
		// text unchanged.
		int type = intent.getIntExtra("type", 0);
		switch (type) {
		case 0:
			text_top.setText("已成功代付本次代驾费");
			break;
		case 1:
			text_top.setText("已收到客户扫描付款的代驾费");
			break;
		case 2:
			text_top.setText("已收到客户APP在线支付本次代驾费");
			break;
		default:
			break;
		}
		title.setText("开票绑定");
		getTel(order);
	}

	private void onWeb(final String order,final String title,final String tax_number){
		// Request code 0 routes the result to updateViews case 0; any exception becomes null,
		// which shows the generic message.
		new BaseAsynTask(this, getActivity(), 0 ,false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.makeInvoice(order, title, tax_number);
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}
	
	
	private void getTel(final String order){
		// Request code 1 routes the result to updateViews case 1, which fills the phone field.
		new BaseAsynTask(this, getActivity(), 1 ,false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					return WebService.getTel(order);
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}
	
	@Override
	public void updateViews(int type, Object obj) {
		switch (type) {
		case 0:
			if(obj!=null){
				Message message = (Message) obj;
				// isBack marks success; the screen closes only when the invoice call succeeded,
				// otherwise the server message is shown.
				if(message.isBack()){
					finish();
				}else{
					JJApplication.showMessage(message.getMessage());
				}
			}else{
				JJApplication.showMessage();
			}
			break;
		case 1:
			if(obj!=null){
				Message message = (Message) obj;
				if(message.isBack()){
					tel.setText(message.getMessage());
				}else{
					JJApplication.showMessage(message.getMessage());
				}
			}else{
				JJApplication.showMessage();
			}
			break;
		}
	}

	@Override
	public void onAction(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.next_step) {
			// The title argument is always empty, and the field text goes in as tax_number.
			onWeb(order, "" , tel.getText().toString());
		}
	}

	@Override
	protected Context getActivity() {
		return this;
	}

}
