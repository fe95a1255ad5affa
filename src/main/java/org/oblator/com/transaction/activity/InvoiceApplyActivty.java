/*
 * Collects an invoice request, checks the amount against the server's available amount, submits
 * it, and for the paper form then charges a courier fee through the inherited payment flow.
 * onCreate injects the views, wires three radio groups that set the int flags fukuanren, xingtai
 * and leixing and show or hide sections, then fetches the available amount as task type 0.
 * onAction validates on submit and either opens the fee dialog (paper) or submits at once (task
 * type 1); updateViews routes both results by their type. After payment, onResume reads the shared
 * Constant.pay and Constant.errCode values to show the result dialog.
 */
package org.oblator.com.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.oblator.com.R;
import org.oblator.com.entity.Message;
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
 * 功能:申请发票
 */
@ContentView(R.layout.invoiceapply)
public class InvoiceApplyActivty extends PayActivity implements AsyncUpdate {

    @ViewInject(R.id.title_name)
    private TextView title;
    @ViewInject(R.id.right)
    private TextView right;
    @ViewInject(R.id.drawee)
    private RadioGroup drawee;
    @ViewInject(R.id.geren)
    private RadioButton geren;
    @ViewInject(R.id.gongsi)
    private RadioButton gongsi;
    @ViewInject(R.id.type)
    private LinearLayout type;
    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.invoice)
    private RadioGroup invoice;
    @ViewInject(R.id.zzfapiao)
    private RadioButton zzfapiao;
    @ViewInject(R.id.dianzifapiao)
    private RadioButton dianzifapiao;
    @ViewInject(R.id.recipient)
    private TextView recipient;
    @ViewInject(R.id.tel)
    private TextView tel;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.xxaddress)
    private EditText xxaddress;
    @ViewInject(R.id.invoicetype)
    private RadioGroup invoicetype;
    @ViewInject(R.id.zzspiao)
    private RadioButton zzspiao;
    @ViewInject(R.id.zhuanpiao)
    private RadioButton zhuanpiao;
    @ViewInject(R.id.company)
    private TextView company;
    @ViewInject(R.id.taxpayers)
    private TextView taxpayers;
    @ViewInject(R.id.statedis)
    private LinearLayout statedis;
    @ViewInject(R.id.ticket)
    private LinearLayout ticket;
    @ViewInject(R.id.companyaddress)
    private TextView companyaddress;
    @ViewInject(R.id.bank)
    private TextView bank;
    @ViewInject(R.id.bankaccount)
    private TextView bankaccount;
    /**
     * 0 when geren is checked, 1 for gongsi; it picks which validation chain onAction runs and is
     * sent to the server as a string.
     */
    int fukuanren = 0;
    /**
     * Starts at 1 to match the email-address labels that init sets; 0 means the paper form, which
     * shows statedis and leads to the courier-fee dialog.
     */
    int xingtai = 1;
    /**
     * 0 or 1; 1 shows the ticket section and, for the company payer, makes company address, bank
     * and account required.
     */
    int leixing = 0;
    /**
     * One Intent is reused for every jump to ApplyRecordActivty, re-targeted with setClass each
     * time.
     */
    Intent intent = new Intent();
    /**
     * Stays "0" until the type 0 result arrives, so an early submit compares against 0 and any
     * positive amount is rejected, e.g. "50" gives 50 <= 0, false.
     */
    String Invoicevalue = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, because init and its listeners dereference the injected
        // view fields.
        x.view().inject(this);
        init();
        // Runs after init so the hint that updateViews writes into money lands on a ready view.
        getAmount();
    }

    @Override
    protected void init() {
        title.setText("发票申请");
        right.setVisibility(View.VISIBLE);
        right.setText("申请记录");
        right.setTextColor(getResources().getColor(R.color.juhongse));
        // These defaults describe the email address because xingtai starts at 1 (electronic); the
        // invoice listener switches them when the form changes.
        address.setText("邮件地址");
        xxaddress.setText("");
        xxaddress.setHint("填写邮件地址");
        // Picking the company payer reveals the type section; picking personal hides it again, but
        // values already typed there stay in their fields.
        drawee.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == geren.getId()) {
                    fukuanren = 0;
                    geren.setChecked(true);
                    gongsi.setChecked(false);
                    type.setVisibility(View.GONE);
                } else if (checkedId == gongsi.getId()) {
                    fukuanren = 1;
                    geren.setChecked(false);
                    gongsi.setChecked(true);
                    type.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each switch clears xxaddress, since an email and a postal address cannot be reused for
        // each other.
        invoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == zzfapiao.getId()) {
                    address.setText("快递收件地址");
                    xxaddress.setText("");
                    xxaddress.setHint("填写详细地址");
                    xingtai = 0;
                    zzfapiao.setChecked(true);
                    dianzifapiao.setChecked(false);
                    statedis.setVisibility(View.VISIBLE);
                } else if (checkedId == dianzifapiao.getId()) {
                    address.setText("邮件地址");
                    xxaddress.setText("");
                    xxaddress.setHint("填写邮件地址");
                    xingtai = 1;
                    zzfapiao.setChecked(false);
                    dianzifapiao.setChecked(true);
                    statedis.setVisibility(View.GONE);
                }
            }
        });
        // Only the special-ticket choice shows the extra bank section; leaving it hides the
        // section without clearing it.
        invoicetype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == zzspiao.getId()) {
                    leixing = 0;
                    ticket.setVisibility(View.GONE);
                    zzspiao.setChecked(true);
                    zhuanpiao.setChecked(false);
                } else if (checkedId == zhuanpiao.getId()) {
                    ticket.setVisibility(View.VISIBLE);
                    leixing = 1;
                    zzspiao.setChecked(false);
                    zhuanpiao.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                intent.setClass(getApplicationContext(),ApplyRecordActivty.class);
                startActivity(intent);
                break;
            case R.id.tijiao:
                boolean isEmail = matchesRegex(xxaddress.getText().toString(),"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                // The personal chain: amount present, amount within Invoicevalue, then recipient
                // and phone for paper, then a non-empty address; paper ends in the fee dialog,
                // electronic in the email check and a direct submit.
                if (fukuanren == 0) {
                    if (money.getText().toString().equals("")) {
                        JJApplication.showMessage("开票金额不能为空");
                    } else if (Double.parseDouble(money.getText().toString()) <= Double.parseDouble(Invoicevalue)) {
                        if (xingtai == 0) {
                            if (recipient.getText().toString().equals("")) {
                                JJApplication.showMessage("收件人不能为空");
                            } else if (tel.getText().toString().equals("")) {
                                JJApplication.showMessage("手机号不能为空");
                            } else if (xxaddress.getText().toString().equals("")) {
                                if (xingtai == 0){
                                    JJApplication.showMessage("快递收件地址不能为空");
                                }else{
                                    JJApplication.showMessage("邮件地址不能为空");
                                }

                            }  else if (xingtai== 0){
                                // Paper requests are not submitted here; the dialog submits only
                                // if the user agrees to pay.
                                paymentReminders();
                            }else if (isEmail == false){
                                JJApplication.showMessage("请填写真实的邮箱地址");
                            }else{
                                // Reached only when the address is non-empty and matches the email
                                // pattern.
                                getMakeInvoice();
                            }
                        }  else if (xxaddress.getText().toString().equals("")) {
                            if (xingtai == 0){
                                JJApplication.showMessage("快递收件地址不能为空");
                            }else{
                                JJApplication.showMessage("邮件地址不能为空");
                            }
                        } else if (xingtai == 0){
                            paymentReminders();
                        }else if (isEmail == false){
                            // The electronic invoice is mailed, so the address field must hold a
                            // matching email before submitting.
                            JJApplication.showMessage("请填写真实的邮箱地址");
                        }else{
                            // Electronic requests go straight to the server with no fee.
                            getMakeInvoice();
                        }
                    } else {
                        JJApplication.showMessage("开票金额不能大于可开票金额");
                    }
                } else if (fukuanren == 1) {
                    if (money.getText().toString().equals("")) {
                        JJApplication.showMessage("开票金额不能为空");
                    } else if (Double.parseDouble(money.getText().toString()) <= Double.parseDouble(Invoicevalue)) {
                        if (xingtai == 0) {
                            if (recipient.getText().toString().equals("")) {
                                JJApplication.showMessage("收件人不能为空");
                            } else if (tel.getText().toString().equals("")) {
                                JJApplication.showMessage("手机号不能为空");
                            } else if (xxaddress.getText().toString().equals("")) {
                                if (xingtai == 0){
                                    JJApplication.showMessage("快递收件地址不能为空");
                                }else{
                                    JJApplication.showMessage("邮件地址不能为空");
                                }

                            } else if (company.getText().toString().equals("")) {
                                JJApplication.showMessage("公司全称不能为空");
                            } else if (taxpayers.getText().toString().equals("")) {
                                JJApplication.showMessage("纳税人识别号不能为空");
                            } else if (leixing == 1) {
                                if (companyaddress.getText().toString().equals("")) {
                                    JJApplication.showMessage("公司地址不能为空");
                                } else if (bank.getText().toString().equals("")) {
                                    JJApplication.showMessage("公司开户银行不能为空");
                                } else if (bankaccount.getText().toString().equals("")) {
                                    JJApplication.showMessage("开户银行账号不能为空");
                                }else if (xingtai== 0){
                                    paymentReminders();
                                }else if (isEmail == false){
                                    JJApplication.showMessage("请填写真实的邮箱地址");
                                }else{
                                    getMakeInvoice();
                                }
                            }  else if (xingtai== 0){
                                paymentReminders();
                            }else if (isEmail == false){
                                JJApplication.showMessage("请填写真实的邮箱地址");
                            }else{
                                getMakeInvoice();
                            }
                        }  else if (xxaddress.getText().toString().equals("")) {
                            if (xingtai == 0){
                                JJApplication.showMessage("快递收件地址不能为空");
                            }else{
                                JJApplication.showMessage("邮件地址不能为空");
                            }

                        } else if (company.getText().toString().equals("")) {
                            JJApplication.showMessage("公司全称不能为空");
                        } else if (taxpayers.getText().toString().equals("")) {
                            JJApplication.showMessage("纳税人识别号不能为空");
                        } else if (leixing == 1) {
                            if (companyaddress.getText().toString().equals("")) {
                                JJApplication.showMessage("公司地址不能为空");
                            } else if (bank.getText().toString().equals("")) {
                                JJApplication.showMessage("公司开户银行不能为空");
                            } else if (bankaccount.getText().toString().equals("")) {
                                JJApplication.showMessage("开户银行账号不能为空");
                            }else if (xingtai== 0){
                                paymentReminders();
                            }else if (isEmail == false){
                                JJApplication.showMessage("请填写真实的邮箱地址");
                            }else{
                                getMakeInvoice();
                            }
                        } else if (xingtai == 0){
                            paymentReminders();
                        }else if (isEmail == false){
                            JJApplication.showMessage("请填写真实的邮箱地址");
                        }else{
                            getMakeInvoice();
                        }
                    } else {
                        JJApplication.showMessage("开票金额不能大于可开票金额");
                    }
                }
                break;

        }
    }

    /**
     * 功能:支付提醒
     */
    private void paymentReminders(){
        // Left button submits the request and closes the dialog; the fee is charged later, in
        // updateViews, once the server accepts the request. Right button only closes it and sends
        // nothing.
        final ViewAlertDialog alertDialog = new ViewAlertDialog(this);
        alertDialog.setTitle("快递费");
        alertDialog.setMessage("第三方快递公司负责送达,需支付快递费12元,如选择开具电子发票无需快递费。");
        alertDialog.setButtonText(alertDialog.button_left, "去支付");
        alertDialog.setButtonText(alertDialog.button_right, "取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMakeInvoice();
                alertDialog.dismiss();
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected Context getActivity() {
        // Used as the Context for the background tasks and the dialogs.
        return this;
    }

    /**
     * 功能：可开发票金额
     */
    private void getAmount() {
        // The third argument, 0, matches case 0 in updateViews. Any exception becomes null, which
        // updateViews ignores, so Invoicevalue stays "0".
        new BaseAsynTask(this, getActivity(), 0, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return WebService.getamount(Constant.getUserId(getApplicationContext()));
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    /**
     * 功能:开发票
     */
    private void getMakeInvoice() {
        // Tagged 1 for case 1 in updateViews. All fields are read when the task runs, including
        // those in hidden sections, which are sent with whatever text they hold, possibly empty.
        new BaseAsynTask(this, getActivity(), 1, false) {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // The three int flags are sent as their decimal strings, e.g. a company payer
                    // gives "1".
                    return WebService.submissionInvoice(Constant.getUserId(getApplicationContext()),
                            fukuanren+"",money.getText().toString(),xingtai+"",recipient.getText().toString(),
                            tel.getText().toString(),xxaddress.getText().toString(),leixing+"",company.getText().toString(),
                            taxpayers.getText().toString(),companyaddress.getText().toString(),bank.getText().toString(),
                            bankaccount.getText().toString());
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    @Override
    public void updateViews(int type, Object object) {
        // Null covers both a failed call and a task that returned nothing; no message is shown
        // then.
        if (object == null) {
            return;
        }
        Message message = (Message) object;
        switch (type) {
            case 0:
                // On success the reply text is the available amount, which onAction later parses
                // as a double.
                if (message.isBack()) {
                    Invoicevalue = message.getMessage();
                    // The hint shows the available amount so the user knows the upper bound
                    // checked in onAction.
                    money.setHint("当前可开票金额" + message.getMessage() + "元,请输入金额");
                }
                break;
            case 1:
                // A failed submission shows the server's text and leaves the form as it is for
                // another try.
                if(message.isBack()){
                    // Paper form: the request was accepted, and now the courier fee is charged
                    // through the prepay task that the json fields feed.
                    if (xingtai == 0){
                        // The loading dialog is closed before the payment task starts.
                        loadingDialogShow(false);
                        // Marks a pending payment so the next onResume shows its result once.
                        Constant.pay =1;
                        // The courier fee is fixed at 12 and multiplied by 100 below, so the
                        // prepay order carries 1200, the amount in hundredths. The figure must
                        // stay in step with the 12 quoted in the paymentReminders() dialog text.
                        BigDecimal total_fee=new BigDecimal(String.valueOf(12));
                        //调用webservice创建微信预付定单信息
                        json.setSid(Constant.getUserId(getApplicationContext()));
                        json.setBody("快递费");
                        // The server's reply text is used as the order number that ties the fee to
                        // this request.
                        json.setNumber(message.getMessage());
                        json.setAllnumber("");
                        json.setArea("");
                        json.setTotal_fee(total_fee.multiply(new BigDecimal("100")));
                        new GetPrepayIdTask().execute();
                    }else if (xingtai == 0){
                        loadingDialogShow(false);
                        Constant.pay =1;
                        BigDecimal total_fee=new BigDecimal(String.valueOf(0.01));
                        //调用webservice创建微信预付定单信息
                        json.setSid(Constant.getUserId(getApplicationContext()));
                        json.setBody("快递费");
                        json.setNumber(message.getMessage());
                        json.setArea("");
                        json.setTotal_fee(total_fee.multiply(new BigDecimal("100")));
                        new GetPrepayIdTask().execute();
                    }else {
                        // Electronic form: the activity closes and the record list opens, with the
                        // server's text as a toast.
                        finish();
                        intent.setClass(getApplicationContext(),ApplyRecordActivty.class);
                        startActivity(intent);
                        JJApplication.showMessage(message.getMessage());
                    }
                }else{
                    JJApplication.showMessage(message.getMessage());
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        // Reset to 0 right away so the result dialog appears only once even if the activity
        // resumes again.
        if (Constant.pay == 1) {
            Constant.pay = 0;
            // Only 0, -1 and -2 are handled; any other errCode shows no dialog, but the pending
            // flag is still cleared.
            switch (Constant.errCode) {
                case 0:
                    payBack("支付成功",Constant.errCode);
                    break;
                case -1:
                    payBack("支付失败,是否继续支付？",Constant.errCode);
                    break;
                case -2:
                    payBack("用户取消,是否继续支付？",Constant.errCode);
                    break;
            }
        }
        super.onResume();
    }

    /**
     * 支付返回
     * @param message
     * @param errCode
     */
    private void payBack(String message,final int errCode){
        // Both buttons behave alike: they close the dialog and, only when errCode is 0, leave for
        // the record list; after a failure or cancel the user stays on the form.
        final ViewAlertDialog alertDialog = new ViewAlertDialog(getActivity());
        alertDialog.setTitle("支付结果");
        alertDialog.setMessage(message);
        alertDialog.setButtonText(alertDialog.button_left, "确认");
        alertDialog.setButtonText(alertDialog.button_right, "取消");
        alertDialog.button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (errCode == 0){
                    finish();
                    intent.setClass(getApplicationContext(),ApplyRecordActivty.class);
                    startActivity(intent);
                }
            }
        });
        alertDialog.button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (errCode == 0){
                    finish();
                    intent.setClass(getApplicationContext(),ApplyRecordActivty.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 验证邮箱
     * @param text
     * @param regex
     * @return
     */
    public static boolean matchesRegex(String text, String regex) {
        // The pattern is compiled on each call; matches() must consume the whole text, so an empty
        // string never matches the email pattern.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        return m.matches();
    }
}
