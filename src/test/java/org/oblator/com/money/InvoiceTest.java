/*
 * Checks invoice applications on InvoiceApplyActivty, their record list, and binding a paid
 * order's invoice phone on DMakeInvoiceActivity. Each application test first adds a paid order of
 * 100 for the customer's phone and waits for the amount hint. It then fills the form and submits.
 * applicationsOf reads the user's applications from the store. A paper invoice creates a courier
 * fee payment whose number is the application id. The binding tests either write invoiceTel into
 * the order's data map or are refused when the order is not paid.
 */
package org.oblator.com.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.ApplyRecordActivty;
import org.oblator.com.transaction.activity.DMakeInvoiceActivity;
import org.oblator.com.transaction.activity.InvoiceApplyActivty;
import org.robolectric.android.controller.ActivityController;

import backend.InvoicePaths;
import backend.MoneyPaths;
import backend.Store;

/** M10 applying for an invoice, M11 the records, M12 binding a paid order to the customer's phone. */
public class InvoiceTest extends MoneyTestBase {

    /**
     * The amount field's hint carries the available invoice amount; a null hint is read as an
     * empty string.
     */
    private static String hint(InvoiceApplyActivty a) {
        CharSequence h = ((EditText) a.findViewById(R.id.money)).getHint();
        return h == null ? "" : h.toString();
    }

    /**
     * Reads a view of the first row only; every test here expects a single record.
     */
    private static String rowText(ListView list, int id) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Filters the store's applications by sid under the lock and copies them into a new list, so
     * callers can read it after the lock is released.
     */
    private List<InvoicePaths.Application> applicationsOf(Store.User u) {
        synchronized (store()) {
            List<InvoicePaths.Application> mine = new java.util.ArrayList<>();
            for (InvoicePaths.Application a : InvoicePaths.applications(store())) {
                if (a.sid == u.sid) {
                    mine.add(a);
                }
            }
            return mine;
        }
    }

