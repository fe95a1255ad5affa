/*
 * Shows the driver's available order rights and the related texts, and links to screens that
 * explain, detail, recommend, buy and list them by city. The data reloads from "danquaninfo" in
 * onResume, so it also refreshes when the user comes back from one of those screens. updateViews
 * fills the six text views, or shows the server's message or a network message.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.DqHomepageInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 使用单权界面
 * 
 */
@ContentView(R.layout.newusechanquan)
public class New_UseChanQuanActivty extends BaseActivity implements AsyncUpdate {

	@ViewInject(R.id.keyongdan) private TextView keyongdan;
	@ViewInject(R.id.tuijian_one)private TextView tuijian_one;
	@ViewInject(R.id.tuijian_two)private TextView tuijian_two;
	@ViewInject(R.id.instructionsone) private TextView instructionsone; // 第一步
	@ViewInject(R.id.instructionstwo)private TextView instructionstwo;
	@ViewInject(R.id.instructionsthree)private TextView instructionsthree;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        onTopNavigation();
        init();

    }

    @Override
    protected void init() {
        title.setText("用单权");
        // The right-hand top button leads to the usage-details screen (case R.id.right in
        // onAction).
        right.setVisibility(View.VISIBLE);
        right.setText("使用明细");
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first creation, so the counts are refreshed each time
		// the screen becomes visible.
		chanQuanHomepage();
	}

	@Override
    protected Context getActivity() {
        return this;
    }

    @Override
    public void onAction(View view) {
        // A new Intent is made for each click; for ids not listed it is simply left unused.
        Intent intent = new Intent();
        switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ljie:
			intent.setClass(New_UseChanQuanActivty.this, WebViewActivity.class);
			// The page path is appended to the Constant.url base and opened in WebViewActivity.
			intent.putExtra("URL", Constant.url+"/yongdanquan.aspx");
			startActivity(intent);
			break;
		case R.id.right:
			intent.setClass(New_UseChanQuanActivty.this, DParticularsActivty.class);
			startActivity(intent);
			break;
		case R.id.zjone:
			intent.setClass(New_UseChanQuanActivty.this, RecommendIndexActivity.class);
			// zjone and zjtwo open the same screen and differ only in this "type" extra, 0 or 1.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.zjtwo:
			intent.setClass(New_UseChanQuanActivty.this, RecommendIndexActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.pay_:
			intent.setClass(New_UseChanQuanActivty.this, SaveToPayActivty.class);
			startActivity(intent);
			break;
		case R.id.chakan:
			intent.setClass(New_UseChanQuanActivty.this, City_UseChanQuanActivty.class);
			startActivity(intent);
			break;
		}
    }

    /** 单权首页 */
    private void chanQuanHomepage(){
		
		// Task id 0 sends the result to case 0 of updateViews; any exception during the call
		// returns null.
		new BaseAsynTask(New_UseChanQuanActivty.this, getActivity(),
				0, false) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("sid", Constant.getUserId(getApplicationContext()));
					return WebService.onGetInfo(map,
							"danquaninfo",
							DqHomepageInfo.class);

				} catch (Exception e) {
					return null;
				}

			}

			@Override
			protected void onPreExecute() {
				New_UseChanQuanActivty.this.loadingDialogShow(false);
			}
		}.execute();
		
	}

	@Override
	public void updateViews(int taskId, Object object) {
		switch (taskId) {
		case 0:
			// The dialog is dismissed before the result is checked, so it closes on every outcome.
			onDismiss();
			DqHomepageInfo info = (DqHomepageInfo) object;
			if (info != null) {
				if (info.isBack()) {
					keyongdan.setText(info.getKeyong());
					tuijian_one.setText(info.getSiji());
					tuijian_two.setText(info.getKehu());
					instructionsone.setText(info.getTxt1());
					instructionstwo.setText(info.getTxt2());
					instructionsthree.setText(info.getTxt3());
				} else {
					// isBack false means the server answered, so its own message is shown and the
					// fields keep their previous text.
					JJApplication.showMessage(info.getMessage());
				}
			} else {
				// A null result comes from a failed call or an exception and is reported as a
				// network problem.
				JJApplication.showMessage("请检查网络");
			}

			break;
		}
	}
}
