/*
 * Lists the purchasable grades from the server, lets the user pick one and starts a payment for it
 * through the parent's GetPrepayIdTask. onGetList starts a background load whose task is built
 * with this page and code 0, the code updateViews handles; updateViews preselects the rows whose
 * now is "1" and copies the id, money and now of the last such row into fields. A row tap
 * overwrites those fields and sets state to "1". The pay button reads the fields, sets
 * Constant.pay to 4 and fills the shared json request; onResume later sees that 4, resets it and
 * reports Constant.errCode in a dialog.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.adapter.RadioGradeListAdapter;
import org.oblator.com.entity.BaseListT;
import org.oblator.com.entity.GradeOfInfo;
import org.oblator.com.thirdparty.weixin.PayActivity;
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
 * 页面名称： 充档
 */
@ContentView(R.layout.savetopay)
public class SaveToPayActivty extends PayActivity implements AsyncUpdate {
    @ViewInject(R.id.list_view)
    private ListView list_view;
    private RadioGradeListAdapter listAdapter;
    /**
     * Null until a successful load, which is why the pay loop tests it before use.
     */
    List<GradeOfInfo> list;
    /**
     * Id of the grade to pay for, sent as the json number.
     */
    String number;
    /**
     * Price text of the chosen grade; it is multiplied by 100 for total_fee.
     */
    String money;
    /**
     * The chosen row's now flag; a tapped row with "0" goes through the confirmation dialog before
     * paying.
     */
    String now;
    /**
     * "0" until a row is tapped, then "1" for the rest of the page's life; it picks which branch
     * the pay button runs.
     */
    String state = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills list_view and the other injected views; it must run before init, which uses
        // list_view directly.
        x.view().inject(this);
        onTopNavigation();
        init();
    }

    @Override
    protected void init() {
        title.setText("单权购买");
        right.setVisibility(View.VISIBLE);
        right.setText("充扣规则");
        onGetList();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fields are copied from the tapped row, so the pay button uses it even when
                // its now is "0".
                listAdapter.select(position);
                number = list.get(position).getId();
                money = list.get(position).getMoney();
                now = list.get(position).getNow();
                state = "1";
            }
        });
    }

    @Override
    public void onAction(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                intent.setClass(SaveToPayActivty.this, WebViewActivity.class);
                // The rules page address is built from Constant.url.
                intent.putExtra("URL", Constant.url + "/yongdanquan.aspx");
                SaveToPayActivty.this.startActivity(intent);
                break;
            case R.id.pay_:
                // With no tap, pay for the first row whose now is "1", the one preselected on
                // load. If no list has loaded or no row has now "1", the button does nothing.
                if (state.equals("0")) {
                    for (int i = 0; list != null && i < list.size(); i++) {
                        GradeOfInfo gradeOfInfo = list.get(i);
                        // getNow must not be null here, because equals is called on it.
                        if (gradeOfInfo.getNow().equals("1")||gradeOfInfo.getNow()=="1") {
                            // Only number is taken from this row; money still holds the value that
                            // updateViews stored.
                            number = gradeOfInfo.getId();
                            loadingDialogShow(false);
                            // Value 4 marks the pending payment as started from this page, so that
                            // onResume reacts to the result.
                            Constant.pay = 4;
                            BigDecimal b1 = new BigDecimal(String.valueOf(money));
                            json.setSid(Constant.getUserId(getApplicationContext()));
                            json.setBody("新单权购买");
                            json.setNumber(number);
                            json.setAllnumber("0");
                            json.setArea("0");
                            // For example, money "12.5" gives 12.5 × 100 = 1250.0 as total_fee.
                            json.setTotal_fee(b1.multiply(new BigDecimal("100")));
                            new GetPrepayIdTask().execute();
                            // Returning after the first match makes sure only one payment request
                            // is started.
                            return;
                        }
                    }
                }
                else {
                    // Any now other than "0" pays straight away; "0" asks for confirmation first.
                    if (!now.equals("0") && now != "0") {
                        loadingDialogShow(false);
                        Constant.pay = 4;
                        BigDecimal b1 = new BigDecimal(String.valueOf(money));
                        json.setSid(Constant.getUserId(getApplicationContext()));
                        json.setBody("新单权购买");
                        json.setNumber(number);
                        json.setAllnumber("0");
                        json.setArea("0");
                        json.setTotal_fee(b1.multiply(new BigDecimal("100")));
                        new GetPrepayIdTask().execute();
                    }
                    else {
                        exitprompt();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; its confirm button runs the same payment steps with
     * the current fields, and its cancel button only closes it, leaving state and the fields as
     * they are.
     */
    public void   exitprompt() {
        final ViewAlertDialog alertDialog = new ViewAlertDialog(this);
        alertDialog.ad.setCancelable(false);// 不可取消
        alertDialog.setTitle("360互驾温馨提示");
        alertDialog.setMessage("变更档次后原档剩余单权合并至新单权数并按照最新档次标准扣取,请确认");
        alertDialog.setButtonText(alertDialog.button_left, "取消");
        alertDialog.setButtonText(alertDialog.button_right, "确认变更");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付
                loadingDialogShow(false);
                Constant.pay = 4;
                BigDecimal b1 = new BigDecimal(String.valueOf(money));
                json.setSid(Constant.getUserId(getApplicationContext()));
                json.setBody("新单权购买");
                json.setNumber(number);
                json.setAllnumber("0");
                json.setArea("0");
                json.setTotal_fee(b1.multiply(new BigDecimal("100")));
                new GetPrepayIdTask().execute();
                alertDialog.dismiss();

            }
        });
    }

    @Override
    public void updateViews(int whereFrom, Object data) {
        // Only results from the code-0 grade list load are handled.
        if (whereFrom == 0) {
            if (data != null) {
                BaseListT<GradeOfInfo> bl = (BaseListT<GradeOfInfo>) data;
                if (bl.isBack()) {
                    this.list = bl.getList();
                    // Every row with now "1" is flagged as selected, and the fields end up holding
                    // the last such row.
                    for (int i = 0; i < list.size(); i++) {
                        GradeOfInfo gradeOfInfo = list.get(i);
                        if (gradeOfInfo.getNow().equals("1")||gradeOfInfo.getNow() =="1") {
                            gradeOfInfo.setSelected(true);
                            list.set(i,gradeOfInfo);
                            // The same list is put back into bl, and the adapter below reads it
                            // from there.
                            bl.setList(list);
                            number = list.get(i).getId();
                            money = list.get(i).getMoney();
                            now = list.get(i).getNow();
                        }

                    }
                    listAdapter = new RadioGradeListAdapter(bl.getList(), getActivity());
                    list_view.setAdapter(listAdapter);
                    list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                } else {
                    JJApplication.showMessage(bl.getMessage());
                }
            } else {
                // Null data means the load failed or threw, and only a generic message is shown.
                JJApplication.showMessage();
            }
        }
    }

    @Override
    protected void onResume() {
        // Resetting pay to 0 shows the dialog once per payment; an errCode other than -1, -2 or 0
        // shows nothing.
        if (Constant.pay == 4) {
            Constant.pay = 0;
            switch (Constant.errCode) {
                case -1:
                    payBack("支付失败,是否继续支付？", Constant.errCode);
                    break;
                case -2:
                    payBack("用户取消,是否继续支付？", Constant.errCode);
                    break;
                case 0:
                    payBack("支付成功", Constant.errCode);
                    break;
            }
        }
        super.onResume();
    }

    private void onGetList() {
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("sid", Constant.getUserId(SaveToPayActivty.this.getActivity()));
                    Type type = new TypeToken<BaseListT<GradeOfInfo>>() {
                    }.getType();
                    // Any exception returns null, which updateViews reports as a generic message.
                    return WebService.onGetLists(map, "dangcilist", type);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }.execute();
    }

    /**
     * Both buttons do the same thing: they close the dialog and finish the page only when errCode
     * is 0, so after a failure or a cancel the user stays here and can pay again.
     */
    private void payBack(String message, final int errCode) {
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle("支付结果");
        alertDialog.setMessage(message);
        alertDialog.setButtonText(alertDialog.button_left, "确认");
        alertDialog.setButtonText(alertDialog.button_right, "取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (errCode == 0) {
                    finish();
                }
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (errCode == 0) {
                    finish();
                }
            }
        });

    }

    @Override
    protected Context getActivity() {
        return this;
    }
}
