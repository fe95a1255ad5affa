/*
 * Order-statistics menu whose rows depend on Constant.utype. When utype is 1 only the dispatch row
 * stays, together with its label from the layout. Any other value shows every row and relabels the
 * dispatch row "我的派单". onAction opens the screen for the tapped row.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.util.Constant;

/**
 * 订单中心
 * 
 * 
 */

public class OrderCenterActivty extends BaseActivity {

	RelativeLayout zongdingdan, mydingdan;
	TextView xian_1,xian_2,paidan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanzhongxin);
		init();

	}

	@Override
	protected void init() {
		onTopNavigation();
		title.setText("订单统计");
		right.setVisibility(View.GONE);
		line.setVisibility(View.VISIBLE);
		zongdingdan = (RelativeLayout) findViewById(R.id.zongdingdan);
		mydingdan = (RelativeLayout) findViewById(R.id.mydingdan);
		xian_1 = (TextView) findViewById(R.id.xian_1);
		xian_2 = (TextView) findViewById(R.id.xian_2);
		paidan = (TextView) findViewById(R.id.paidan);
		// For utype 1 both summary rows and their two divider views are hidden.
		if(Constant.utype ==1){
			zongdingdan.setVisibility(View.GONE);
			mydingdan.setVisibility(View.GONE);
			xian_1.setVisibility(View.GONE);
			xian_2.setVisibility(View.GONE);
		}else{
			paidan.setText("我的派单");
		}
	}

	@Override
	public void onAction(View view) {
		// A new Intent is made for each click; for ids not listed it is left unused.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zongdingdan:
			intent.setClass(OrderCenterActivty.this, MyzongdingdanActivty.class);
			startActivity(intent);
			break;
		case R.id.mydingdan:
			intent.setClass(OrderCenterActivty.this, MyDingDanActivty.class);
			startActivity(intent);
			break;
		// The dispatch row's click id is mypaidanid, which is separate from the paidan label
		// relabelled in init.
		case R.id.mypaidanid:
			intent.setClass(OrderCenterActivty.this, MySendSingleActivty.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected Context getActivity() {
		return this;
	}

}
