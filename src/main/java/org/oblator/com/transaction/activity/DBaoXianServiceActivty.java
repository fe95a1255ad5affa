/*
 * Lists insurance service options for the signed-in user. Each onResume fetches a DBaoxianModel
 * with request id 0. updateViews stores it in model, fills the membership status lines when
 * isbuybaoxian is set, and binds the option list. Tapping a row passes that option and its
 * position to DBaoXianServiceInfoActivty.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.DBaoXianServiceAdapter;
import org.oblator.com.entity.DBaoXianInfo;
import org.oblator.com.entity.DBaoxianModel;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;

/**
 * 保险服务列表
 * 
 */
public class DBaoXianServiceActivty extends BaseActivity implements
		AsyncUpdate {
	private ListView list_view;
	private TextView state,state_info;
	/**
	 * Holds the last response. It stays null until the first request returns, and the item-click
	 * handler reads options from it.
	 */
	private DBaoxianModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_baoxian_service);
		onTopNavigation();
		init();
	}

	@Override
	protected void onResume() {
		// The request starts before super.onResume, so each return to this screen fetches fresh
		// status, including after the detail screen closes.
		onGet();
		super.onResume();
	}

	@Override
	protected void init() {
		title.setText("保险");
		line.setVisibility(View.VISIBLE);
		state = (TextView) findViewById(R.id.state);
		state_info = (TextView) findViewById(R.id.state_info);
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards taps that arrive before any response. position indexes the same list
				// handed to the adapter, so tapping the third row opens the third option.
				if (model != null && model.getBaoxian_list() != null) {
					startActivity(position,model.getBaoxian_list().get(position));
				}

			}
		});
	}

	private void onGet() {
		// No loading dialog is shown for this request; its result arrives as id 0.
		new BaseAsynTask(DBaoXianServiceActivty.this, getActivity(), 0, false){

			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("sid",
							Constant.getUserId(getApplicationContext()));
					return WebService.onGetInfo(values,
							"getsijibxinfo", DBaoxianModel.class);
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}

	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	private void startActivity(int index, DBaoXianInfo info){
		Intent intent=new Intent();
		intent.setClass(getActivity(), DBaoXianServiceInfoActivty.class);
		// The detail screen reads the option back from the "value" extra as a Serializable, so
		// DBaoXianInfo has to stay serializable.
		intent.putExtra("value", info);
		intent.putExtra("type", index);
		startActivity(intent);
	}
	@Override
	public void updateViews(int id, Object result) {
		switch (id) {
		case 0:
			if (result != null) {
				model = (DBaoxianModel) result;
				// When the user has not bought, the two status lines keep whatever text the layout
				// gives them.
				if(model.isbuybaoxian){
				state.setText("保险会员服务功能"+model.getEndtime()+"到期");
				state_info.setText("已获得60万保障");
				}
				list_view.setAdapter(new DBaoXianServiceAdapter(model
						.getBaoxian_list(), getActivity()));
			} else {
				JJApplication.showMessage();
			}
			break;
		}
	}

	@Override
	protected Context getActivity() {
		return DBaoXianServiceActivty.this;
	}

}
