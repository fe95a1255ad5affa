/*
 * Shows the signed-in user's profile: the title, a masked phone number and a verification label
 * picked from the "ypstat" extra of the launching intent. On every resume it asks the server
 * ("sijihome", keyed by the user id) whether a purchase already exists, and updateViews turns the
 * reply into the text of the state label. That label text then decides where a click on goumai
 * goes, so until the first reply arrives that click starts nothing.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.CityAddressInfo;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Utils;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.no_authentication)
public class AuthenticationActivty extends BaseActivity implements AsyncUpdate {

    @ViewInject(R.id.title_name)
    private TextView title;

    @ViewInject(R.id.tel)
    private TextView tel;

    @ViewInject(R.id.renzheng)
    private TextView renzheng;

    @ViewInject(R.id.state)
    private TextView state;

    /**
     * Replaced by the launching intent in init; the click handlers reuse that same object, so its
     * extras, including "ypstat", travel on to the screens it starts.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    @Override
    protected void init() {
        title.setText("个人信息");
        // The masked number is shown only when Constant.tel is set and non-empty; otherwise the
        // layout's own text stays.
        if (Constant.tel != null && !Constant.tel.equals("")) {
            tel.setText(Utils.Hidden(Constant.tel));
        }
        intent = getIntent();
        // Values "0", "2", "3" and "4" each map to a label; any other value, "1" included, leaves
        // the renzheng text as the layout defines it.
        if (intent.getStringExtra("ypstat").equals("0")) {
            renzheng.setText("未认证");


        } else if (intent.getStringExtra("ypstat").equals("2")) {
            renzheng.setText("冻结");

        } else if (intent.getStringExtra("ypstat").equals("3")) {

            renzheng.setText("待审核");


        } else if (intent.getStringExtra("ypstat").equals("4")) {
            renzheng.setText("审核未通过");


        }

    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.goauthentication:

                // Re-targets the launching intent rather than building a new one, so the
                // certification screen receives the same extras; this screen then closes.
                intent.setClass(getApplicationContext(), DriverCertificationActivty.class);
                startActivity(intent);
                finish();

                break;

            case R.id.goumai:
                // The state text comes from updateViews: "申购" leads to the purchase form, "已申购" to
                // the web page listing the user's purchase.
                if (state.getText().toString().equals("申购")) {
                    intent.setClass(getApplicationContext(), BuyClothesActivty.class);
                } else if (state.getText().toString().equals("已申购")) {
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("URL", Constant.url + "/buyinfo.aspx?id=" + Constant.getUserId(getApplicationContext()));
                } else {
                    // Leaves the switch without starting anything while no server reply has set
                    // one of the two known texts.
                    break;
                }
                startActivity(intent);


                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on each resume refreshes the state label after the user returns from the
        // purchase form.
        onGoumai();
    }

    private void onGoumai() {
        // Request code 0 is the case updateViews handles for this reply.
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> keys = new HashMap<String, Object>();
                    keys.put("sid", Constant.getUserId(getApplicationContext()));

                    return WebService.onGetInfo(keys, "sijihome", CityAddressInfo.class);
                } catch (Exception e) {
                    // Any exception falls through to the null return, which updateViews reports as
                    // a network problem.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }


    @Override
    public void updateViews(int what, Object data) {
        switch (what) {

            case 0:
                CityAddressInfo info = (CityAddressInfo) data;
                if (data != null) {
                    // Server type "0" means no purchase yet; any other type means one exists.
                    if (info.isBack() == true) {
                        if (info.getType().equals("0")) {
                            state.setText("申购");
                        } else {
                            state.setText("已申购");
                        }

                    } else {
                        JJApplication.showMessage(info.getMessage());
                    }
                } else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the context BaseActivity uses when it builds its loading dialog.
     */
    @Override
    protected Context getActivity() {
        return this;
    }


}
