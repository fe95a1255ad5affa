/*
 * Checks the credits screens: the overview and its records, buying a grade on SaveToPayActivty,
 * credits per city, buying for one city on SingleChargeActivty, and the older UseChanQuanActivty.
 * Payments accumulate in the store's MoneyPaths list. countPayments records its size before each
 * test, and waitForPayment accepts only the newest entry past that mark, so payments from earlier
 * tests are ignored. Several tests clear d.driver for a moment so the backend refuses a price
 * request. They then check that the screen asks for the price again instead of paying at a stale
 * one. totalFee is the shown price times 100, for example 150.0 gives 15000.
 */
package org.oblator.com.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.City_UseChanQuanActivty;
import org.oblator.com.transaction.activity.DParticularsActivty;
import org.oblator.com.transaction.activity.New_UseChanQuanActivty;
import org.oblator.com.transaction.activity.SaveToPayActivty;
import org.oblator.com.transaction.activity.SingleChargeActivty;
import org.oblator.com.transaction.activity.TheRulesActivty;
import org.oblator.com.transaction.activity.UseChanQuanActivty;
import org.oblator.com.util.Constant;
import org.oblator.com.wxapi.WXPayEntryActivity;
import org.robolectric.android.controller.ActivityController;

import backend.MoneyPaths;
import backend.Store;

/** M7 order credits and their records, M8 buying a grade, M9 credits per city and buying for one. */
public class CreditsTest extends MoneyTestBase {

    /** How many payments the backend held when this test began: an earlier test's are not this one's. */
    private int paymentsBefore;

    /**
     * Runs before each test; the count is read under the store lock because backend threads add
     * payments.
     */
    @Before
    public void countPayments() {
        synchronized (store()) {
            paymentsBefore = MoneyPaths.payments(store()).size();
        }
    }

