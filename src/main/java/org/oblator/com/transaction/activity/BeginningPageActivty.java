/*
 * Start screen where the user picks a role: kehu stores "1" in Constant.sj_or_kh and opens
 * KHActivity, leaving this screen on the back stack, while siji stores "0", opens the login screen
 * and finishes this one.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.oblator.com.R;
import org.oblator.com.util.Constant;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.beginning_page)
public class BeginningPageActivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Binds the shared title-bar views after injection has set the content view; init itself
        // does nothing here.
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {

    }


    @Override
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.kehu:
                Constant.sj_or_kh = "1";
                intent.setClass(this, KHActivity.class);
                startActivity(intent);

                break;
            case R.id.siji:
                Constant.sj_or_kh = "0";
                intent.setClass(this, LoginActivty.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }

}
