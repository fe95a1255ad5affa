/*
 * Shows the user's application records as a list. init sets the title and starts a background
 * fetch keyed by the stored user id. When the result arrives with request code 0 and a success
 * flag, a new adapter is built from its list and attached to the ListView. Failures and
 * unsuccessful responses leave the list empty.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.adapter.ApplyListAdapter;
import org.oblator.com.entity.ApplyList;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 申请记录
 */
@ContentView(R.layout.applyrecordlist)
public class ApplyRecordActivty extends BaseActivity implements AsyncUpdate {
	@ViewInject(R.id.list_viewid)
	private ListView list_viewid;

	@ViewInject(R.id.title_name)
	private TextView title;// 标题

	/**
	 * Static, so it outlives this screen and other classes can reach it; each successful load
	 * replaces it.
	 */
	public static ApplyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		init();
	}

	/**
	 * 初始化所有的控件
	 */
	@SuppressLint("NewApi")
	@Override
	protected void init() {
		title.setText("申请记录");
		getAmount();
	}

	/**
	 * 控件的点击事件
	 */
	@Override
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.fanhuiid://返回
			finish();
			break;
		}
	}

	/**
	 * 申请记录
	 */
	private void getAmount() {
		new BaseAsynTask(this, getActivity(), 0, false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {

					return WebService.getApply(Constant
							.getUserId(getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Exceptions are printed and become null, which updateViews ignores.
				return null;
			}
		}.execute();
	}

	@Override
	public void updateViews(int value, Object object) {
		if (object != null) {
			ApplyList applyList = (ApplyList) object;
			switch (value) {
			case 0:
				if (applyList.isBack()) {
					adapter = new ApplyListAdapter(getApplicationContext(),
							applyList.getList());
					// The invalidation is sent before the adapter is attached, so at that point it
					// reaches no list; setAdapter then draws the rows.
					adapter.notifyDataSetInvalidated();
					list_viewid.setAdapter(adapter);
				}
				break;
			}
		}
	}

	@Override
	protected Context getActivity() {
		return this;
	}

}