    @Test
    public void electronicInvoiceGoesToTheRecords() {
        Store.User c = signedIn("13820000001", false);
        // No driver is given; the customer's phone alone makes the 100 available to invoice.
        paidOrder(null, "13820000001", "100", "西溪");
        InvoiceApplyActivty apply = fromIndex(R.id.kaipiao, InvoiceApplyActivty.class);
        waitUntil("amount", () -> hint(apply).equals("当前可开票金额100.00元,请输入金额"));
        type(apply, R.id.money, "60");
        type(apply, R.id.xxaddress, "me@example.com");
        // A successful submission finishes the apply screen and starts the records screen.
        tap(apply, R.id.tijiao);
        ApplyRecordActivty records = next(ApplyRecordActivty.class);
        assertTrue(apply.isFinishing());
        assertEquals("申请已提交，发票将发送到您的邮箱", lastToast());
        ListView list = (ListView) records.findViewById(R.id.list_viewid);
        waitUntil("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("个人", rowText(list, R.id.item_gname));
        assertEquals("60.00元", rowText(list, R.id.item_money));
        // An untouched form is an electronic, ordinary invoice.
        assertEquals("电子发票 普通发票", rowText(list, R.id.item_type));
        assertEquals("待开票", rowText(list, R.id.item_state));
        // For an electronic invoice the xxaddress field holds the email, and it is stored as
        // dizhi.
        assertEquals("me@example.com", applicationsOf(c).get(0).dizhi);
    }

    @Test
    public void paperInvoiceAsksForTheCourierFee() {
        Store.User c = signedIn("13820000002", false);
        paidOrder(null, "13820000002", "100", "西溪");
        ActivityController<InvoiceApplyActivty> payer = fromIndexController(R.id.kaipiao, InvoiceApplyActivty.class);
        InvoiceApplyActivty apply = payer.get();
        waitUntil("amount", () -> hint(apply).equals("当前可开票金额100.00元,请输入金额"));
        // zzfapiao switches to a paper invoice, which asks for recipient, phone and postal
        // address.
        tap(apply, R.id.zzfapiao);
        type(apply, R.id.money, "40");
        type(apply, R.id.recipient, "王五");
        type(apply, R.id.tel, "13820000002");
        type(apply, R.id.xxaddress, "杭州市西湖区文三路1号");
        tap(apply, R.id.tijiao);
        assertEquals("第三方快递公司负责送达,需支付快递费12元,如选择开具电子发票无需快递费。", dialogMessage());
        // Tapping left here goes ahead with the courier fee payment.
        tapDialog(R.id.button_left);
        // Waits until the latest payment is the courier fee for this user's sid.
        waitUntil("courier fee order", () -> {
            synchronized (store()) {
                List<MoneyPaths.Payment> all = MoneyPaths.payments(store());
                return !all.isEmpty() && all.get(all.size() - 1).body.equals("快递费")
                        && all.get(all.size() - 1).sid.equals(String.valueOf(c.sid));
            }
        });
        InvoicePaths.Application a = applicationsOf(c).get(0);
        synchronized (store()) {
            MoneyPaths.Payment fee = MoneyPaths.payments(store()).get(MoneyPaths.payments(store()).size() - 1);
            // The fee payment's number is the application id, and 12 yuan shows as 1200.
            assertEquals(String.valueOf(a.id), fee.number);
            assertEquals(1200, fee.totalFee);
        }
        weChatAnswers(payer);
        assertEquals("用户取消,是否继续支付？", dialogMessage());
        assertFalse(apply.isFinishing());
        // After the cancelled payment the application stays in its awaiting-courier-fee state.
        assertEquals("待支付快递费", a.state);
    }

    @Test
    public void formChecksComeBeforeAnySubmission() {
        Store.User c = signedIn("13820000003", false);
        paidOrder(null, "13820000003", "100", "西溪");
        InvoiceApplyActivty apply = open(InvoiceApplyActivty.class);
        waitUntil("amount", () -> hint(apply).equals("当前可开票金额100.00元,请输入金额"));
        // Each step is {view id, value, expected toast}. Id 0 submits the form unchanged, a null
        // value taps the view (switching invoice type), and any other value is typed first. The
        // toast then shows which check stopped the submission. For example, 150 exceeds the
        // available 100, and 50 passes on to the email check.
        Object[][] steps = {
                {0, "", "开票金额不能为空"}, {R.id.money, "150", "开票金额不能大于可开票金额"},
                {R.id.money, "50", "请填写真实的邮箱地址"}, {R.id.gongsi, null, "公司全称不能为空"},
                {R.id.company, "某某科技有限公司", "纳税人识别号不能为空"},
                {R.id.taxpayers, "91330100MA2XXXXX0X", "请填写真实的邮箱地址"},
                {R.id.zhuanpiao, null, "公司地址不能为空"}, {R.id.companyaddress, "杭州市文一路2号", "公司开户银行不能为空"},
                {R.id.bank, "工商银行", "开户银行账号不能为空"}, {R.id.zzfapiao, null, "收件人不能为空"},
                {R.id.recipient, "王五", "手机号不能为空"}, {R.id.tel, "13820000003", "快递收件地址不能为空"}};
        // Typed once before the loop, so the email check fails whenever the earlier fields pass,
        // as at the 50 and taxpayers steps.
        type(apply, R.id.xxaddress, "not-an-address");
        for (Object[] step : steps) {
            int id = (Integer) step[0];
            if (id != 0 && step[1] == null) {
                tap(apply, id);
            } else if (id != 0) {
                type(apply, id, (String) step[1]);
            }
            tap(apply, R.id.tijiao);
            assertEquals(step[2], lastToast());
        }
        // No step got through, so the store holds no application for this user.
        assertTrue(applicationsOf(c).isEmpty());
    }

    @Test
    public void noAvailableAmountRefusesTheSubmission() {
        InvoiceApplyActivty apply = open(InvoiceApplyActivty.class); // no account: the amount query fails
        answered();
        type(apply, R.id.money, "50");
        type(apply, R.id.xxaddress, "me@example.com");
        tap(apply, R.id.tijiao);
        // With no available amount known, the amount check refuses even 50.
        assertEquals("开票金额不能大于可开票金额", lastToast());
    }

    @Test
    public void paidOrderIsBoundToTheCustomersPhone() {
        Store.User d = signedIn("13910000021", true);
        Store.Order o = paidOrder(d, "13830000001", "70", "西溪");
        // The "type" extra of 1 gives the header text checked next.
        DMakeInvoiceActivity bind = open(DMakeInvoiceActivity.class, new Intent(app(), DMakeInvoiceActivity.class)
                .putExtra("order_id", String.valueOf(o.did)).putExtra("type", 1));
        assertEquals("已收到客户扫描付款的代驾费", text(bind, R.id.text_top));
        // The phone field starts with the order's customer phone.
        waitUntil("phone", () -> text(bind, R.id.tel).equals("13830000001"));
        type(bind, R.id.tel, "13830000009");
        tap(bind, R.id.next_step);
        // The screen finishes only when binding succeeded, and the typed phone then sits in the
        // order's data as invoiceTel.
        waitUntil("bound", bind::isFinishing);
        synchronized (store()) {
            assertEquals("13830000009", o.data.get("invoiceTel"));
        }
    }

    @Test
    public void unpaidOrderCannotBeBound() {
        Store.User d = signedIn("13910000022", true);
        Store.Order o = paidOrder(d, "13830000002", "70", "西溪");
        synchronized (store()) {
            // ENDED is not PAID, so binding is refused with a toast and the screen stays open.
            o.state = Store.ENDED;
        }
        DMakeInvoiceActivity bind = open(DMakeInvoiceActivity.class, new Intent(app(), DMakeInvoiceActivity.class)
                .putExtra("order_id", String.valueOf(o.did)));
        waitUntil("phone", () -> text(bind, R.id.tel).equals("13830000002"));
        tap(bind, R.id.next_step);
        waitUntil("refused", () -> "订单尚未支付，不能开票".equals(lastToast()));
        assertFalse(bind.isFinishing());
    }
}
