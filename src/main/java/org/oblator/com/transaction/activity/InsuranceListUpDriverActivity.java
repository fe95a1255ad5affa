/*
 * Shows six driver document photos for the current order and tracks which of them have been
 * uploaded. A background web-service call reports which photos already exist, and updateViews
 * rebuilds the static Constant.driverPhotoList from that reply. The list is shared with
 * ImageUpAdapter. Tapping a row opens InsuranceImageUpActivity for that photo, and
 * onActivityResult writes the returned state back into the same row. The next-step button closes
 * the screen only once every row is marked.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import org.oblator.com.R;
import org.oblator.com.adapter.ImageUpAdapter;
import org.oblator.com.entity.Accident;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.Driver;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InsuranceListUpDriverActivity extends BaseActivity implements
		AsyncUpdate {

	@ViewInject(R.id.list_view)
	private ListView list_view;
	@ViewInject(R.id.next_step)
	private Button next_step;

	private ImageUpAdapter adapter;

	/**
	 * Labels are parallel to imageKey and to the rows of Constant.driverPhotoList, so index i means the
	 * same photo in all three.
	 */
	private String value[] = new String[] { "驾驶证正本", "驾驶证副本", "行驶证正面",
			"行驶证背面", "驾驶员身份证正面", "驾驶员身份证背本" };

	private String[] imageKey = new String[] { "jiashizheng1", "jiashizheng2",
			"xingshizheng1", "xingshizheng2", "shenfenzheng1", "shenfenzheng2" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are injected before init, because updateViews later binds the adapter to
		// list_view.
		setContentView(R.layout.activity_list);
		x.view().inject(this);
		onTopNavigation();
		init();
		onListener();
	}

	@Override
	protected void init() {
		title.setText("司机照片上传");
		onGetList();
	}

	/**
	 * 获取上传照片返回数据
	 */
	private void onGetList() {
		new BaseAsynTask(this, this, 0, false) {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					// The order id is read from shared preferences under "order_id". Any exception
					// returns null, and updateViews then builds six unmarked rows.
					return WebService.onGetInsurance(
							Constant.SharedPreferences(InsuranceListUpDriverActivity.this.getActivity(),
									"order_id"), "sjimgtype");
				} catch (Exception e) {
					return null;
				}
			}
		}.execute();
	}

	@Override
	protected void onListener() {
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(InsuranceListUpDriverActivity.this,
						InsuranceImageUpActivity.class);
				// position indexes imageKey and driverPhotoList together, so the six rows built in
				// updateViews must be in place before a click is handled.
				intent.putExtra("POSITION", position);
				intent.putExtra("IMAGE_KEY", imageKey[position]);
				intent.putExtra("TITLE", Constant.driverPhotoList.get(position)
						.getDeclare());
				startActivityForResult(intent, 0);
			}
		});
		super.onListener();
	}

	@Override
	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next_step:// 进入下一步
			// The loop stops at the first photo not yet added, so the claim ends only when
			// all six are marked.
			for (int i = 0; i < 6; i++) {
				if (!Constant.driverPhotoList.get(i).isState()) {
					JJApplication.showMessage("请添加完整的个人信息！");
					break;
				}
				// Reached only after items 0 to 4 have passed: the claim is complete.
				if (i == 5 && Constant.driverPhotoList.get(5).isState()) {// 完成
					JJApplication.showMessage("资料已全部上传");
					finish();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is used as the row index, so the photo screen must return the POSITION it was
		// given; a result of 2 updates the third label's row. A missing ITEM_STATE reads as false
		// and unmarks the row.
		if (requestCode == 0 && data != null) {
			Accident photo = Constant.driverPhotoList.get(resultCode);
			photo.setState(data.getBooleanExtra("ITEM_STATE", false));
			// The same object is stored back, so the adapter sees the change after
			// notifyDataSetChanged.
			Constant.driverPhotoList.set(resultCode, photo);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateViews(int type, Object data) {
		switch (type) {
		case 0:
			if (data != null) {
				BaseListT baseListT = (BaseListT) data;
				// On a successful reply, row i is marked added only if the i-th returned Driver
				// has key "1"; keys 1,0,1,0,0,0 mark rows 0 and 2. The returned list must hold at
				// least six entries.
				if (baseListT.isBack()) {
					// Clearing first stops repeated loads from doubling the shared static list.
					Constant.driverPhotoList.clear();
					for (int i = 0; i < value.length; i++) {
						Accident photo = new Accident();
						photo.setDeclare(value[i]);
						if (((Driver) baseListT.getList().get(i)).getKey()
								.equals("1")) {
							photo.setState(true);
						}
						Constant.driverPhotoList.add(photo);
					}
				} else {
					// An unsuccessful reply leaves every row in the default state that Accident
					// gives it.
					Constant.driverPhotoList.clear();
					for (int i = 0; i < value.length; i++) {
						Accident photo = new Accident();
						photo.setDeclare(value[i]);
						Constant.driverPhotoList.add(photo);
					}
				}
			} else {
				Constant.driverPhotoList.clear();
				for (int i = 0; i < value.length; i++) {
					Accident photo = new Accident();
					photo.setDeclare(value[i]);
					Constant.driverPhotoList.add(photo);
				}
			}
			// A new adapter is bound on each load, and onActivityResult relies on it to redraw
			// changed rows.
			adapter = new ImageUpAdapter(Constant.driverPhotoList, getActivity());
			list_view.setAdapter(adapter);
			break;
		}
	}

	@Override
	protected Context getActivity() {
		return this;
	}
}
