/*
 * Registration screen: the user types a phone number, passes a picture check to request an SMS
 * code, then submits the phone number, SMS code, password, name and a licence number together with
 * the province and city from Constant.getLocation(). The request-code button becomes clickable
 * only once the phone field holds at least 11 characters, which the watcher set up in init
 * enforces. Both network calls run in AsyncTasks, and onPostExecute reports each Message result on
 * the UI thread; a null result means the call threw. On success the returned message text is saved
 * as user_id in shared preferences and the index screen opens.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.util.BPUtil;
import org.oblator.com.util.Constant;
import org.oblator.com.util.ExitManager;
import org.oblator.com.webservice.WebService;

public class RegiSteredActivty extends BaseActivity {
    private EditText user, verificationcode, name, license, code;
    private static final String PREFS_NAME = "user";
    private Button Verifybt;
    CheckBox box;
    /**
     * Accepts exactly 18 characters: a digit 1-9, five digits, a year from 1900 to 2010 (19xx,
     * 200x or 2010), a month 01-12, a day 01-31, three digits, then a digit or x/X. That is
     * 1+5+4+2+2+3+1 = 18.
     */
    String idNumberRegex = "^[1-9][0-9]{5}(19[0-9]{2}|200[0-9]|2010)(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$";
    ImageView view;
    private EditText pwd;
    /**
     * city receives the province and area receives the city from the location object; both become
     * empty strings when no location is available.
     */
    String city,area;//省与市

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered);
        // init looks views up by id, so it has to run after setContentView has inflated the
        // layout.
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
        Verifybt = (Button) findViewById(R.id.chekid);
        pwd = (EditText) findViewById(R.id.pwdid);
        ((TextView) findViewById(R.id.title_name)).setText("注册");
        TextView left = (TextView) findViewById(R.id.left);
        TextView right_text = (TextView) findViewById(R.id.right_text);
        box = (CheckBox) findViewById(R.id.chek);
        name = (EditText) findViewById(R.id.nameid);
        license = (EditText) findViewById(R.id.licenseid);
        view = (ImageView) findViewById(R.id.yma);
        // A picture is drawn at start-up so the picture check can be passed before the user taps
        // the image.
        view.setImageBitmap(BPUtil.getinstance().createBitmap());
        code = (EditText) findViewById(R.id.gsalidation);
        box.setOnClickListener(new mybox());
        left.setVisibility(View.GONE);
        right_text.setVisibility(View.GONE);
        // The button stays unclickable until the phone watcher sees at least 11 characters.
        Verifybt.setClickable(false);
        yanzheng_wenben();
        ExitManager.getInstance().addActivity(this);
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.chekid://验证码
                if (user.getText().toString().equals("")) {
                    JJApplication.showMessage("手机号不能为空!");
                } else {
                 String iscode=code.getText().toString().trim();
                 if(iscode.equals("")){
                     JJApplication.showMessage("图形验证不能为空");
                 }else {
                     // The typed picture code is trimmed and must equal BPUtil's current code
                     // exactly, including case. A wrong entry shows a message but keeps the same
                     // picture.
                     if(iscode.equals(BPUtil.getinstance().getCode())){
                         getveriFication(user.getText().toString());
                     }else {
                         JJApplication.showMessage("请输入正确的图形验证码");
                     }
                 }
                }
                break;

            case R.id.zhuceid://注册

                // The checks run in order and only the first empty or invalid field is reported.
                // The licence is tested against idNumberRegex only after it is known to be
                // non-empty.
                if (user.getText().toString().equals("")) {
                    JJApplication.showMessage("手机号不能为空");
                } else if (verificationcode.getText().toString().equals("")) {
                    JJApplication.showMessage("验证码不能为空");
                } else if (pwd.getText().toString().equals("")) {
                    JJApplication.showMessage("密码不能为空");
                } else {
                    if (name.getText().toString().equals("")) {
                        JJApplication.showMessage("姓名不能为空");
                    } else if (license.getText().toString().equals("")) {
                        JJApplication.showMessage("驾驶证号不能为空");
                    } else if (!matchesRegex(license.getText().toString(), idNumberRegex)) {
                        JJApplication.showMessage("请填写正确的驾驶证号");
                    } else if (box.isChecked()) {
                        // The loading dialog opens before the async request, and
                        // submitRegiStered's onPostExecute closes it through onDismiss.
                        loadingDialogShow(false);
                        // Without a location, empty province and city strings are sent and
                        // registration still goes ahead.
                        if (Constant.getLocation()!=null){
                             city = Constant.getLocation().getProvince();//省
                             area = Constant.getLocation().getCity();//市
                            submitRegiStered(user.getText().toString(), pwd.getText().toString(),
                                    verificationcode.getText().toString(), city, area,
                                    license.getText().toString(), name.getText().toString());
                        }else {
                            city = "";
                            area= "";
                            submitRegiStered(user.getText().toString(), pwd.getText().toString(),
                                    verificationcode.getText().toString(), city, area,
                                    license.getText().toString(), name.getText().toString());
                        }

                    } else {

                        JJApplication.showMessage("请先同意并接受注册");
                    }

                }
                break;
            case R.id.tiaokuan://条款
                Intent in = new Intent();
                in.setClass(this, WebViewActivity.class);
                in.putExtra("URL", Constant.url +"/RegisterContext.aspx" );
                startActivity(in);
                break;
            case R.id.yma://图形验证
                // Tapping the picture draws a new one, and the code checked in the chekid branch
                // changes with it.
                view.setImageBitmap(BPUtil.getinstance().createBitmap());
                break;
        }

    }

    /**
     * URL编码
     */

    public static String encodeUrl(String url) {
        // Uri.encode percent-encodes every character except those in the allow list, so separators
        // such as / ? & = : survive. For example, "a b?x=1" becomes "a%20b?x=1".
        return Uri.encode(url, "-![.:/,%?&=]");
    }

    /**
     * 判断字符串是否完全匹配正则表达式
     */
    public static boolean matchesRegex(String input, String regex) {

        // The pattern is compiled on every call. matches() needs the whole input to fit, so a
        // valid 18-character number with an extra trailing character fails.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.matches();

    }

    class mybox implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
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

                // Eleven or more characters make the button clickable and give it the active
                // background. Fewer characters make it unclickable again, but the background is
                // left as it was.
                if (user.getText().toString().length() >= 11) {

                    Verifybt.setClickable(true);
                    Verifybt.setBackgroundResource(R.drawable.queding_bg);
                } else {
                    Verifybt.setClickable(false);
                }
            }

        });
    }

    /**
     * Asks the server to send an SMS code to num. Any exception in doInBackground becomes a null
     * Message, which is reported as a network problem.
     */
    private void getveriFication(final String num) {

        new  AsyncTask<Void, Void, Message>(){
            @Override
            protected Message doInBackground(Void... voids) {
                Message  message=null;
                try {
                    message=WebService.valiDation(num);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return message;
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if(message!=null){
                    if(message.isBack()){
                        // On success the button takes the yanzhengma background and the user is
                        // told to check their SMS.
                        Verifybt.setBackgroundResource(R.drawable.yanzhengma);
                        JJApplication.showMessage("请注意查看短信");
                    }else {
                        JJApplication.showMessage(message.getMessage());
                    }
                }else {
                    JJApplication.showMessage("请检查网络");
                }
            }
        }.execute();
    }

    /**
     * Arguments are passed to WebService.regiStered in this same order. The city parameter carries
     * the province and area carries the city.
     */
    private void submitRegiStered(final String username, final String password, final String chk,
                                  final String city,final String area, final String idnumber, final String name){

        new  AsyncTask<Void, Void,Message>(){
            @Override
            protected Message doInBackground(Void... voids) {
                Message message=null;
                try {
                    message= WebService.regiStered(username,password,chk,city,area,idnumber,name);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return message;
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (message!=null) {
                    // onDismiss runs on both the null and non-null paths, so the loading dialog
                    // closes whatever the outcome.
                    onDismiss();
                    if (message.isBack()) {
                        JJApplication.showMessage("注册成功");
                        SharedPreferences.Editor  editor = Constant.SharedPreferences(getActivity());
                        // On success the Message text holds the new user id; on failure the same
                        // field holds the error shown to the user.
                        editor.putString("user_id", message.getMessage());
                        // commit writes synchronously, so user_id is stored before IndexActivty
                        // starts.
                        editor.commit();
                        Intent in = new Intent();
                        in.setClass(RegiSteredActivty.this, IndexActivty.class);
                        startActivity(in);
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                }else {
                    onDismiss();
                    JJApplication.showMessage("请检查网络");
                }
            }
        }.execute();
    }


}
