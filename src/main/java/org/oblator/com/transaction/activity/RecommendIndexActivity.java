/*
 * Hosts two recommendation fragments in one container (id_content), switched by a two-button radio
 * group. The intent's "type" extra picks the starting tab: 0 selects the left tab, backed by
 * RecommendDFragment, and any other value selects the right tab, backed by RecommendCFragment.
 * setDefaultFragment relinks fragments that the fragment manager restored after recreation. The
 * radio listener creates a tab's fragment on its first selection and afterwards only hides and
 * shows them, so each keeps its view state.
 */
package org.oblator.com.transaction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.oblator.com.R;
import org.oblator.com.transaction.activity.fragment.RecommendCFragment;
import org.oblator.com.transaction.activity.fragment.RecommendDFragment;

public class RecommendIndexActivity extends BaseFragmentActivity {
	private RadioGroup radiogroup;
	private FragmentTransaction transaction;
	private Fragment recommendDFragment;
	private Fragment recommendCFragment;
	private RadioButton radio_button_left;
	private RadioButton radio_button_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_fragment);
		init();
		onListener();
	}

	@Override
	protected void init() {
		onTopNavigation();
		radiogroup = (RadioGroup) findViewById(R.id.radio_group);
		radio_button_left = (RadioButton) findViewById(R.id.radio_button_left);
		radio_button_right = (RadioButton) findViewById(R.id.radio_button_right);
		// With no "type" extra the default 0 opens the left tab.
		Intent intent = getIntent();
		title.setText("推荐-赚单得奖");
		setDefaultFragment(intent.getIntExtra("type", 0));
	}

	/**
	 * Called once from init. Both fragments are null unless the screen is recreated and the
	 * fragment manager restored them; only a tab's missing fragment is added and committed.
	 */
	private void setDefaultFragment(int type) {
		// Re-links any fragment restored after recreation, so switching tabs shows the existing
		// instance instead of adding a second one.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {// 重建时恢复的fragment
			if (fragment instanceof RecommendDFragment) {
				recommendDFragment = fragment;
			} else if (fragment instanceof RecommendCFragment) {
				recommendCFragment = fragment;
			}
		}
		transaction = getSupportFragmentManager().beginTransaction();
		if (type == 0) {
			// These checks run before onListener registers the change listener, so they set the
			// buttons without triggering a fragment switch.
			radio_button_left.setChecked(true);
			radio_button_right.setChecked(false);
			if (recommendCFragment != null) {
				transaction.hide(recommendCFragment);
			} else if (recommendDFragment == null) {
				// Example: type 0 on a fresh start finds both fields null, so only
				// RecommendDFragment is created, added and committed.
				recommendDFragment = new RecommendDFragment();
				transaction.add(R.id.id_content, recommendDFragment);
				transaction.commitAllowingStateLoss();
			}
		} else {
			radio_button_left.setChecked(false);
			radio_button_right.setChecked(true);
			if (recommendDFragment != null) {
				transaction.hide(recommendDFragment);
			} else if (recommendCFragment == null) {
				recommendCFragment = new RecommendCFragment();
				transaction.add(R.id.id_content, recommendCFragment);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onListener() {
		super.onListener();
		// The back button just closes the screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendIndexActivity.this.finish();
			}
		});
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A fresh transaction is needed each time because a transaction can be committed
				// only once.
				transaction = getSupportFragmentManager().beginTransaction();
				switch (checkedId) {
					case R.id.radio_button_left :
						if (recommendCFragment != null)
							transaction.hide(recommendCFragment);
						// Only the first selection of a tab creates its fragment; later selections
						// show the existing one.
						if (recommendDFragment == null) {
							recommendDFragment = new RecommendDFragment();
							transaction.add(R.id.id_content,
									recommendDFragment);
						} else {
							transaction.show(recommendDFragment);
						}
						break;
					case R.id.radio_button_right :
						if (recommendDFragment != null)
							transaction.hide(recommendDFragment);
						if (recommendCFragment == null) {
							recommendCFragment = new RecommendCFragment();
							transaction.add(R.id.id_content,
									recommendCFragment);
						} else {
							transaction.show(recommendCFragment);
						}
						break;
				}
				transaction.commit();
			}
		});
	}
}