    /**
     * Looks only at the latest payment, and only once the list has grown past paymentsBefore. It
     * matches on body and number, under the store lock, and keeps the first match it sees.
     */
    private MoneyPaths.Payment waitForPayment(String body, String number) {
        final MoneyPaths.Payment[] found = new MoneyPaths.Payment[1];
        waitUntil("payment " + body + " " + number, () -> {
            synchronized (store()) {
                List<MoneyPaths.Payment> all = MoneyPaths.payments(store());
                MoneyPaths.Payment p = all.size() <= paymentsBefore ? null : all.get(all.size() - 1);
                if (p != null && p.body.equals(body) && p.number.equals(number)) {
                    found[0] = p;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Builds a fresh row view for the position and reads one of its TextViews.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void creditsOverviewAndTheirRecords() {
        Store.User d = signedIn("13910000011", true);
        synchronized (store()) {
            // 12 + 3 gives the 15 available credits; the second grant's reason string is what
            // tuijian_one and the first record row reflect.
            MoneyPaths.grantRights(d, 12, "", "购买");
            MoneyPaths.grantRights(d, 3, "", "推荐司机奖励");
        }
        New_UseChanQuanActivty credits = fromIndex(R.id.tv_dq, New_UseChanQuanActivty.class);
        waitUntil("credits", () -> text(credits, R.id.keyongdan).equals("15"));
        assertEquals("3", text(credits, R.id.tuijian_one));
        assertEquals("0", text(credits, R.id.tuijian_two));
        tap(credits, R.id.right);
        DParticularsActivty details = next(DParticularsActivty.class);
        ListView list = (ListView) details.findViewById(R.id.list_view);
        waitUntil("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The latest grant, the 3, comes first in the records.
        assertEquals("+3", rowText(list, 0, R.id.number));
        // The name text starts with two tab characters.
        assertEquals("\t\t推荐司机奖励", rowText(list, 0, R.id.name));

        // Opened directly, then used to check which screens its two buttons start.
        TheRulesActivty rules = open(TheRulesActivty.class);
        tap(rules, R.id.right);
        assertEquals(DParticularsActivty.class.getName(), started().getComponent().getClassName());
        tap(rules, R.id.pay_);
        assertEquals(SaveToPayActivty.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void gradeIsPaidAndAnotherGradeAsksFirst() {
        Store.User d = signedIn("13910000012", true);
        New_UseChanQuanActivty credits = fromIndex(R.id.tv_dq, New_UseChanQuanActivty.class);
        tap(credits, R.id.pay_);
        ActivityController<SaveToPayActivty> payer = nextController(SaveToPayActivty.class);
        SaveToPayActivty grades = payer.get();
        ListView list = (ListView) grades.findViewById(R.id.list_view);
        waitUntil("grades", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // With no other grade picked, paying needs no confirmation. The payment's number is "1"
        // and its totalFee is 10000.
        tap(grades, R.id.pay_); // the current grade, preselected
        MoneyPaths.Payment p = waitForPayment("新单权购买", "1");
        assertEquals(10000, p.totalFee);
        weChatAnswers(payer);
        assertEquals("用户取消,是否继续支付？", dialogMessage());
        // The left button on the cancel dialog keeps the grades screen open.
        tapDialog(R.id.button_left);
        assertFalse(grades.isFinishing());

        // Selects the grade at position 1, which differs from the current one, so paying first
        // shows a confirmation.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        tap(grades, R.id.pay_);
        assertEquals("变更档次后原档剩余单权合并至新单权数并按照最新档次标准扣取,请确认", dialogMessage());
        tapDialog(R.id.button_right);
        // The right button confirms; the payment for grade "2" comes to 30000.
        assertEquals(30000, waitForPayment("新单权购买", "2").totalFee);
        weChatAnswers(payer);
        assertEquals("用户取消,是否继续支付？", dialogMessage());
        synchronized (store()) {
            // The payment was cancelled, so the driver's rights stay at 0.
            assertEquals(0, d.rights);
        }
    }

    @Test
    public void creditsPerCityAndBuyingForOne() {
        Store.User d = signedIn("13910000013", true);
        synchronized (store()) {
            d.city = "杭州市";
            MoneyPaths.grantRights(d, 5, "", "购买");
            MoneyPaths.grantRights(d, 4, "宁波市", "购买");
        }
        AMapLocation here = new AMapLocation("gps");
        here.setCity("杭州市");
        // Constant.setLocation gives the screens a located city, so the driver's city list starts
        // from it.
        Constant.setLocation(here);
        New_UseChanQuanActivty credits = fromIndex(R.id.tv_dq, New_UseChanQuanActivty.class);
        tap(credits, R.id.chakan);
        City_UseChanQuanActivty cities = next(City_UseChanQuanActivty.class);
        ListView list = (ListView) cities.findViewById(R.id.list_view);
        waitUntil("cities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The grant with an empty city shows under the driver's city 杭州市, together with its price
        // of 3 per credit.
        assertEquals("杭州市(3元/单)", rowText(list, 0, R.id.city));
        assertEquals("5", rowText(list, 0, R.id.keyongdan));
        assertEquals("4", rowText(list, 1, R.id.keyongdan));
        // Clicking the second row's chakan opens the buy screen for that row's city.
        list.getAdapter().getView(1, null, list).findViewById(R.id.chakan).performClick();
        SingleChargeActivty buy = next(SingleChargeActivty.class);
        assertEquals("宁波市", text(buy, R.id.city_level));
        // 10 credits at 3 each cost 30.0 and yield 12.
        waitUntil("price", () -> text(buy, R.id.pay_).equals("充10单30.0元实得12单"));
        assertEquals("本城市单权价：3元/个", text(buy, R.id.danjia));

        tap(buy, R.id.city);
        // Accepts whatever city the picker shows first; the test waits for the label to change and
        // then reads it, because the picked name is not fixed here.
        tapDialog(R.id.city_picker_ok);
        waitUntil("picked city", () -> !text(buy, R.id.city_level).equals("宁波市"));
        String city = text(buy, R.id.city_level);
        waitUntil("its price", () -> text(buy, R.id.pay_).equals("充10单30.0元实得12单"));
        tap(buy, R.id.btn_2);
        // btn_2 chooses 50 credits: 50 × 3 = 150.0, yielding 60, which is 15000 in totalFee.
        assertEquals("买50单150.0元实得60单", text(buy, R.id.pay_));
        tap(buy, R.id.pay_);
        MoneyPaths.Payment p = waitForPayment("单权购买", "50");
        // The payment carries the picked city as area, not 宁波市.
        assertEquals(city, p.area);
        assertEquals(15000, p.totalFee);
        next(WXPayEntryActivity.class);
        // errCode reads -2 once WXPayEntryActivity has come up, and the store's rights stay at 5 +
        // 4 = 9.
        assertEquals(-2, Constant.errCode);
        synchronized (store()) {
            assertEquals(9, d.rights);
        }
    }

    /**
     * Scans every payment in the store, not just this test's; each test signs in a different phone
     * number, so a match can only be this user's.
     */
    private boolean paidBy(Store.User u) {
        synchronized (store()) {
            return MoneyPaths.payments(store()).stream().anyMatch(p -> p.sid.equals(String.valueOf(u.sid)));
        }
    }

    /** Picks the picker's city while its price is refused (the account is no driver for that moment). */
    private String pickCityWhosePriceFails(SingleChargeActivty buy, Store.User d) {
        // Clearing driver makes the backend refuse the price for the picked city with a toast;
        // driver is restored afterwards, and the picked city is returned.
        synchronized (store()) {
            d.driver = false;
        }
        tap(buy, R.id.city);
        tapDialog(R.id.city_picker_ok);
        // answered() is called before reading the toast, so the refusal is already shown.
        answered();
        assertEquals("您还不是司机", lastToast());
        synchronized (store()) {
            d.driver = true;
        }
        return text(buy, R.id.city_level);
    }

    @Test
    public void aPickedCityIsNotPaidAtThePreviousCitysPrice() {
        Store.User d = signedIn("13910000015", true);
        AMapLocation here = new AMapLocation("gps");
        here.setCity("杭州市");
        Constant.setLocation(here);
        SingleChargeActivty buy = open(SingleChargeActivty.class,
                new Intent(app(), SingleChargeActivty.class).putExtra("city", "宁波市"));
        waitUntil("price", () -> text(buy, R.id.pay_).equals("充10单30.0元实得12单"));
        String city = pickCityWhosePriceFails(buy, d);
        tap(buy, R.id.pay_); // asks the picked city's price again instead of paying
        answered();
        assertFalse(paidBy(d));
        // The repeated price request succeeded, so the next tap pays at the picked city's price.
        assertEquals("充10单30.0元实得12单", text(buy, R.id.pay_));
        tap(buy, R.id.pay_);
        // The payment's area is the picked city, not the 宁波市 the screen was opened with.
        assertEquals(city, waitForPayment("单权购买", "10").area);
    }

    @Test
    public void withNoLocationTheCityIsPickedAndItsPriceAsked() {
        Store.User d = signedIn("13910000016", true);
        // The add button on the city list opens the buy screen with no city set.
        tap(open(City_UseChanQuanActivty.class), R.id.add);
        SingleChargeActivty buy = next(SingleChargeActivty.class);
        tap(buy, R.id.pay_);
        // Paying before any city is picked only raises a toast.
        assertEquals("请选择城市", lastToast());
        pickCityWhosePriceFails(buy, d);
        tap(buy, R.id.pay_);
        waitUntil("its price", () -> text(buy, R.id.pay_).equals("充10单30.0元实得12单"));
        assertEquals("充10单30.0元实得12单", text(buy, R.id.pay_));
    }

    @Test
    public void payWithoutAGradeListDoesNothing() {
        Store.User c = signedIn("13910000017", false);
        SaveToPayActivty grades = open(SaveToPayActivty.class);
        // A customer account is refused the grade list, so the screen has nothing to pay for.
        waitUntil("refused", () -> "您还不是司机".equals(lastToast()));
        tap(grades, R.id.pay_);
        answered();
        // No payment exists for the customer after the tap.
        assertFalse(paidBy(c));
    }

    @Test
    public void olderCreditsScreenBuysForTheLocatedCity() {
        Store.User d = signedIn("13910000014", true);
        synchronized (store()) {
            MoneyPaths.grantRights(d, 7, "", "购买");
        }
        AMapLocation here = new AMapLocation("gps");
        here.setCity("杭州市");
        Constant.setLocation(here);
        UseChanQuanActivty old = open(UseChanQuanActivty.class);
        // The older screen adds a 单 suffix to the count.
        waitUntil("credits", () -> text(old, R.id.keyongdan).equals("7单"));
        assertEquals("充10单30.0元实得12单", text(old, R.id.pay_));
        tap(old, R.id.pay_);
        // It buys for the located city.
        assertEquals("杭州市", waitForPayment("单权购买", "10").area);
    }
}
