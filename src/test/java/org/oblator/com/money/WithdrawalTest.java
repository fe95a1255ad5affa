/*
 * Tests the driver's withdrawal screens against the withdrawals that MoneyPaths keeps in the test
 * store. It covers a bank card request and a WeChat request that each lower the balance, then the
 * bank form's checks one after another, then the records list and one record's detail. Each test
 * seeds a driver, walks the screens as a user would, then reads the store under its lock. It
 * compares the balance and the last withdrawal appended with what was typed.
 */
package org.oblator.com.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.DTiXianInfoActivty;
import org.oblator.com.transaction.activity.DWithdrawalRecordActivty;
import org.oblator.com.transaction.activity.MyzhanghuActivty;
import org.oblator.com.transaction.activity.WithdrawalActivty;
import org.oblator.com.transaction.activity.WxWithdrawalActivty;

import backend.MoneyPaths;
import backend.Store;

/** M3 withdrawal to a bank card, M4 to WeChat, M5 the records. */
public class WithdrawalTest extends MoneyTestBase {

    /**
     * Seeds the balance together with the name and ID number, which the bank form prefills; the
     * first test asserts both prefilled fields.
     */
    private Store.User driverWith(String phone, String balance) {
        Store.User d = signedIn(phone, true);
        synchronized (store()) {
            d.balance = new BigDecimal(balance);
            d.name = "张三";
            d.idnumber = "330102199001011234";
        }
        return d;
    }

    /**
     * Takes the most recently appended withdrawal. It needs at least one entry, since on an empty
     * list get(-1) throws IndexOutOfBoundsException.
     */
    private MoneyPaths.Withdrawal lastWithdrawal() {
        synchronized (store()) {
            List<MoneyPaths.Withdrawal> all = MoneyPaths.withdrawals(store());
            return all.get(all.size() - 1);
        }
    }

    /**
     * A missing hint becomes an empty string, so the polling comparisons never call equals on
     * null.
     */
    private static String hint(WithdrawalActivty w) {
        CharSequence h = ((EditText) w.findViewById(R.id.money)).getHint();
        return h == null ? "" : h.toString();
    }

    @Test
    public void bankCardWithdrawalIsPrefilledAndLowersTheBalance() {
        Store.User d = driverWith("13910000003", "200");
        MyzhanghuActivty account = fromIndex(R.id.zhanghu, MyzhanghuActivty.class);
        tap(account, R.id.withdrawal);
        WithdrawalActivty w = next(WithdrawalActivty.class);
        // The hint appears once the balance has loaded and shows two decimals, so a balance of 200
        // reads as 200.00.
        waitUntil("prefill", () -> hint(w).equals("可提现金额200.00"));
        assertEquals("张三", text(w, R.id.name));
        assertEquals("330102199001011234", text(w, R.id.card));
        type(w, R.id.opening_bank, "工商银行西湖支行");
        type(w, R.id.bank_number, "6222020200112233445");
        // The field regroups the number into blocks of four as it is typed: the 19 digits show as
        // 4+4+4+4+3.
        assertEquals("6222 0202 0011 2233 445", text(w, R.id.bank_number));
        type(w, R.id.money, "50");
        type(w, R.id.password, "123456");
        tap(w, R.id.submit);
        waitUntil("submitted", w::isFinishing);
        assertEquals("提现申请已提交，请等待审核", lastToast());
        MoneyPaths.Withdrawal made = lastWithdrawal();
        synchronized (store()) {
            // 200 − 50 = 150. BigDecimal.equals also compares scale, so the stored balance must be
            // 150 with scale 0, not 150.00.
            assertEquals(new BigDecimal("150"), d.balance);
            assertEquals(d.sid, made.sid);
            assertEquals("银行卡", made.method);
            assertEquals("6222020200112233445", made.carid);
            // A freshly submitted request has status 0; the records test seeds status 1 for a paid
            // one.
            assertEquals(0, made.status);
        }
    }

