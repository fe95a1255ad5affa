/*
 * Checks the monthly order statistics screen and the driver's account screen against orders placed
 * in the test store. The statistics test gives the driver two paid orders, moves one into last
 * month, and adds an order the driver created but another driver carried with source "4". It reads
 * this month's figures, then picks last month in the date dialog. The account test sets a balance
 * and one paid order, then checks the totals, the single list row and which screen each of the
 * three buttons starts.
 */
package org.oblator.com.money;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.DWithdrawalRecordActivty;
import org.oblator.com.transaction.activity.MyzhanghuActivty;
import org.oblator.com.transaction.activity.MyzongdingdanActivty;
import org.oblator.com.transaction.activity.OrderCenterActivty;
import org.oblator.com.transaction.activity.WithdrawalActivty;
import org.oblator.com.transaction.activity.WxWithdrawalActivty;
import org.oblator.com.transaction.view.DatePicker;

import backend.Store;

/** M1 order statistics by month, M2 the driver's account. */
public class AccountTest extends MoneyTestBase {

    @Test
    public void statisticsForThisMonthAndThePickedOne() {
        Store.User d = signedIn("13910000001", true);
        paidOrder(d, "13810000001", "88", "西湖");
        // This 30 order is moved to last month below, so it counts only in last month's figures.
        Store.Order old = paidOrder(d, "13810000001", "30", "滨江");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        synchronized (store()) {
            // Moving accepted back one month takes the order out of this month's totals. In
            // January the Calendar arithmetic rolls back to December of the previous year.
            old.accepted = last.getTimeInMillis();
            Store.User other = store().addUser("13910000009", "123456");
            other.driver = true;
            // Created under d's sid but carried by the other driver with source "4"; it shows in
            // linshidingdan and in the total.
            Store.Order sent = store().newOrder(d.sid);
            sent.source = "4";
            sent.driver = other.sid;
            sent.state = Store.PAID;
            sent.allmoney = new BigDecimal("50");
        }
        OrderCenterActivty center = fromIndex(R.id.dingdanid, OrderCenterActivty.class);
        tap(center, R.id.zongdingdan);
        MyzongdingdanActivty stats = next(MyzongdingdanActivty.class);
        // Only this month's orders count: 88 for the driver's own order plus 50 for the sent one
        // gives "2单138.00元"; the 30 order belongs to last month.
        waitUntil("this month", () -> text(stats, R.id.shouruzongid).equals("2单138.00元"));
        assertEquals("1单88.00元", text(stats, R.id.renshuqian));
        assertEquals("1单50.00元", text(stats, R.id.linshidingdan));
        assertEquals("1单", text(stats, R.id.danid));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1; the month is shown without zero padding, such
        // as 2024-3.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), text(stats, R.id.riqiid));

        tap(stats, R.id.riqi);
        // The picker's first child selects the year and its second the month, counted from 1.
        DatePicker picker = (DatePicker) dialog().findViewById(R.id.datePickers);
        ((NumberPicker) picker.getChildAt(0)).setValue(last.get(Calendar.YEAR));
        ((NumberPicker) picker.getChildAt(1)).setValue(last.get(Calendar.MONTH) + 1);
        tapDialog(R.id.get_time_btn);
        // Last month holds only the 30 order; the sent order was not moved, so linshidingdan reads
        // zero.
        waitUntil("last month", () -> text(stats, R.id.shouruzongid).equals("1单30.00元"));
        assertEquals("0单0.00元", text(stats, R.id.linshidingdan));
        assertEquals(last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1), text(stats, R.id.riqiid));
    }

    @Test
    public void accountTotalsEntriesAndExits() {
        Store.User d = signedIn("13910000002", true);
        synchronized (store()) {
            // A balance of 200 appears, with two decimals, as both balanceof and cancarry below.
            d.balance = new BigDecimal("200");
        }
        paidOrder(d, "13810000002", "88", "武林广场");
        MyzhanghuActivty account = fromIndex(R.id.zhanghu, MyzhanghuActivty.class);
        // shouruzongid shows the 88 of the paid order, not the balance.
        waitUntil("totals", () -> text(account, R.id.shouruzongid).equals("88.00元"));
        assertEquals("200.00元", text(account, R.id.balanceof));
        assertEquals("200.00元", text(account, R.id.cancarry));
        assertEquals("88.00元", text(account, R.id.danid));
        ListView list = (ListView) account.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, so its text can be read without
        // laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("订单【武林广场】出发", ((TextView) row.findViewById(R.id.setoutid)).getText().toString());
        assertEquals("自完成+88.00元", ((TextView) row.findViewById(R.id.incomeid)).getText().toString());

        tap(account, R.id.right);
        assertEquals(DWithdrawalRecordActivty.class.getName(), started().getComponent().getClassName());
        tap(account, R.id.top_up);
        assertEquals(WxWithdrawalActivty.class.getName(), started().getComponent().getClassName());
        tap(account, R.id.withdrawal);
        android.content.Intent bank = started();
        assertEquals(WithdrawalActivty.class.getName(), bank.getComponent().getClassName());
        // The withdrawal button starts WithdrawalActivty with the string "0" in "type".
        assertEquals("0", bank.getStringExtra("type"));
    }
}
