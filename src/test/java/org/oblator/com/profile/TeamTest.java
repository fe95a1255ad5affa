/*
 * Drives the captain, team list, referral and share screens against the backend Store. Each test
 * signs in a driver and seeds referred drivers through member, which writes under the store's
 * lock. Screens are opened with open or reached with next after a tap. Their loads finish later,
 * so each check first waits with waitUntil on visible text, an adapter count or a drawable. Shares
 * are read back from StandInWXAPI.lastRequest by sharedUrl, and the expected link is built from
 * the user's sid with type=0 for the driver referral and type=1 for the customer one.
 */
package org.oblator.com.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import java.util.List;

import org.junit.Test;
import org.oblator.com.R;
import org.oblator.com.transaction.activity.CaptainActivty;
import org.oblator.com.transaction.activity.DmemberListActivty;
import org.oblator.com.transaction.activity.MemberListActivty;
import org.oblator.com.transaction.activity.New_ShareActivty;
import org.oblator.com.transaction.activity.RecommendIndexActivity;
import org.oblator.com.transaction.activity.RecommendMakeActivty;
import org.oblator.com.transaction.activity.ShareActivty;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** P4-P7: the captain screen and the franchise application, the team list, referral and sharing. */
public class TeamTest extends ProfileTestBase {

    /** P4: team size and grade, then the franchise application. */
    @Test
    public void captainAppliesForFranchise() {
        Store.User u = signedIn("13600000001", true);
        // One verified and one unverified member; the wait below expects numberof to count both
        // ("2人").
        member(u, "13600000011", "张三", true);
        member(u, "13600000012", "李四", false);
        CaptainActivty captain = open(CaptainActivty.class);
        waitUntil("captain", () -> text(captain, R.id.numberof).equals("2人"));
        assertEquals("尚未成为队长", text(captain, R.id.duizhang));
        assertEquals("已获得2个单权", text(captain, R.id.dangqian));
        // The button opens a confirmation dialog whose left button sends the application; the
        // button's text then changes and it is disabled.
        tap(captain, R.id.btn);
        dialog().findViewById(R.id.button_left).performClick();
        waitUntil("application", () -> text(captain, R.id.btn).startsWith("已申请为加盟代理"));
        assertFalse(captain.findViewById(R.id.btn).isEnabled());
        // The store is shared with the backend's threads, so user data is read under its monitor;
        // jiameng "1" is what the application leaves on the user.
        synchronized (store()) {
            assertEquals("1", u.data.get("jiameng"));
        }
        // a second application is refused; the screen opened again shows it as pending
        CaptainActivty again = open(CaptainActivty.class);
        waitUntil("reload", () -> text(again, R.id.btn).startsWith("已申请为加盟代理"));
        assertFalse(again.findViewById(R.id.btn).isEnabled());
    }

    /** The grade follows the team size: 30 drivers make a 小队长. */
    @Test
    public void thirtyDriversMakeASmallCaptain() {
        Store.User u = signedIn("13600000002", true);
        // "1360000" + (1000 + i) gives distinct 11-digit phones, e.g. i = 0 gives 13600001000 and
        // i = 29 gives 13600001029; all are unverified and still reach the count of 30.
        for (int i = 0; i < 30; i++) {
            member(u, "1360000" + (1000 + i), "", false);
        }
        CaptainActivty captain = open(CaptainActivty.class);
        waitUntil("captain", () -> text(captain, R.id.numberof).equals("30人"));
        assertEquals("小队长", text(captain, R.id.duizhang));
    }