    @Test
    public void everyBankFieldIsRequiredAndTheServerChecksPasswordAndBalance() {
        Store.User d = signedIn("13910000004", true);
        synchronized (store()) {
            d.balance = new BigDecimal("200");
        }
        // Opened directly with the type extra "0" instead of through the account screen, so only
        // the form's own checks are exercised.
        WithdrawalActivty w = open(WithdrawalActivty.class,
                new Intent(app(), WithdrawalActivty.class).putExtra("type", "0"));
        waitUntil("prefill", () -> hint(w).equals("可提现金额200.00"));
        // Each row gives an optional "id:value" to type before tapping submit, and the toast
        // expected after the tap. The first row types nothing, so the first check fires. The last
        // two toasts come after every field is filled: a wrong password, then 500 against a
        // balance of 200.
        String[][] steps = {
                {"", "姓名不能为空"}, {"name:李四", "身份证不能为空"}, {"card:330102199001011235", "开户行不能为空"},
                {"opening_bank:建设银行", "银行卡号不能为空"}, {"bank_number:6217000010001234567", "提现金额不能为空"},
                {"money:500", "登录密码不能为空"}, {"password:654321", "登录密码错误"},
                {"password:123456", "可提现金额不足"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] field = step[0].split(":");
                // The id name from the table is resolved to a view id at runtime, so the table can
                // name fields as plain strings.
                type(w, w.getResources().getIdentifier(field[0], "id", w.getPackageName()), field[1]);
            }
            tap(w, R.id.submit);
            // The last two checks are answered by the backend, so the test waits for each toast
            // instead of reading it right after the tap.
            waitUntil(step[1], () -> step[1].equals(lastToast()));
        }
        // None of the failed submits closes the form or touches the balance.
        assertFalse(w.isFinishing());
        synchronized (store()) {
            assertEquals(new BigDecimal("200"), d.balance);
        }
    }

    @Test
    public void weChatWithdrawal() {
        Store.User d = driverWith("13910000005", "200");
        MyzhanghuActivty account = fromIndex(R.id.zhanghu, MyzhanghuActivty.class);
        tap(account, R.id.top_up);
        WxWithdrawalActivty wx = next(WxWithdrawalActivty.class);
        type(wx, R.id.name, "老王");
        type(wx, R.id.wx_number, "wang_wx");
        type(wx, R.id.money, "80");
        type(wx, R.id.password, "123456");
        tap(wx, R.id.submit);
        waitUntil("submitted", wx::isFinishing);
        assertEquals("提现申请已提交，请等待审核", lastToast());
        MoneyPaths.Withdrawal made = lastWithdrawal();
        synchronized (store()) {
            // 200 − 80 = 120, with the same scale-sensitive BigDecimal comparison as the bank card
            // test.
            assertEquals(new BigDecimal("120"), d.balance);
            assertEquals("微信", made.method);
            assertEquals("wang_wx", made.weixinid);
        }
    }

    @Test
    public void recordsAndOneRecordsDetail() {
        // A zero balance is enough here, because the records are put straight into the withdrawals
        // list rather than submitted.
        Store.User d = driverWith("13910000006", "0");
        MoneyPaths.Withdrawal paid;
        synchronized (store()) {
            List<MoneyPaths.Withdrawal> all = MoneyPaths.withdrawals(store());
            // The first record is paid (status 1, with a remark). The second, added after it,
            // keeps its default status. The list shows the later one first, so row 0 is the WeChat
            // record.
            paid = new MoneyPaths.Withdrawal(9001, d.sid, new BigDecimal("100"), "银行卡");
            paid.status = 1;
            paid.remark = "已打款";
            all.add(paid);
            all.add(new MoneyPaths.Withdrawal(9002, d.sid, new BigDecimal("30"), "微信"));
        }
        MyzhanghuActivty account = fromIndex(R.id.zhanghu, MyzhanghuActivty.class);
        tap(account, R.id.right);
        DWithdrawalRecordActivty records = next(DWithdrawalRecordActivty.class);
        ListView list = (ListView) records.findViewById(R.id.list_view);
        // The test waits for an adapter that holds exactly the two seeded records.
        waitUntil("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView newest = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("微信", newest.getText().toString());
        // Clicking row 1 opens the older, paid record, whose details are asserted below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        DTiXianInfoActivty detail = next(DTiXianInfoActivty.class);
        waitUntil("detail", () -> text(detail, R.id.value).contains("已提现"));
        // The detail is one text with newline-separated lines: the record's time formatted to
        // minutes, the amount 100 printed as 100.0, a fixed 0 yuan line, the status text for
        // status 1, and the remark.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(paid.time)) + "\n100.0\n0元\n已提现\n已打款", text(detail, R.id.value));
    }
}
