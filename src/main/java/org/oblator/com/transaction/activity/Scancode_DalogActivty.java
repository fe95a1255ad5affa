/*
 * Shows a dialog-style page whose only action is the cancel button, which closes it; touches that
 * no view handles are consumed without effect.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.oblator.com.R;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 页面名称： 扫码 页面
 */
@ContentView(R.layout.scancode_dalog)
public class Scancode_DalogActivty extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.quxiaoid:
                finish();
                break;
            default:
               return;
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Returning true without calling super skips Activity's default handling, which finishes the
      // page on an outside touch when its window is set to close that way.
      return true;
    }
}
