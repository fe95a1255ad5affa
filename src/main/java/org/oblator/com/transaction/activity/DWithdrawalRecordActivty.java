/*
 * Lists the signed-in user's withdrawals. On start it requests "tixianlist" with the user id and,
 * when the reply succeeds, puts the returned list into a DWithdrawalAdapter. Tapping a row opens
 * DTiXianInfoActivty with that row's t_id. A failed reply or a null result shows a message
 * instead.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.DWithdrawalAdapter;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.DWithdrawalInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现记录
 *
 */
@ContentView(R.layout.public_list) public class DWithdrawalRecordActivty
		extends BaseActivity implements AsyncUpdate {

	@ViewInject(R.id.list_view)
	private ListView list_view;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	@SuppressLint("NewApi") @Override protected void init() {
		title.setText("提现记录");
		line.setVisibility(View.VISIBLE);
		onGetList();
		// The listener is registered right away, but rows only exist once updateViews has set the
		// adapter.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), DTiXianInfoActivty.class);
				// The extra key "ID" must match the key DTiXianInfoActivty reads; the item is cast
				// to DWithdrawalInfo, the type the adapter is built from.
				intent.putExtra("ID", ((DWithdrawalInfo)list_view.getAdapter().getItem(position)).getT_id());
				startActivity(intent);
			}
		});
	}
	
	private void onGetList() {
		// Task 0 returns a parsed list wrapper, or null if the request throws.
		new BaseAsynTask(this, getActivity(), 0, false) {
			@Override protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", Constant.getUserId(getActivity()));
					return WebService.onGetLists(map,
							"tixianlist",
							new TypeToken<BaseListT<DWithdrawalInfo>>() {
							}.getType());
				} catch (Exception e) {

				}
				return null;
			}
		}.execute();
	}

	@Override protected Context getActivity() {
		return this;
	}

	@Override public void onAction(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	/**
	 * Only task 0 exists. On success the whole adapter is replaced, and otherwise the server
	 * message or the default message is shown.
	 */
	@Override public void updateViews(int id, Object msg) {
		if (id == 0) {
			if (msg != null) {
				@SuppressWarnings("unchecked")
				BaseListT<DWithdrawalInfo> base = (BaseListT<DWithdrawalInfo>) msg;
				if (base.isBack()) {
					list_view.setAdapter(new DWithdrawalAdapter(base.getList(), getActivity()));
				} else {
					JJApplication.showMessage(base.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
		}
	}
}
