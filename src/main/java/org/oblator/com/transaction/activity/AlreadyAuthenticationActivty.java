/*
 * Personal-information screen for a driver whose real-name check has passed. Each time the screen
 * resumes, it shows a loading dialog and fetches the driver's profile on a background task.
 * updateViews then fills the labels and caches seven vehicle fields. Those cached fields are
 * handed as extras to EditVehicleActivty when edit is tapped. The top-right button is relabelled
 * to open BuyClothesActivty. Because the profile is reloaded in onResume, changes made on the edit
 * screen appear on return.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.oblator.com.R;
import org.oblator.com.entity.PersonalInformation;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.util.Constant;
import org.oblator.com.util.Utils;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已通过实名认证的界面
 */
@ContentView(R.layout.already_authentication)
public class AlreadyAuthenticationActivty extends BaseActivity implements AsyncUpdate {
    /**
     * Bound by injection to the title_name view; init writes the screen heading through it.
     */
    @ViewInject(R.id.title_name)
    private TextView title;
    @ViewInject(R.id.tel)
    private TextView tel;
    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.firsttime)
    private TextView firsttime;
    @ViewInject(R.id.archives)
    private TextView archives;
    @ViewInject(R.id.experience)
    private TextView experience;
    @ViewInject(R.id.license)
    private TextView license;
    @ViewInject(R.id.gender)
    private TextView gender;
    @ViewInject(R.id.schooling)
    private TextView schooling;
    @ViewInject(R.id.industry)
    private TextView industry;
    @ViewInject(R.id.professional)
    private TextView professional;
    @ViewInject(R.id.categories)
    private TextView categories;
    @ViewInject(R.id.idnumber)
    private TextView idnumber;

    @ViewInject(R.id.their)
    private TextView their;
    @ViewInject(R.id.isno)
    private LinearLayout isno;
    @ViewInject(R.id.models)
    private TextView models;
    @ViewInject(R.id.card)
    private TextView card;
    @ViewInject(R.id.gear)
    private TextView gear;
    @ViewInject(R.id.beginning)
    private TextView beginning;
    @ViewInject(R.id.starttype)
    private TextView starttype;
    @ViewInject(R.id.gonghao)
    private TextView gonghao;

    /**
     * Vehicle values from the last successful load; they stay null until then, so tapping edit
     * earlier sends null extras.
     */
    String ziyou, chexing, paizhao, qidong, paidang, chudeng, paitou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {

        title.setText("个人信息");
        // The phone number comes from the global Constant.tel and is masked by Utils.Hidden; an
        // empty string leaves the label as laid out.
        if (!Constant.tel.equals("")) {
            tel.setText(Utils.Hidden(Constant.tel));
        }

        // The inherited right-hand header button is reused as the clothing purchase entry.
        right.setVisibility(View.VISIBLE);
        right.setText("补购服装");
    }

    @Override
    public void onAction(View v) {
        // A new Intent is built on every click; only the edit branch adds extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bianji://编辑
                intent.putExtra("ziyou", ziyou);
                intent.putExtra("chexing", chexing);
                intent.putExtra("paizhao", paizhao);
                intent.putExtra("qidong", qidong);
                intent.putExtra("paidang", paidang);
                intent.putExtra("chudeng", chudeng);
                intent.putExtra("paitou", paitou);
                intent.setClass(getApplicationContext(), EditVehicleActivty.class);
                startActivity(intent);
                break;
            case R.id.right:
                intent.setClass(getApplicationContext(), BuyClothesActivty.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog opened here is closed by onDismiss at the top of updateViews, whether or not
        // the request succeeded.
        loadingDialogShow(false);
        getDriverInfo();
    }

    /**
     * 已通过认证
     */
    private void getDriverInfo() {
        // Request code 0 is passed back to updateViews, which does not check it here.
        new BaseAsynTask(this, getActivity(), 0, false) {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return WebService.getPersonal(Constant
                            .getUserId(getApplicationContext()));
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int value, Object object) {
        onDismiss();
        if (object != null) {
            PersonalInformation information = (PersonalInformation) object;
            if (information.isBack()) {
                // The numeric own-vehicle type is turned into a string by concatenation, for
                // example 1 becomes "1", so it can travel as a string extra.
                ziyou =information.getZiyoutype()+"";
                chexing = information.getChexing();
                paizhao = information.getPaizhao();
                qidong = information.getQidong();
                paidang = information.getPaidang();
                chudeng = information.getChudeng();
                paitou = information.getPaitou();

                license.setText(information.getJztype());
                firsttime.setText(information.getAddtime());
                archives.setText(Utils.Hidden(information.getDangan()));
                experience.setText(information.getJingyan());
                name.setText(information.getName());
                gender.setText(information.getSex());
                schooling.setText(information.getXueli());
                industry.setText(information.getHangye());
                professional.setText(information.getZhiye());
                categories.setText(information.getGstype());
                idnumber.setText(information.getIdnumber());

                // Type 0 means no own vehicle: the label reads "无" and the vehicle-detail block is
                // hidden. Any other value shows "有" and the block.
                if (information.getZiyoutype() == 0) {
                    their.setText("无");
                    isno.setVisibility(View.GONE);
                } else {
                    their.setText("有");
                    isno.setVisibility(View.VISIBLE);
                }
                models.setText(information.getChexing());
                // The plate is displayed as the prefix followed by the number, the same two fields
                // cached separately as paitou and paizhao.
                card.setText(information.getPaitou()+information.getPaizhao());
                gear.setText(information.getPaidang());
                beginning.setText(information.getChudeng());
                starttype.setText(information.getQidong());
                // The job number is carried in the response's message field.
                gonghao.setText("工号:" + information.getMessage());
            }
        } else {
            // Only a null result shows the generic message; a response with isBack false leaves
            // the screen silent and the old values in place.
            JJApplication.showMessage();
        }
    }

    @Override
    protected Context getActivity() {
        return this;
    }

}
