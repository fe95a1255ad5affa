/*
 * Shows the rules screen and makes the top-right button visible. Taps route to three places: back
 * closes the screen, the right button opens DParticularsActivty, and pay_ opens SaveToPayActivty.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.oblator.com.R;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.therules)
public class TheRulesActivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        onTopNavigation();

        init();
    }

    @Override
    protected Context getActivity() {
        return this;
    }

    @Override
    protected void init() {
        title.setText("用单权扣取规则");
        // The right button is shown only on this screen, which is what makes the R.id.right branch
        // below reachable.
        right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // Neither forward navigation calls finish, so pressing back returns to this rules
                // screen.
                intent.setClass(this, DParticularsActivty.class);
                startActivity(intent);
                break;
            case R.id.pay_:
                intent.setClass(this, SaveToPayActivty.class);
                startActivity(intent);
                break;
        }
    }
}
