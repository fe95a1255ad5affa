/*
 * Shows the downwind-order layout and offers one action: the view with id quxiaoid closes the
 * screen, while any other view passed to onAction is ignored.
 */
package org.oblator.com.transaction.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.oblator.com.R;

/**
 * 界面名称 ：DownwindSingleActivty 功能： 顺风单Activity
 */

public class DownwindSingleActivty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downwindsingle);
    }

    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.quxiaoid:
                finish();
                break;
            default:
                break;
        }
    }
}
