/*
 * Shows the user's team and captain status and lets them apply to become a partner agent. On
 * start, a plain AsyncTask loads a CaptainInfo from WebService.getCaptain. Its onPostExecute maps
 * the zige code to a rank image and label, and the type code to the state of the apply button.
 * Applying runs in this order: btn opens the dialog in exitprompt; its left button calls jiameng;
 * that BaseAsynTask delivers a Message to updateViews, which closes the dialog and greys out the
 * button on success. The alertDialog field links exitprompt and updateViews.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.TuanDui_Adapter;
import org.oblator.com.entity.CaptainInfo;
import org.oblator.com.entity.Message;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 加盟管理
 */

@ContentView(R.layout.new_captain)
public class CaptainActivty extends BaseActivity implements AsyncUpdate {
    @ViewInject(R.id.title_name)
    private TextView title;
    @ViewInject(R.id.list_view)
    private ListView list_view;
    @ViewInject(R.id.right)
    private TextView right;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.duizhang)
    private TextView duizhang;
    @ViewInject(R.id.numberof)
    private TextView numberof;
    @ViewInject(R.id.dangqian)
    private TextView dangqian;
    @ViewInject(R.id.orderquantity)
    private TextView orderquantity;
    @ViewInject(R.id.yuqi)
    private TextView yuqi;
    @ViewInject(R.id.becomecaptain)
    private RelativeLayout becomecaptain;
    @ViewInject(R.id.jianjiao)
    private ImageView jianjiao;
    @ViewInject(R.id.btn)
    private Button btn;
    @ViewInject(R.id.xianshi)
    private LinearLayout xianshi;
    @ViewInject(R.id.tixian)
    private TextView tixian;
    /**
     * Set by exitprompt and dismissed by updateViews. jiameng is reached only through the dialog's
     * left button, so this field is already set when updateViews runs.
     */
    ViewAlertDialog alertDialog;
    public TuanDui_Adapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    @Override
    protected void init() {
        // A loading dialog is shown before the request; each branch of onPostExecute calls
        // onDismiss to remove it.
        loadingDialogShow(false);
        title.setText("加盟司管");
        right.setVisibility(View.VISIBLE);
        right.setText("合作规则");
        // The request runs with the stored user id and fills the header views and the team list.
        captainInformation(Constant.getUserId(getApplicationContext()));
    }

    @Override
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The rules link and the becomecaptain row both open RecommendIndexActivity with type
            // 0.
            case R.id.right:
                intent.setClass(this, RecommendIndexActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            // Opens the team member list; this view is not one of the injected fields.
            case R.id.playersnumber: // 点击该查看团队成员；
                intent.setClass(this, DmemberListActivty.class);
                startActivity(intent);
                break;
            case R.id.becomecaptain:
                // 点击我要成为队长；
                intent.setClass(this, RecommendIndexActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            // Does not apply directly; the request is sent only after confirming in the dialog.
            case R.id.btn:// 点击是否为加盟人申请；
                exitprompt();
                break;
        }
    }

    /**
     * A new dialog is built on each click. Because it is not cancelable, only its two buttons
     * close it. The left button does not dismiss it, so on failure it stays open for another try.
     */
    public void exitprompt() {
        alertDialog = new ViewAlertDialog(this);
        alertDialog.ad.setCancelable(false);
        alertDialog.setTitle("加盟条件");
        alertDialog.setMessage("1、5人以上司机团队" + "\n" + "2、能招募并培训、管理、带领司机" + "\n" + "3、能发展团队");

        alertDialog.setButtonText(alertDialog.button_left, "报名申请");
        alertDialog.setButtonText(alertDialog.button_right, "取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jiameng();
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
    }

    private void captainInformation(final String sid) {

        // A plain AsyncTask is used instead of BaseAsynTask, so this result is handled in
        // onPostExecute and never reaches updateViews.
        new AsyncTask<Void, Void, CaptainInfo>() {
            @Override
            protected CaptainInfo doInBackground(
                    Void... params) {
                try {
                    return WebService.getCaptain(sid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception yields null, which onPostExecute reports as a network problem.
                return null;
            }

            @Override
            protected void onPostExecute(final CaptainInfo bean) {
                super.onPostExecute(bean);
                // onDismiss is called on every path, so the loading dialog closes whatever the
                // outcome.
                if (bean != null){
                    onDismiss();
                    if (bean.isBack()) {
                        // zige "1", "2" and "3" are the three captain ranks: each sets its medal
                        // image and label, hides jianjiao and disables becomecaptain. For example,
                        // "2" shows xunzhang_2 with the middle rank label.
                        if (bean.getZige().equals("1")) {
                            img.setBackgroundResource(R.drawable.xunzhang_3);
                            duizhang.setText("小队长");
                            jianjiao.setVisibility(View.GONE);
                            becomecaptain.setEnabled(false);
                        } else if (bean.getZige().equals("2")) {
                            img.setBackgroundResource(R.drawable.xunzhang_2);
                            duizhang.setText("中队长");
                            jianjiao.setVisibility(View.GONE);
                            becomecaptain.setEnabled(false);
                        } else if (bean.getZige().equals("3")) {
                            img.setBackgroundResource(R.drawable.xunzhang_1);
                            duizhang.setText("大队长");
                            jianjiao.setVisibility(View.GONE);
                            becomecaptain.setEnabled(false);
                        } else if (bean.getZige().equals("0")) {
                            img.setBackgroundResource(R.drawable.xunzhang_0);
                            duizhang.setText("尚未成为队长");
                            becomecaptain.setEnabled(true);
                            jianjiao.setVisibility(View.VISIBLE);
                        }
                        numberof.setText(bean.getNumber() + "人");
                        dangqian.setText("已获得" + bean.getYiget() + "个单权");
                        // type "0" shows an enabled apply button, and "1" a greyed, disabled
                        // "already applied" button. "2" hides the button and shows xianshi
                        // instead. Other values leave the button unchanged.
                        if (bean.getType().equals("0")) {
                            btn.setVisibility(View.VISIBLE);
                            btn.setText("申请为加盟代理");
                            btn.setEnabled(true);
                        } else if (bean.getType().equals("1")) {
                            btn.setVisibility(View.VISIBLE);
                            btn.setText("已申请为加盟代理，平台专人将与您联系");
                            btn.setBackgroundResource(R.drawable.queding_hui_bg);
                            btn.setEnabled(false);
                        } else if (bean.getType().equals("2")) {
                            btn.setVisibility(View.GONE);
                            xianshi.setVisibility(View.VISIBLE);
                        }
                        // The team list is set only when the server returns one; otherwise
                        // list_view keeps its current content.
                        if (bean.getList() != null){
                            adapter = new TuanDui_Adapter(
                                    getApplicationContext(), bean.getList());
                            adapter.notifyDataSetInvalidated();
                            list_view.setAdapter(adapter);
                        }
                    } else {
                        JJApplication.showMessage(bean.getMessage());
                    }

                }else {
                    onDismiss();
                    JJApplication.showMessage("请检查网络");
                }
                onDismiss();
            }

        }.execute();

    }

    /**
     * Sends the user id as "sid" to the "jiameng" endpoint and parses the reply as a Message.
     * Exceptions return null, which updateViews reports as a network error.
     */
    private void jiameng() {
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(
                    Object... params) {
                try {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("sid", Constant.getUserId(getApplicationContext()));
                    return WebService.onGetInfo(data, "jiameng", Message.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void updateViews(int action, Object obj) {
        switch (action) {
            case 0:
                // Casting null is allowed, so the cast is safe before the null check below.
                Message message = (Message) obj;
                if (obj != null) {
                    // On success the button gets the same text, background and disabled state as
                    // type "1" in onPostExecute, without reloading the whole screen.
                    if (message.isBack()) {
                        alertDialog.dismiss();
                        btn.setText("已申请为加盟代理，平台专人将与您联系");
                        btn.setBackgroundResource(R.drawable.queding_hui_bg);
                        btn.setEnabled(false);
                        JJApplication.showMessage(message.getMessage());
                    } else {
                        JJApplication.showMessage(message.getMessage());
                    }
                }else {
                    JJApplication.showMessage("请检查网络");
                }
                break;
        }

    }

    @Override
    protected Context getActivity() {
        return CaptainActivty.this;
    }
}
