/*
 * Drives the workwear purchase: on creation it shows the loading dialog and fetches the purchase
 * info ("buyfuzhuang"), whose reply sets the subsidy text and the price kept in money. The user
 * picks size L or XL and enters an address; the pay button posts the address ("upsjfz"), and when
 * the reply says nothing was bought yet, the inherited json request is filled and GetPrepayIdTask
 * starts the payment. Constant.pay is set to 3 first, so the next onResume reads Constant.errCode
 * and shows a result dialog that closes the screen on success. Both replies arrive in updateViews
 * under request codes 0 and 1.
 */
package org.oblator.com.transaction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.oblator.com.R;
import org.oblator.com.entity.BuyClothesInfo;
import org.oblator.com.entity.CityAddressInfo;
import org.oblator.com.thirdparty.weixin.PayActivity;
import org.oblator.com.transaction.JJApplication;
import org.oblator.com.transaction.asyntask.AsyncUpdate;
import org.oblator.com.transaction.asyntask.BaseAsynTask;
import org.oblator.com.transaction.customview.LoadingDialog;
import org.oblator.com.transaction.customview.ViewAlertDialog;
import org.oblator.com.util.Constant;
import org.oblator.com.webservice.WebService;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 工装申购
 */
@ContentView(R.layout.buy_invoiceapply)
public class BuyClothesActivty extends PayActivity implements AsyncUpdate {
    @ViewInject(R.id.butie)
    private TextView butie;

    @ViewInject(R.id.drawee)
    private RadioGroup drawee;

    @ViewInject(R.id.lhao)
    private RadioButton lhao;

    @ViewInject(R.id.xlhao)
    private RadioButton xlhao;

    @ViewInject(R.id.xxaddress)
    private EditText xxaddress;

    /**
     * Price string from the purchase-info reply; stays null until that reply succeeds, and payment
     * is refused while it is null.
     */
    String money;

    /**
     * Size code sent as the payment's number; starts as "L" to match the default choice.
     */
    String xinghao = "L";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        x.view().inject(this);
        onTopNavigation();
        init();
        loadingDialogShow(false);
        onAccording();
    }

    @Override
    protected void init() {
        title.setText("工装申购");
        line.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        right.setText("物流进度");
        // Sets both buttons explicitly and records the chosen size, keeping xinghao in step with
        // the checked button.
        drawee.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == lhao.getId()) {
                    xlhao.setChecked(false);
                    lhao.setChecked(true);
                    xinghao = "L";
                } else if (checkedId == xlhao.getId()) {
                    xinghao = "XL";
                    xlhao.setChecked(true);
                    lhao.setChecked(false);
                }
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

            case R.id.fuzhuang:
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("URL", Constant.url + "/ClothesDetail.aspx");
                startActivity(intent);
                break;

            case R.id.right:
                intent.setClass(this, WebViewActivity.class);
                // The same purchase-info page the profile screen opens once a purchase exists.
                intent.putExtra("URL", Constant.url + "/buyinfo.aspx?id=" + Constant.getUserId(getApplicationContext()));
                startActivity(intent);
                break;

            case R.id.zhifu:
                // Only an exactly empty address is rejected; anything else, spaces included, is
                // sent to the server.
                if (xxaddress.getText().toString().equals("")) {
                    JJApplication.showMessage("详细地址不能为空");
                } else {
                    onGoumai();
                }
                break;

        }
    }

    @Override
    protected void onResume() {    //调用微信支付口的activity的onresume

        // 3 is set just before GetPrepayIdTask starts; resetting it to 0 shows the result once
        // rather than on every later resume.
        if (Constant.pay == 3) {
            Constant.pay = 0;
            // Codes other than -2, 0 and -1 show no dialog.
            switch (Constant.errCode) {
                case -2:
                    payBack("用户取消,是否继续支付？", Constant.errCode);
                    break;
                case 0:
                    payBack("支付成功", Constant.errCode);
                    break;
                case -1:
                    payBack("支付失败,是否继续支付？", Constant.errCode);
                    break;
            }

        }
        super.onResume();
    }

    /**
     * Both buttons act the same: dismiss, and finish the screen only for code 0, so cancel and
     * failure leave the form open for another try.
     */
    private void payBack(String message, final int code) {
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle("支付结果");
        alertDialog.setMessage(message);
        alertDialog.setButtonText(alertDialog.button_left, "确认");
        alertDialog.setButtonText(alertDialog.button_right, "取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (code == 0) {
                    finish();
                }
            }
        });

        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (code == 0) {
                    finish();
                }
            }
        });

    }

    /**
     * 加载工装申购信息
     */
    private void onAccording() {
        // Request code 0; the empty map sends no parameters. An exception gives null, which
        // updateViews reports as a network problem.
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();

                    return WebService.onGetInfo(map, "buyfuzhuang", BuyClothesInfo.class);

                } catch (Exception e) {

                }
                return null;
            }

        }.execute();
    }

    private void onGoumai() {
        // Request code 1, sending the user id and the typed address.
        new BaseAsynTask(this, getActivity(), 1, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("sid", Constant.getUserId(getApplicationContext()));
                    map.put("address", xxaddress.getText().toString());
                    return WebService.onGetInfo(map, "upsjfz", CityAddressInfo.class);
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }


    @Override
    public void loadingDialogShow(boolean isBack) {
        // Same reuse rule as the base version, built with this activity as context.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        } else {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(isBack);
    }

    @Override
    public void onDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void updateViews(int what, Object data) {
        switch (what) {
            case 0:
                // The loading dialog shown in onCreate is closed whatever the reply.
                onDismiss();
                BuyClothesInfo info = (BuyClothesInfo) data;
                if (data != null) {
                    if (info.isBack()) {
                        butie.setText(info.getTxt());
                        money = info.getMoney();
                    } else {
                        JJApplication.showMessage(info.getMessage());
                    }

                } else {
                    JJApplication.showMessage("请检查网络");

                }
                break;
            case 1:
                onDismiss();
                CityAddressInfo info2 = (CityAddressInfo) data;
                if (data != null) {
                    if (info2.isBack()) {

                        // Type "0" means nothing bought yet; any other type means the workwear was
                        // already bought.
                        if (info2.getType().equals("0")) {
                            if (money == null) {// 申购信息未取到，无金额
                                JJApplication.showMessage("请检查网络");
                                break;
                            }
                            loadingDialogShow(false);
                            Constant.pd_zf = 1;// 界面值1
                            Constant.pay = 3; // 赋值3，返回时在onResume中处理支付结果
                            // The price is scaled by 100 for total_fee: money "120.5" gives
                            // 12050.0, as the product keeps the scale of the parsed string.
                            BigDecimal total_fee = new BigDecimal(money);
                            json.setSid(Constant.getUserId(getApplicationContext()));
                            json.setBody("服装费");
                            json.setNumber(xinghao);
                            json.setAllnumber("0");
                            json.setTotal_fee(total_fee.multiply(new BigDecimal("100")));
                            // Starts the payment; its outcome comes back through onResume once
                            // Constant.pay is 3.
                            new GetPrepayIdTask().execute();
                        } else {
                            JJApplication.showMessage("您已购买了工装,无需再次购买");

                        }

                    } else {
                        JJApplication.showMessage(info2.getMessage());
                    }

                } else {
                    JJApplication.showMessage("请检查网络");

                }

                break;
        }
    }

}
