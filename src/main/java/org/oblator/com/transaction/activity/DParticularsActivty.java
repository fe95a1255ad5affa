/*
 * Lists usage-right details for the current user: on start it requests "danquanlist" with the user
 * id as "sid", and when the reply succeeds it binds the returned items to the list view through
 * DDQparticularsAdapter. A failed reply shows its message, and a null result, which any exception
 * in the request produces, shows the generic one.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.DDQparticularsAdapter;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.DQdetails;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用单权详情
 * @ClassName DParticularsActivty
 * 
 */
@ContentView(R.layout.public_list)
public class DParticularsActivty extends BaseActivity implements AsyncUpdate {

	@ViewInject(R.id.list_view)
	private ListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	@SuppressLint("NewApi")
	@Override
	protected void init() {
		title.setText("用单权详情");
		line.setVisibility(View.VISIBLE);
		onGetList();
	}

	/**
	 * onGetList获取列表报文
	 */
	private void onGetList() {
		new BaseAsynTask(this, getActivity(), 0, false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// The only parameter sent is "sid", taken from Constant for this activity's
					// context.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", Constant.getUserId(DParticularsActivty.this.getActivity()));
					// The anonymous TypeToken subclass keeps the generic type
					// BaseListT<DQdetails>, which WebService.onGetLists receives for parsing the
					// reply.
					Type type = new TypeToken<BaseListT<DQdetails>>() {
					}.getType();
					return WebService.onGetLists(map, "danquanlist", type);
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}

	@Override
	public void onAction(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void updateViews(int type, Object obj) {
		// Only request code 0 is issued by this screen, so other codes are ignored.
		if (type == 0) {
			if (obj != null) {
				// The cast matches the type token passed in onGetList; a different token would
				// fail here at runtime.
				BaseListT<DQdetails> list_t = (BaseListT<DQdetails>) obj;
				if (list_t.isBack()) {
					DDQparticularsAdapter adapter = new DDQparticularsAdapter(list_t.getList(),
							getActivity());
					list_view.setAdapter(adapter);
				} else {
					JJApplication.showMessage(list_t.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
		}
	}

	@Override
	protected Context getActivity() {
		return this;
	}
}
