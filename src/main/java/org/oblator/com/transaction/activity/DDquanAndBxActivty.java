/*
 * Shows a menu with two rows and starts a separate activity for each: one for usage-right fees,
 * one for insurance service.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.oblator.com.R;

/**
 * @ClassName DDquanAndBxActivty
 * @Description 功能费和保险
 * 
 */
public class DDquanAndBxActivty extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_dquan_baoxian);
		onTopNavigation();
		init();
	}

	@Override
	protected void init() {
		title.setText("功能费和保险");
		line.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAction(View v) {
		// Only the back button and the two rows are handled; other views do nothing.
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.dan_quan_linear) {
			intent.setClass(getActivity(), New_UseChanQuanActivty.class);
			startActivity(intent);
		} else if (id == R.id.bao_xian_linear) {
			intent.setClass(getActivity(), DBaoXianServiceActivty.class);
			startActivity(intent);
		}

	}
	

	@Override
	protected Context getActivity() {
		return this;
	}
}
