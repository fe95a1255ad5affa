/*
 * Runs the first step of driver sign-up: the user enters a phone number, asks the server for a
 * verification code, and then submits the code for checking. The text watcher turns the code
 * button on once the phone field reaches 11 characters. A successful code request disables that
 * button and sets Constant.waitForOrderGG. The broadcast receiver then shows the seconds left out
 * of times, and at zero clears both Constant flags and re-enables the button. A confirmed code
 * opens Sj_RegisteredActivty with the phone number and closes this screen.
 */
package org.oblator.com.transaction.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.sj_code)
public class Sj_CodeActivty extends BaseActivity implements AsyncUpdate {
    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.validation)
    private EditText validation;
    /**
     * Button that requests the code; its enabled state and background are set by the text watcher,
     * a successful request and the countdown receiver.
     */
    @ViewInject(R.id.chekid)
    private Button chekid;

    /**
     * Length of the resend countdown in seconds; the receiver subtracts the elapsed seconds it is
     * sent from this value.
     */
    int times=60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        onTopNavigation();
        // Clears any elapsed count left from an earlier visit before the receiver is registered.
        Constant.waitTimeOrderGG = 0;
        //注册广播
        onIntentFilter();
        init();
        yanzheng_wenben();
    }
    /**
     * 动态注册广播接收器  订单倒计时
     * */
    private void onIntentFilter(){
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action.waitTimeOrder");
        // Registered here and unregistered in onDestroy; the two calls must stay paired for the
        // activity's lifetime.
        registerReceiver(mRefreshBroadcastReceiver, mIntentFilter);
    }
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "action.waitTimeOrder" action is handled; the filter registers nothing
            // else.
            if(intent.getAction().equals("action.waitTimeOrder")){
                long waitTimeOrder = intent.getLongExtra("wait_for_time",0);
                // Remaining seconds are 60 minus the elapsed value, so wait_for_time 15 shows
                // "剩余45秒" and 60 gives 0.
                long time = times - waitTimeOrder;
                chekid.setText("剩余"+time +"秒");
                // Only an exact zero resets the shared flags and turns the button back into a
                // "重新获取" resend button.
                if(time==0){
                    Constant.waitForOrderGG = false;
                    Constant.waitTimeOrderGG = 0;
                    chekid.setBackgroundResource(R.drawable.queding_bg);
                    chekid.setEnabled(true);
                    chekid.setText("重新获取");
                }
            }
        }
    };
    @Override
    protected Context getActivity() {
        return this;
    }

    private void getcode(){
        // The 0 passed here is the mark that updateViews switches on for the code-request result.
        new BaseAsynTask(this,getActivity(),0,false){
            @Override
            protected void onPreExecute() {
                loadingDialogShow(false);
            }
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone",username.getText().toString());

                    // Sends only the phone field to the "FSVerificationCode" call; any exception
                    // becomes a null result.
                    return WebService.onGetInfo(map,"FSVerificationCode",Message.class);

                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }
    private void isCorrect(){
        // Uses mark 1 so updateViews treats the result as the code check rather than the code
        // request.
        new BaseAsynTask(this,getActivity(),1,false){
            @Override
            protected void onPreExecute() {
                loadingDialogShow(false);
            }
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone",username.getText().toString());
                    // The server receives the phone under "phone" and the typed code under "ma".
                    map.put("ma",validation.getText().toString());

                    return WebService.onGetInfo(map,"verificationCode",Message.class);

                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int mark, Object result) {
        // Only the mark 1 success branch uses this intent.
        Intent intent = new Intent();
        // A null result casts to null without error. message is only used inside the null
        // checks, and a null result only dismisses the dialog, with no message.
        Message message = (Message) result;
        switch (mark) {
            case 0:
                onDismiss();
                if (result != null) {
                    // On success the button is disabled and waitForOrderGG is set true; the
                    // countdown broadcasts then drive the label until it reaches zero.
                    if (message.isBack()) {
                        JJApplication.showMessage(message.getMessage());
                        chekid.setEnabled(false);
                        chekid.setBackgroundResource(R.drawable.yanzhengma);
                        Constant.waitForOrderGG = true;
                    }else{
                        JJApplication.showMessage(message.getMessage());
                    }
                }
                break;
            case 1:
                onDismiss();
                if(result!=null){
                    // A confirmed code carries the phone number on as the "tel" extra, which
                    // Sj_RegisteredActivty reads in init, and finish keeps this step off the back
                    // stack.
                    if(message.isBack()){
                        intent.putExtra("tel",username.getText().toString());
                        intent.setClass(Sj_CodeActivty.this,Sj_RegisteredActivty.class);
                        startActivity(intent);
                        finish();
                    }else{
                        JJApplication.showMessage(message.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    protected void init() {
        title.setText("司机注册");
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.chekid:
                getcode();
                break;
            // Both fields must be non-empty before the code is checked; the phone is tested first,
            // so an empty phone hides the code-field message.
            case R.id.queding:
                if(username.getText().toString().equals("")){
                    JJApplication.showMessage("手机号码不能为空");
                }else if(validation.getText().toString().equals("")){
                    JJApplication.showMessage("验证码不能为空");
                } else {
                    isCorrect();
                }
                break;
        }
    }

    private void yanzheng_wenben(){
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Eleven or more characters enables the button. For example, a 10-digit entry
                // keeps it disabled with the yanzhengma background.
                if(username.getText().toString().length()>=11){
                    chekid.setEnabled(true);
                    chekid.setBackgroundResource(R.drawable.queding_bg);
                }else{
                    chekid.setEnabled(false);
                    chekid.setBackgroundResource(R.drawable.yanzhengma);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Resetting both flags and unregistering the receiver before super.onDestroy leaves no
        // running countdown state for the next screen.
        Constant.waitForOrderGG = false;
        Constant.waitTimeOrderGG = 0;
        unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }
}
