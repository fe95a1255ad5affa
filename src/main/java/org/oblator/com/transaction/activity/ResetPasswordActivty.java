/*
 * Password-reset first step: the user passes a picture check to request an SMS code for a phone
 * number, then submits the number and the code. A successful check hands the number to
 * DetermineResetPasswordActivty as "usertel". Network calls run in AsyncTasks, where a thrown
 * exception becomes a null Message reported as a network error. The request-code button is
 * unclickable until the phone field reaches 11 characters.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.BPUtil;
import org.oblator.com.webservice.WebService;

public class ResetPasswordActivty extends BaseActivity {
    private EditText user, verificationcode, code;
    private Button Verifybt;
    ImageView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpassword);
        init();
    }


    @Override
    protected Context getActivity() {
        return this;
    }

    @Override
    protected void init() {
        user = (EditText) findViewById(R.id.usernameid);
        verificationcode = (EditText) findViewById(R.id.validation);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        Verifybt = (Button) findViewById(R.id.chekid);
        title_name.setText("重置密码");
        TextView rigth = (TextView) findViewById(R.id.rigth);
        rigth.setVisibility(View.GONE);
        view = (ImageView) findViewById(R.id.yma);
        view.setImageBitmap(BPUtil.getinstance().createBitmap());
        code = (EditText) findViewById(R.id.gsalidation);
        // The button stays unclickable until the watcher set up by yanzheng_wenben sees at least
        // 11 characters.
        Verifybt.setClickable(false);
        yanzheng_wenben();
    }

    @Override
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.chekid://验证码
                // Only the picture code is checked here; the phone number is sent as typed. A
                // match needs an exact, case-sensitive equality after trimming.
                String iscode=code.getText().toString().trim();
                if(iscode.equals("")){
                    JJApplication.showMessage("图形验证不能为空");
                }else {
                    if(iscode.equals(BPUtil.getinstance().getCode())){
                        getveriFication(user.getText().toString());
                    }else {
                        JJApplication.showMessage("请输入正确的图形验证码");
                    }
                }
                break;
            case R.id.quedingid://确定
                if (user.getText().toString().equals("")) {
                    JJApplication.showMessage("手机号不能为空");
                } else if (verificationcode.getText().toString().equals("")) {
                    JJApplication.showMessage("验证码不能为空");
                } else {
                    // The loading dialog opens before determine runs, and onDismiss in its
                    // onPostExecute closes it.
                    loadingDialogShow(false);
                    determine(user.getText().toString(),verificationcode.getText().toString());
                }
                break;
            case R.id.fanhuiid://返回
                finish();
                break;
            case R.id.yma://图形验证
                // this.view is needed because the parameter named view hides the ImageView field.
                this.view.setImageBitmap(BPUtil.getinstance().createBitmap());
                break;
        }
    }

    private void yanzheng_wenben() {
        //自定义文本监听接口，实时判断输入的内容
        user.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reaching 11 characters makes the button clickable and gives it the active
                // background. This watcher has no branch for shorter input.
                if (user.getText().toString().length() >= 11) {

                    Verifybt.setClickable(true);
                    Verifybt.setBackgroundResource(R.drawable.queding_bg);
                }
            }

        });
    }

    private void getveriFication(final String num) {

        new AsyncTask<Void, Void, Message>() {
            @Override
            protected Message doInBackground(Void... voids) {
                Message message = null;
                try {
                    // A Message with isBack true means the SMS was sent; otherwise its text is the
                    // server's reason.
                    message = WebService.valiDation(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return message;
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (message != null) {
                    if (message.isBack()) {
                        Verifybt.setBackgroundResource(R.drawable.yanzhengma);
                        JJApplication.showMessage("请注意查看短信");
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
            }
        }.execute();
    }

    /**
     * Checks the SMS code for the phone number on the server. The next screen opens only when the
     * result's isBack is true.
     */
    private void determine(final String username, final String chk) {

        new AsyncTask<Void, Void, Message>() {
            @Override
            protected Message doInBackground(Void... voids) {
                Message message = null;
                try {
                    message = WebService.getfindvalidation(username,chk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return message;
            }
            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (message != null) {
                    // onDismiss is called on both paths so the loading dialog never stays open.
                    onDismiss();
                    if (message.isBack()) {
                        // finish only schedules closing, so the phone field can still be read for
                        // the intent. Closing this screen first means back from the next screen
                        // does not return here.
                        finish();
                        Intent in=new Intent();
                        in.putExtra("usertel", user.getText().toString());
                        in.setClass(ResetPasswordActivty.this,DetermineResetPasswordActivty.class);
                        startActivity(in);

                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    onDismiss();
                    JJApplication.showMessage("请检查网络");
                }
            }
        }.execute();
    }

}
