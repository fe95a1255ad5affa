/*
 * Part of the stand-in for the app's backend (see Backend): the team and referral paths — a
 * driver's team (the users he referred), his captain grade and franchise application, the team
 * list with its search, and the referral pages' links, rewards and records.
 *
 * Who referred a user is kept in that user's data under "referrer" (the sid of the referrer); the
 * referral link's registration page sets it.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TeamPaths {

    /** Team sizes (referred drivers) for the grades 小队长, 中队长, 大队长. */
    static final int[] GRADE_SIZES = {30, 60, 100};
    /** What each grade earns per order of a team member, in yuan. */
    static final String[] GRADE_REWARDS = {"0.5", "1", "2"};
    /** Order rights the referrer gets for each referred driver who is verified. */
    static final int RIGHTS_PER_DRIVER = 2;
    /** Order rights the referrer gets for each referred customer who has finished an order. */
    static final int RIGHTS_PER_CUSTOMER = 1;

    private TeamPaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        b.on("getcaptain", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在").with("zige", "0").with("type", "0");
            }
            List<Store.User> team = referred(s, u, true);
            int bought = 0, used = 0;
            List<Map<String, Object>> buys = new ArrayList<>();
            for (Store.User m : team) {
                if (m.ypstat == 1) {
                    bought++;
                }
                if (servedOrders(s, m) > 0) {
                    used++;
                }
                if (m.rights > 0) {
                    // the order rights each team member holds
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("buytime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(m.registered)));
                    row.put("count", String.valueOf(m.rights));
                    buys.add(row);
                }
            }
            int earned = earnedRights(s, u);
            return Reply.ok("").with("zige", String.valueOf(grade(team.size())))
                    .with("number", String.valueOf(team.size()))
                    .with("buynumber", String.valueOf(bought)).with("usenumber", String.valueOf(used))
                    .with("yuget", "0").with("keget", String.valueOf(earned)).with("yiget", String.valueOf(earned))
                    .with("type", application(u)).with("list", buys);
        });

        // the franchise application: "0" none, "1" applied, "2" is an agent
        b.on("jiameng", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            if (!application(u).equals("0")) {
                return Reply.fail("您已申请为加盟代理，请勿重复申请");
            }
            u.data.put("jiameng", "1");
            return Reply.ok("申请已提交，平台专人将与您联系");
        });

        // the team, filtered by a part of the name or the phone
        b.on("duiyuanlist", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在").list(new ArrayList<>());
            }
            String q = f.get("tiaojian").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.User m : referred(s, u, true)) {
                if (!q.isEmpty() && !m.name.contains(q) && !m.phone.contains(q)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sname", m.name.isEmpty() ? m.phone : m.name);
                row.put("stel", m.phone);
                row.put("stype", s.activeOrderOfDriver(m.sid) != null ? "忙碌中" : m.listening ? "在线" : "离线");
                row.put("scity", m.city);
                row.put("dsid", String.valueOf(m.sid));
                list.add(row);
            }
            return Reply.ok("").list(list);
        });

        // type "0": drivers referred, "1": customers referred
        b.on("tuiinfo", f -> {
            Store.User u = s.user(f.get("sid"));
            String type = f.get("type");
            if (u == null) {
                return Reply.fail("用户不存在").list(new ArrayList<>());
            }
            if (!type.equals("0") && !type.equals("1")) {
                return Reply.fail("参数错误").list(new ArrayList<>());
            }
            boolean drivers = type.equals("0");
            List<Map<String, Object>> list = new ArrayList<>();
            int rights = 0;
            for (Store.User m : referred(s, u, drivers)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", m.name.isEmpty() ? "新用户" : m.name);
                row.put("tel", masked(m.phone));
                row.put("time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(m.registered)));
                boolean counts = drivers ? m.ypstat == 1 : servedOrders(s, m) > 0;
                row.put("state", drivers ? (counts ? "已认证" : "未认证") : (counts ? "已下单" : "未下单"));
                rights += counts ? (drivers ? RIGHTS_PER_DRIVER : RIGHTS_PER_CUSTOMER) : 0;
                list.add(row);
            }
            String url = link(b, u, type);
            String fenxiang = drivers ? "加入我们成为代驾司机，注册认证即可接单" : "酒后代驾，一键下单，安全到家";
            return Reply.ok("").with("url", url).with("fenxiang", fenxiang)
                    .with("danquan", drivers
                            ? "每推荐一名司机通过认证，奖励" + RIGHTS_PER_DRIVER + "个单权，已获得" + rights + "个"
                            : "每推荐一名客户完成首单，奖励" + RIGHTS_PER_CUSTOMER + "个单权，已获得" + rights + "个")
                    .with("jiangjin", "已推荐" + list.size() + "人")
                    .list(list);
        });

        // the older referral page: the reward per order of each grade and the share link
        b.on("newrecommend", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            return Reply.ok("").with("xiao", GRADE_REWARDS[0]).with("zhong", GRADE_REWARDS[1])
                    .with("da", GRADE_REWARDS[2]).with("url", link(b, u, "0"))
                    .with("text", "加入我们成为代驾司机，注册认证即可接单").with("img", b.url("/img/ad.png"))
                    .with("ps", "推荐的司机注册并通过认证后计入团队");
        });
    }

    /** The users whose referrer is u: drivers or customers. */
    static List<Store.User> referred(Store s, Store.User u, boolean drivers) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User m : s.users()) {
            if (Integer.valueOf(u.sid).equals(m.data.get("referrer")) && (drivers ? m.driver : !m.driver)) {
                list.add(m);
            }
        }
        return list;
    }

    /** 0 none, 1 小队长, 2 中队长, 3 大队长. */
    static int grade(int teamSize) {
        int g = 0;
        while (g < GRADE_SIZES.length && teamSize >= GRADE_SIZES[g]) {
            g++;
        }
        return g;
    }

    private static String application(Store.User u) {
        Object a = u.data.get("jiameng");
        return a == null ? "0" : a.toString();
    }

    private static int earnedRights(Store s, Store.User u) {
        int n = 0;
        for (Store.User m : referred(s, u, true)) {
            n += m.ypstat == 1 ? RIGHTS_PER_DRIVER : 0;
        }
        for (Store.User m : referred(s, u, false)) {
            n += servedOrders(s, m) > 0 ? RIGHTS_PER_CUSTOMER : 0;
        }
        return n;
    }

    /** Orders the user created that were paid. */
    private static int servedOrders(Store s, Store.User m) {
        int n = 0;
        for (Store.Order o : s.orders()) {
            if (o.creator == m.sid && o.state == Store.PAID) {
                n++;
            }
        }
        return n;
    }

    private static String link(Backend b, Store.User u, String type) {
        return b.url("/h5/reg.html?tj=" + u.sid + "&type=" + type);
    }

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
