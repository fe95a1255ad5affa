/*
 * A screen with a title bar and two fragments that a radio group switches inside R.id.id_content.
 * setDefaultFragment runs once in onCreate to show or add the first fragment. Each radio change
 * then opens a new transaction that hides the other fragment, shows or adds the chosen one, and
 * updates the usage label.
 */
package org.oblator.com.transaction.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.oblator.com.R;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.orderright)
public class OrderRigthActivty extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.radio_group)
    private RadioGroup group;
    /**
     * Read by both setDefaultFragment and onCheckedChanged to choose between adding a fragment and
     * showing or hiding one already present.
     */
    private Fragment indexFragment, mapFragment;
    /**
     * Holds the most recent transaction; each method begins a fresh one because a transaction
     * cannot be committed twice.
     */
    FragmentTransaction transaction;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.right)
    private TextView right;
    @ViewInject(R.id.shiyong)
    private TextView shiyong;
    @ViewInject(R.id.line)
    private ImageView line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册xUtils
        x.view().inject(this);
        //设置默认选项
        setDefaultFragment();
        //监听
        group.setOnCheckedChangeListener(this);
        title_name.setText("用单权");
        right.setText("明细");
        right.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    /**
     * 设置默认选项
     */
    private void setDefaultFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        if (indexFragment != null) {
            transaction.show(indexFragment);
        } else {
            transaction.add(R.id.id_content, indexFragment);
        }
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        /**
         * 每次切换时开启新的事务
         */
        transaction = getSupportFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.radio_button1:
                // The usage label follows the selected button: registration area for the first,
                // purchase area for the second.
                shiyong.setText("限注册地使用");
                if (mapFragment != null) {
                    transaction.hide(mapFragment);
                }
                if (indexFragment == null) {
                    transaction.add(R.id.id_content, indexFragment);
                } else {
                    transaction.show(indexFragment);
                }
                break;
            case R.id.radio_button2:
                shiyong.setText("限购买地使用");
                if (indexFragment != null) {
                    transaction.hide(indexFragment);
                }
                if (mapFragment == null) {
                    transaction.add(R.id.id_content, mapFragment);
                } else {
                    transaction.show(mapFragment);
                }
                break;
        }
        // Commits the hide and show or add steps together, so both fragments change in one step.
        transaction.commit();
    }

    /**
     * Only the back view is handled, and it closes the screen; clicks from other ids do nothing
     * here.
     */
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
