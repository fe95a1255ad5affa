/*
 * Drives the driver sign-in screen. init fills the phone and password fields from Constant and
 * shows the installed version name. onAction checks both fields before starting MyTask. MyTask
 * calls WebService.userlogin in the background; on success it rewrites the shared preferences
 * through editor with the returned user id and phone, then opens IndexActivty, and otherwise it
 * shows the server's message or a network hint. A second path through onCancel and constraint
 * sends type "0" or "1" for the stored user id and stores the returned listen status before
 * leaving this screen. editor is only created in init, so clean, MyTask and the dialog handlers
 * all rely on init having run first.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.oblator.com.R;
import org.oblator.com.entity.DriverStateInfo;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.customview.ChooseAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.util.ExitManager;
import org.oblator.com.webservice.WebService;

/**
 * 登陆页面
 */
public class LoginActivty extends BaseActivity {
    /**
     * Holds the login task started last, so onDestroy can cancel it; a second tap replaces the
     * reference without cancelling the earlier task.
     */
    MyTask mTask;
    private EditText tel, pwd;
    ChooseAlertDialog alertDialog;
    /**
     * Editor over the app's shared preferences, obtained in init; every preference write on this
     * screen goes through this one instance and its commit.
     */
    SharedPreferences.Editor editor;
    TextView banben;
    List<String> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        tel = (EditText) findViewById(R.id.usernameid);
        pwd = (EditText) findViewById(R.id.pwdid);
        banben = (TextView) findViewById(R.id.banben);
        title.setText("司机登录");
        back.setVisibility(View.GONE);
        ExitManager.getInstance().addActivity(LoginActivty.this);
        // Prefills both fields from the values Constant returns for the application context, so a
        // returning driver can sign in without typing.
        tel.setText(Constant.getUserName(getApplicationContext()));
        pwd.setText(Constant.getUserPwd(getApplicationContext()));
        editor = Constant.SharedPreferences(getActivity());
        // Reads the installed package's versionName for the version label; flag 0 asks for no
        // extra package details.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        banben.setText("当前版本:"+version);
    }

    /**
     * Removes only the four login keys and commits, leaving any other stored preferences
     * untouched.
     */
    private void clean() {
        editor.remove("user_id");
        editor.remove("user_name");
        editor.remove("password");
        editor.remove("logG_out");
        editor.commit();
    }

    @Override
    public void onAction(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.forgotpassword://忘记密码
                in.setClass(LoginActivty.this, ResetPasswordActivty.class);
                startActivity(in);
                break;
            case R.id.registered://注册
                in.setClass(LoginActivty.this, Sj_CodeActivty.class);
                startActivity(in);
                break;
            case R.id.dengluid://登陆
                // The checks run in order, so an empty phone is reported first even when the
                // password is also empty; a value of only spaces passes because the text is not
                // trimmed.
                if (tel.getText().toString().equals("")) {
                    JJApplication.showMessage("手机号不能为空");
                } else if (pwd.getText().toString().equals("")) {
                    JJApplication.showMessage("密码不能为空");
                } else {
                    loadingDialogShow(false);
                    // The field values are copied into the task at tap time, so edits made while
                    // the request is running do not change what is sent.
                    mTask = new MyTask(tel.getText().toString(), pwd.getText().toString());
                    mTask.execute();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs the login request off the main thread and handles the reply on it; a null result stands
     * for any exception raised by the call.
     */
    private class MyTask extends AsyncTask<Void, Void, DriverStateInfo> {
        String pValue, pwdValue;

        MyTask(String pValue, String pwdValue) {
            this.pValue = pValue;
            this.pwdValue = pwdValue;
        }

        @Override
        protected DriverStateInfo doInBackground(Void... params) {
            try {
                // Every login from this screen sends the third argument "0".
                return WebService.userlogin(pValue, pwdValue, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception is printed and turned into null, which onPostExecute reports as a
            // network problem.
            return null;
        }

        @Override
        protected void onPostExecute(DriverStateInfo result) {
            super.onPostExecute(result);
            onDismiss();
            if (result != null) {
                if (result.isBack()) {
                    // Android applies clear() before the puts at commit, so afterwards the
                    // preferences hold only user_id and user_name from this login; putting null
                    // for logG_out works the same as removing it. user_id takes the server's
                    // message text.
                    editor.clear();
                    editor.putString("user_id", result.getMessage());
                    editor.putString("user_name", tel.getText().toString());
                    editor.putString("logG_out", null);
                    editor.commit();
                    Constant.userid = null;// 缓存的用户ID和退出标记随重新登录清除
                    Constant.logOutIs = null;
                    Intent in = new Intent();
                    in.setClass(LoginActivty.this, IndexActivty.class);
                    startActivity(in);
                } else {
                    JJApplication.showMessage(result.getMessage());
                }
            } else {
                onDismiss();
                JJApplication.showMessage("请检查网络");
            }
            onDismiss();
        }
    }

    /**
     * Builds a two-button dialog: the left button sends type "0" and the right sends type "1" for
     * the stored user id, and each commits the editor first.
     */
    private void onCancel() {
        alertDialog = new ChooseAlertDialog(LoginActivty.this);
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.commit();
                constraint(Constant.getUserId(getApplicationContext()), "0");
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.commit();
                constraint(Constant.getUserId(getApplicationContext()), "1");
            }
        });
    }

    /**
     * Cancelling makes AsyncTask skip onPostExecute, so a request that completes after the screen
     * is gone does not start IndexActivty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    /**
     * Posts the user id and type through WebService.loginChoose. On success the reply message
     * becomes Constant.listen_status and finish() removes this screen after IndexActivty starts,
     * while the plain login path leaves LoginActivty on the back stack.
     */
    private void constraint(final String sid, final String stype) {
        new AsyncTask<Void, Void, Message>() {
            @Override
            protected Message doInBackground(Void... params) {
                try {
                    return WebService.loginChoose(sid, stype);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Message result) {
                super.onPostExecute(result);
                onDismiss();
                if (result != null) {
                    if (result.isBack()) {
                        Constant.listen_status = result.getMessage();
                        System.out.println("-----jj" + result.getMessage());
                        Intent in = new Intent();
                        in.setClass(LoginActivty.this, IndexActivty.class);
                        startActivity(in);
                        finish();
                    } else {
                        JJApplication.showMessage(result.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                onDismiss();
            }
        }.execute();
    }

    /**
     * Returns this activity; init passes it to Constant.SharedPreferences to obtain the editor.
     */
    @Override
    protected Context getActivity() {
        return LoginActivty.this;
    }
}
