/*
 * Loads and shows the user's city list. On each onResume a background request keyed by the stored
 * user id starts, and BaseAsynTask reports its result back through updateViews with tag 0. That
 * handler closes the loading dialog, then either binds a City_Adapter or shows a message. The add
 * button opens SingleChargeActivty, and because the list reloads on every resume, returning from
 * there refreshes it.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.City_Adapter;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.City_listInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市单权
 * 
 */
@ContentView(R.layout.cityusechanquan)
public class City_UseChanQuanActivty extends BaseActivity implements
		AsyncUpdate {
	@ViewInject(R.id.list_view)
	private ListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// x.view().inject applies the @ContentView layout and fills list_view, so it has to run
		// before onTopNavigation and init, which work with views.
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	@Override
	protected void init() {
		title.setText("城市单权");
	}

	@Override
	public void onAction(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			intent.setClass(getApplicationContext(), SingleChargeActivty.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Request tag 0: the result goes to updateViews with type 0. An exception becomes a null
	 * result, which is shown with the generic message.
	 */
	private void onCityList() {
		new BaseAsynTask(City_UseChanQuanActivty.this, getActivity(), 0, false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> values = new HashMap<String, Object>();
					values.put("sid", Constant.getUserId(getActivity()));
					return WebService.onGetLists(values, "citydqlist",
							new TypeToken<BaseListT<City_listInfo>>() {
							}.getType());
				} catch (Exception e) {
					return null;
				}

			}

			@Override
			protected void onPreExecute() {
				loadingDialogShow(false);
			}
		}.execute();
	}

	@Override
	public void updateViews(int type, Object result) {
		switch (type) {
		case 0:
			onDismiss();
			// A null result means the request threw. A non-null result whose isBack() is false
			// carries the server's message instead of a list.
			if (result != null) {
				BaseListT returnInfo = (BaseListT) result;
				if (returnInfo.isBack()) {
					list_view.setAdapter(new City_Adapter(returnInfo.getList(),
							getActivity()));
				} else {
					JJApplication.showMessage(returnInfo.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list each time the screen comes
		// back to the front, for example after SingleChargeActivty closes.
		onCityList();
	}

	@Override
	protected Context getActivity() {
		return City_UseChanQuanActivty.this;
	}

}
