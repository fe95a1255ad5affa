/*
 * Shows a static screen from the gongzhonghao layout, which closes only when the quxiaoid view is
 * tapped.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.oblator.com.R;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 类说明：关注公众号
 */
@ContentView(R.layout.gongzhonghao)
public class GongZongHaoActivty extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()){
            case R.id.quxiaoid:
                finish();
                break;
        }
    }

    /**
     * There is nothing to set up, since the screen shows no data, and onCreate does not call init.
     */
    @Override
    protected void init() {

    }
    @Override
    protected Context getActivity() {
        return this;
    }
}
