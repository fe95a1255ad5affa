/*
 * Shows the details of one withdrawal, whose id arrives in the intent extra "ID". On start it
 * requests "txdetail" with the user id and that id. The reply fills two text views line by line:
 * fixed captions in one and the matching values in the other.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.DTIXianInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现详情
 *
 */
@ContentView(R.layout.d_ti_xian_info) public class DTiXianInfoActivty
		extends BaseActivity implements AsyncUpdate {

	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.value)
	private TextView value;	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		onTopNavigation();
		init();
	}

	@Override protected void init() {
		title.setText("提现详情");
		line.setVisibility(View.VISIBLE);
		getInfo(getIntent().getStringExtra("ID"));
	}
	
	/**
	 * Task 0 returns a parsed list wrapper, or null if the request throws.
	 */
	private void getInfo(final String id) {
		new BaseAsynTask(this, getActivity(), 0, false) {
			@Override protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", Constant.getUserId(getActivity()));
					map.put("tid", id);
					return WebService.onGetLists(map,
							"txdetail",
							new TypeToken<BaseListT<DTIXianInfo>>() {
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
	 * Only task 0 exists here; a null result shows the default message.
	 */
	@Override public void updateViews(int id, Object msg) {
		if (id == 0) {
			if (msg != null) {
				@SuppressWarnings("unchecked")
				BaseListT<DTIXianInfo> base = (BaseListT<DTIXianInfo>) msg;
				if (base.isBack()) {
					name.setText("审核时间：\n金额：\n手续费：\n提现状态：\n备注：");
					// Only the first entry is shown, and the reply is expected to hold at least
					// one.
					DTIXianInfo info = base.getList().get(0);
					String status = "";
					// Status codes: 0 is processing, 1 is withdrawn, 2 is rejected, and any other
					// value is failed.
					switch (info.getType()) {
					case 0:
						status = "处理中";
						break;
					case 1:
						status = "已提现";
						break;
					case 2:
						status = "未通过";
						break;
					default:
						status = "失败";
						break;
					}
					// Values follow the caption order above; the fee is always shown as 0元, and a
					// missing remark is shown as 无.
					value.setText(info.getT_time() + "\n" + info.getMoney()
							+ "\n" + "0元" + "\n" + status + "\n"
							+ (info.getC_txt() == null ? "无" : info.getC_txt()));
				} else {
					JJApplication.showMessage(base.getMessage());
				}
			} else {
				JJApplication.showMessage();
			}
		}
	}
}