    /** P5: the team list from the captain screen, searching as one types, dialling a member. */
    @Test
    public void searchesTeamAndDials() {
        Store.User u = signedIn("13600000003", true);
        Store.User busy = member(u, "13600000031", "王五", true);
        member(u, "13600000032", "赵六", false);
        // An order in the DRIVING state with this member as its driver is what the row's state
        // text reads as busy.
        synchronized (store()) {
            Store.Order o = store().newOrder(u.sid);
            o.driver = busy.sid;
            o.state = Store.DRIVING;
        }
        CaptainActivty captain = open(CaptainActivty.class);
        tap(captain, R.id.playersnumber);
        DmemberListActivty members = next(DmemberListActivty.class);
        ListView list = (ListView) members.findViewById(R.id.list_view);
        waitUntil("team", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The list filters on each change of the search text: "王" matches only 王五, so the count
        // falls from 2 to 1.
        type(members, R.id.search, "王");
        waitUntil("search", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("忙碌中", ((android.widget.TextView) row.findViewById(R.id.state)).getText().toString());
        // The phone view starts ACTION_DIAL with the member's number rather than placing a call.
        row.findViewById(R.id.tel).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000031", dial.getData().toString());

        // the copy nothing opens works the same
        MemberListActivty copy = open(MemberListActivty.class);
        ListView all = (ListView) copy.findViewById(R.id.list_view);
        waitUntil("copy", () -> all.getAdapter() != null && all.getAdapter().getCount() == 2);
    }

    /** P6: both referral tabs load their own link and QR code; sharing goes to WeChat. */
    @Test
    public void recommendsDriversAndCustomers() {
        Store.User u = signedIn("13600000004", true);
        member(u, "13600000041", "孙七", true);
        CaptainActivty captain = open(CaptainActivty.class);
        tap(captain, R.id.becomecaptain);
        RecommendIndexActivity index = next(RecommendIndexActivity.class);
        ImageView code = (ImageView) index.findViewById(R.id.code);
        // The driver tab counts as loaded once its QR image holds a decoded bitmap; the referred
        // list is read only after that.
        waitUntil("driver tab", () -> code.getDrawable() instanceof BitmapDrawable);
        ListView referred = (ListView) index.findViewById(R.id.list_view);
        // Only 孙七 was referred by this captain, so one row.
        assertEquals(1, referred.getAdapter().getCount());
        index.findViewById(R.id.button_d_recommend).performClick();
        New_ShareActivty share = next(New_ShareActivty.class);
        // friend is called directly with a null view; it sends to the chat session scene, which
        // sharedUrl asserts, and finishes the share screen.
        share.friend(null);
        assertTrue(share.isFinishing());
        assertEquals(backend.url("/h5/reg.html?tj=" + u.sid + "&type=0"), sharedUrl(SendMessageToWX.Req.WXSceneSession));

        ((RadioButton) index.findViewById(R.id.radio_button_right)).setChecked(true);
        // The wait needs two fragments, an ImageView code in the second one's view and a bitmap in
        // it; the && order keeps each later clause from running on a missing fragment or a wrong
        // cast.
        waitUntil("customer tab", () -> index.getSupportFragmentManager().getFragments().size() == 2
                && index.getSupportFragmentManager().getFragments().get(1).getView()
                        .findViewById(R.id.code) instanceof ImageView
                && ((ImageView) index.getSupportFragmentManager().getFragments().get(1).getView()
                        .findViewById(R.id.code)).getDrawable() instanceof BitmapDrawable);
        index.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.button_c_recommend).performClick();
        New_ShareActivty customers = next(New_ShareActivty.class);
        // friendline sends to the timeline scene, with the customer link (type=1).
        customers.friendline(null);
        assertEquals(backend.url("/h5/reg.html?tj=" + u.sid + "&type=1"), sharedUrl(SendMessageToWX.Req.WXSceneTimeline));
    }

    /** Recreated (e.g. turned), the screen keeps the restored fragment of each tab, the chosen one shown. */
    @Test
    public void recreatedRecommendKeepsItsTabs() {
        signedIn("13600000006", true);
        // setup() takes the activity through create, start and resume, so the tabs exist before
        // the right one is chosen.
        ActivityController<RecommendIndexActivity> c = Robolectric.buildActivity(RecommendIndexActivity.class).setup();
        ((RadioButton) c.get().findViewById(R.id.radio_button_right)).setChecked(true);
        answered();
        // recreate destroys the activity and builds it again from its saved state, as a rotation
        // does.
        c.recreate();
        answered();
        List<Fragment> tabs = c.get().getSupportFragmentManager().getFragments();
        // Two fragments, not four, shows the restored ones were reused rather than added again;
        // the right tab, chosen before, is the one left visible.
        assertEquals(2, tabs.size());
        assertTrue(tabs.get(0).isHidden());
        assertFalse(tabs.get(1).isHidden());
    }

    /** P7: the reward tiers with the QR code, and the share screen that fetches its link. */
    @Test
    public void sharesReferralTiers() {
        Store.User u = signedIn("13600000005", true);
        RecommendMakeActivty make = open(RecommendMakeActivty.class);
        // The tiers have arrived once tuijian1 ends with "0.5元"; the other tier text and the QR
        // image are checked only after that.
        waitUntil("tiers", () -> text(make, R.id.tuijian1).endsWith("0.5元"));
        assertEquals("成功推荐注册满100名，队员成单每单奖励2元", text(make, R.id.tuijian3));
        assertNotNull(((ImageView) make.findViewById(R.id.imgid)).getDrawable());
        tap(make, R.id.fenxiang);
        ShareActivty share = next(ShareActivty.class);
        // the link arrives after the screen opens: a share before that sends none
        waitUntil("share link", () -> {
            share.friendline(null);
            return ((WXWebpageObject) ((SendMessageToWX.Req) StandInWXAPI.lastRequest).message.mediaObject)
                    .webpageUrl != null;
        });
        assertEquals(backend.url("/h5/reg.html?tj=" + u.sid + "&type=0"), sharedUrl(SendMessageToWX.Req.WXSceneTimeline));
    }

    /**
     * Reads the last request sent to WeChat, asserts its scene and returns its page URL; the cast
     * fails if the last message carried anything but a WXWebpageObject.
     */
    private String sharedUrl(int scene) {
        SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.lastRequest;
        assertEquals(scene, req.scene);
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    /** A driver the captain referred; verified ones count for the rewards. */
    private Store.User member(Store.User captain, String phone, String name, boolean verified) {
        // addUser runs under the store's lock; the referrer entry holding captain.sid is what puts
        // the new driver in that captain's team, and ypstat 1 marks the verified ones.
        synchronized (store()) {
            Store.User m = store().addUser(phone, "123456");
            m.driver = true;
            m.name = name;
            m.city = CITY;
            m.ypstat = verified ? 1 : 0;
            m.data.put("referrer", captain.sid);
            return m;
        }
    }
}
