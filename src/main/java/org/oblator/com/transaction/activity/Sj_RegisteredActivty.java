/*
 * Collects the driver's name, city, ID-style number and password, then posts them together with
 * the phone number passed in by the previous step. Tapping the city field opens CityPickerActivty,
 * which fills the province and city fields. The confirm button runs a chain of checks in which the
 * first failure shows its message and stops. Only when every check passes and the agreement box is
 * ticked does registered() post the form. A successful reply shows the server message and closes
 * the screen, and a null reply shows a network message.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Tools;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.sj_registered)
public class  Sj_RegisteredActivty extends BaseActivity implements AsyncUpdate {
    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.password)
    private EditText password;
    @ViewInject(R.id.idcard)
    private EditText idcard;
    @ViewInject(R.id.getcity)
    private EditText getcity;
    @ViewInject(R.id.chek)
    private CheckBox chek;
    /**
     * The whole input must be 18 characters: a non-zero digit and five digits, a year from 1900 to
     * 2010, month 01–12, day 01–31, three digits, and a final digit, x or X. A year part of 2011,
     * for example, fails the match.
     */
    String idNumberRegex="^[1-9][0-9]{5}(19[0-9]{2}|200[0-9]|2010)(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])[0-9]{3}[0-9xX]$";
    /**
     * Phone number received as the "tel" intent extra; it is sent as "phone" on registration.
     */
    String tel;
    /**
     * Province and city are filled only by the city picker callback and are sent as "Province" and
     * "city".
     */
    String provinces;
    String citys;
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
        title.setText("司机注册");
        Intent intent = getIntent();
        // tel stays null if no intent extra was given.
        if (intent!=null){
            tel = intent.getStringExtra("tel");
        }
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.getcity:
                // Tools.isFastDoubleClick guards against opening a second picker from a rapid
                // repeat tap.
                if (!Tools.isFastDoubleClick()) {
                    CityPickerActivty cityPickerActivty = new CityPickerActivty(this, new CityPickerActivty.OnCityPikerListener() {
                        @Override
                        public void onCityPicker(String provincesString, String cityString) {
                            // The province is kept only in a field, while the city is both stored
                            // and shown in the getcity box that the empty check reads.
                            provinces = provincesString;
                            citys = cityString;
                            getcity.setText(cityString);
                        }
                    });
                    cityPickerActivty.show();
                }
                break;
            case R.id.quedingid:
                if(username.getText().toString().equals("")){
                    JJApplication.showMessage("真实姓名不能为空");
                }else if(getcity.getText().toString().equals("")){
                    JJApplication.showMessage("城市不能为空");
                }else if(idcard.getText().toString().equals("")){
                    JJApplication.showMessage("驾驶证号不能为空");
                }else if (!matchesRegex(idcard.getText().toString(), idNumberRegex)) {
                    JJApplication.showMessage("请填写正确的驾驶证号");
                }else if(password.getText().toString().equals("")){
                    JJApplication.showMessage("密码不能为空");
                }else if(chek.isChecked()==true){
                    registered();
                }else{
                    JJApplication.showMessage("请先同意并接受注册");
                }
                break;
        }
    }public static String encodeUrl(String url) {
        // Uri.encode leaves the characters in the allow string unescaped and percent-encodes the
        // rest.
        return Uri.encode(url, "-![.:/,%?&=]");
    }
    public static boolean matchesRegex(String input, String regex) {
        // The pattern is compiled on each call, and matches() requires the whole input to match,
        // not just a substring.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.matches();
    }

    private void registered(){
        new BaseAsynTask(this,getActivity(),0,false){
            @Override
            protected void onPreExecute() {
                loadingDialogShow(false);
            }
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // All six values go in one map to the "sijiregister" call; exceptions turn
                    // into a null result that updateViews reports as a network problem.
                    map.put("phone",tel);
                    map.put("name",username.getText().toString());
                    map.put("pwd",password.getText().toString());
                    map.put("Province",provinces);
                    map.put("city",citys);
                    map.put("number",idcard.getText().toString());

                    return WebService.onGetInfo(map,"sijiregister",Message.class);

                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }


    @Override
    public void updateViews(int mark, Object result) {
        // A null result casts without error; message is used only after the null check.
        Message message = (Message) result;
        switch (mark) {
            case 0:
                onDismiss();
                if (result != null) {
                    if (message.isBack()) {
                        JJApplication.showMessage(message.getMessage());
                        finish();
                    }else{
                        JJApplication.showMessage(message.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
        }
    }

}
