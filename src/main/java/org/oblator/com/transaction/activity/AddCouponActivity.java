/*
 * Screen for adding a coupon by code. The user types a code, shown in uppercase; the next-step
 * button is enabled only while the field is non-empty. Pressing it sends the uppercased code and
 * the stored user id to the web service on a background task. The result returns through
 * updateViews under request code 0. The server's message is always shown, and the screen closes
 * only when the server reports success.
 */
package org.oblator.com.transaction.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Uppercase;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加抵用券
 */
@ContentView(R.layout.add_coupon)
public class AddCouponActivity extends BaseActivity implements AsyncUpdate {

    /**
     * Code input; filled in by the xUtils injection in onCreate, so it is null until that runs.
     */
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.next_step)
    private Button next_step;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, because init touches edit and next_step.
        x.view().inject(this);
        onTopNavigation();
        init();
    }


    @Override
    protected void init() {
        title.setText("添加抵用券");
        // The transformation only changes what is displayed, so the stored text can still be
        // lowercase.
        edit.setTransformationMethod(new Uppercase());//将输入的小写字母变成大写
        // Until the first edit, the button keeps whatever enabled state and background the layout
        // gives it.
        yanzheng_wenben();

    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_step:
                // The code is uppercased again here because the field's real text may still hold
                // lowercase letters; typing "ab12" sends "AB12".
                String couponCode = edit.getText().toString().toUpperCase();
                getCoupons(couponCode);
                break;
        }
    }

    /**
     * 添加抵用券
     */
    private void getCoupons(final String couponCode) {
        // Request code 0 here is the value that updateViews switches on.
        new BaseAsynTask(this, getActivity(), 0, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return WebService.getCouponsAdd(
                            Constant.getUserId(getApplicationContext()), couponCode);
                } catch (Exception e) {
                    // A null result on any failure makes updateViews do nothing, so the user sees
                    // no message for network errors.
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int value, Object object) {
        // The object returned by getCouponsAdd is assumed to be a Message; any other type would
        // make this cast fail.
        if (object != null) {
            Message message = (Message) object;
            switch (value) {
                case 0:
                    // isBack is the server's success flag; on failure the message is shown but the
                    // screen stays open so the code can be edited.
                    if (message.isBack()) {
                        JJApplication.showMessage(message.getMessage());
                        finish();
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }


    /**
     * 验证文本 是否填完
     */
    private void yanzheng_wenben() {
        edit.addTextChangedListener(new TextWatcher() {//监听activityd的控件中的内容 是否发生改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A single character is enough to enable the button; clearing the field disables
                // it and greys it out again.
                if (edit.getText().toString().length() >= 1) {
                    next_step.setEnabled(true);
                    next_step.setBackgroundResource(R.drawable.queding_bg);
                } else {
                    next_step.setEnabled(false);
                    next_step.setBackgroundResource(R.drawable.queding_gray);
                }

            }
        });

    }
}
