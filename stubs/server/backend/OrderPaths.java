/*
 * Part of the stand-in for the app's backend (see Backend): the customer's side of the order state
 * machine — the fare estimate, placing an order (customer or dispatching driver), the cancel
 * reasons, following the assigned driver and the order's state, the fare, the track, complaints and
 * ratings, the order lists and an order's detail, the contacts of past orders, and coupons. The
 * driver's side of the same orders is DriverOrderPaths.
 *
 * State codes as the customer screen reads them (sjaddress "type"): waiting 0, accepted or on the
 * way 1, arrived 2, driving 3, ended and unpaid 4, paid 5; a cancelled order has none (back false).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class OrderPaths {

    /** A waiting order nobody took is given up this long after it was placed ("无人接单"). */
    static final long EXPIRE_MS = 60 * 1000;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    /** What a customer or a driver may give as the reason of a cancel. */
    static final List<String> CUSTOMER_REASONS = Arrays.asList("司机迟迟未到", "我不需要代驾了",
            "信息填写错误，重新下单", "司机要求取消", "其他原因");
    static final List<String> DRIVER_REASONS = Arrays.asList("客户要求取消", "联系不上客户",
            "客户位置错误", "车辆故障", "其他原因");

    /** The tags a customer may give a driver with the stars. */
    static final List<String> TAGS = Arrays.asList("准时到达", "服务热情", "驾驶平稳", "路线熟悉",
            "车内整洁", "文明礼貌");

    /** The questionnaire (uppingjia): each criterion with its number of answers. */
    static final Map<String, Integer> CRITERIA = new LinkedHashMap<>();

    static {
        for (String k : new String[] {"daodaxiaolv", "fuwutaidu", "fuwuguifan", "cheliangshuxi", "jiashijishu"}) {
            CRITERIA.put(k, 3);
        }
        for (String k : new String[] {"raolu", "duoshoufei", "shache", "jiayou", "shixian", "hongdeng", "chaosu",
                "biandao"}) {
            CRITERIA.put(k, 2);
        }
    }

    /** A city's fare rule (didcityprice): start price for the included km, then mprice per mgonglishu km. */
    public static final class PriceRule implements Cloneable {
        public String jid = "4", jname = "系统标准计价";
        /** 0 by time, 1 by km. */
        public int type = 1;
        public BigDecimal qibujia = new BigDecimal("39"), gonglishu = new BigDecimal("10"),
                mgonglishu = new BigDecimal("5"), mprice = new BigDecimal("20"), baoxianfei = BigDecimal.ZERO;
        /** Free waiting minutes, then waitjiage for each started waittime minutes. */
        public int freetime = 10, waittime = 10;
        public float waitjiage = 10;

        PriceRule copy() {
            try {
                return (PriceRule) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A coupon the platform issued; a customer binds it by its code (quanbangding). */
    public static final class Coupon {
        public final String code;
        public final BigDecimal money;
        /** Last day it may be used, "yyyy-MM-dd". */
        public final String endtime;
        /** Cities where it counts, joined by ","; "" everywhere. */
        public final String city;
        /** The channel it came from; "" none. */
        public final String qudao;
        public Integer owner;
        /** The order it was used on. */
        public Integer usedOn;

        public Coupon(String code, BigDecimal money, String endtime, String city, String qudao) {
            this.code = code.toUpperCase();
            this.money = money;
            this.endtime = endtime;
            this.city = city;
            this.qudao = qudao;
        }

        public boolean expired() {
            return day(System.currentTimeMillis()).compareTo(endtime) > 0;
        }
    }

    private OrderPaths() {
    }

    /** The issued coupons by code (kept in the store). */
    @SuppressWarnings("unchecked")
    public static Map<String, Coupon> coupons(Store s) {
        return (Map<String, Coupon>) s.data.computeIfAbsent("coupons", k -> new LinkedHashMap<String, Coupon>());
    }

    /** The fare rules by city; a city without one uses the default rule (key ""). */
    @SuppressWarnings("unchecked")
    public static Map<String, PriceRule> priceRules(Store s) {
        Map<String, PriceRule> rules = (Map<String, PriceRule>) s.data.computeIfAbsent("priceRules",
                k -> new LinkedHashMap<String, PriceRule>());
        rules.computeIfAbsent("", k -> new PriceRule());
        return rules;
    }

    static PriceRule priceRule(Store s, String city) {
        Map<String, PriceRule> rules = priceRules(s);
        PriceRule r = rules.get(city == null ? "" : city.trim());
        return r != null ? r : rules.get("");
    }

    static void register(final Backend b) {
        final Store s = b.store();

        // the fare estimate (customer) and the metered price of an order (driver: uid, did)
        b.on("didcityprice", f -> {
            Store.Order o = f.has("did") ? s.order(f.get("did")) : null;
            if (f.has("did") && o == null) {
                return Reply.fail("订单不存在");
            }
            String city = o != null && !f.has("cityname") ? o.startCity : f.get("cityname");
            PriceRule r = o != null ? DriverOrderPaths.orderRule(s, o, city, f.get("ytime")) : priceRule(s, city);
            return Reply.ok("").with("jid", r.jid).with("jname", r.jname).with("type", r.type)
                    .with("baoxianfei", r.baoxianfei).with("qibujia", r.qibujia).with("gonglishu", r.gonglishu)
                    .with("mgonglishu", r.mgonglishu).with("mprice", r.mprice).with("freetime", r.freetime)
                    .with("waittime", r.waittime).with("waitjiage", r.waitjiage);
        });

        // a customer's order, or a driver's dispatch ("派单"); message = the new order's id
        b.on("bookManyDrivers", f -> {
            Store.User u = s.user(f.get("s_id"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            Double lng = f.number("jingdu"), lat = f.number("weidu");
            if (!f.has("chufadi") || lng == null || lat == null || (lng == 0 && lat == 0)) {
                return Reply.fail("请选择出发地");
            }
            String tel = f.get("tel").trim();
            if (!PHONE.matcher(tel).matches()) {
                return Reply.fail("请填写正确的联系电话");
            }
            Integer target = null;
            if (f.get("dtype").equals("2")) {
                target = f.integer("scount");
                Store.User d = target == null ? null : s.user(target);
                if (d == null || !d.driver) {
                    return Reply.fail("所选司机不存在");
                }
            }
            if (!u.driver) {
                for (Store.Order old : s.orders()) {
                    if (old.creator == u.sid && (old.state == Store.WAITING || old.active())) {
                        return Reply.fail("您有未完成订单");
                    }
                }
            }
            final Store.Order o = s.newOrder(u.sid);
            o.source = u.driver ? "4" : "1";
            o.customerTel = tel;
            o.customerName = f.get("uname").trim();
            o.startAddr = f.get("chufadi");
            o.startLng = lng;
            o.startLat = lat;
            o.startCity = f.get("jchufa");
            o.endAddr = f.get("mudidi");
            o.endCity = f.get("jmudi");
            o.endLng = f.number("jindu1");
            o.endLat = f.number("weidu1");
            if (o.endLng == null || o.endLat == null) {
                o.endLng = null;
                o.endLat = null;
            }
            o.dtype = target == null ? "1" : "2";
            o.targetDriver = target;
            o.ftype = f.has("ftype") ? f.get("ftype") : "0";
            o.paidanfei = f.has("paidanfei") ? f.get("paidanfei") : "0";
            PriceRule r = priceRule(s, o.startCity);
            o.jid = r.jid;
            o.jname = r.jname;
            if (u.driver) {
                o.data.put("painame", u.name.isEmpty() ? u.phone : u.name);
            }
            b.later(EXPIRE_MS, () -> {
                if (o.state == Store.WAITING) {
                    s.cancel(o, 2, "无人接单");
                }
            });
            return Reply.ok(String.valueOf(o.did));
        });

        // the reasons to choose from: the customer's or the driver's, while the order may still be cancelled
        b.on("khcancelreason", f -> {
            Store.Order o = s.order(f.get("did"));
            Store.User u = s.user(f.get("sid"));
            if (o == null || u == null) {
                return Reply.fail("订单不存在");
            }
            List<String> reasons;
            if (o.creator == u.sid) {
                reasons = CUSTOMER_REASONS;
            } else if (o.driver != null && o.driver == u.sid) {
                reasons = DRIVER_REASONS;
            } else {
                return Reply.fail("这不是您的订单");
            }
            if (o.state == Store.CANCELLED) {
                return Reply.fail("订单已取消");
            }
            if (o.state >= Store.DRIVING) {
                return Reply.fail("代驾已开始，不能取消订单");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < reasons.size(); i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cid", i + 1);
                m.put("cancelreason", reasons.get(i));
                list.add(m);
            }
            return Reply.ok("").list(list);
        });

        // the driver who took the order
        b.on("ujiedan", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = gone(o);
            if (bad != null) {
                return bad;
            }
            if (o.driver == null) {
                return Reply.fail("暂无司机接单");
            }
            Store.User d = s.user(o.driver);
            return Reply.ok("").with("sname", d.name.isEmpty() ? d.phone : d.name).with("stel", d.phone)
                    .with("sgonghao", jobNumber(d)).with("spingfen", averageRating(s, d.sid))
                    .with("scishu", served(s, d.sid)).with("stouxiang", d.avatar)
                    .with("ujingdu", o.startLng).with("uweidu", o.startLat);
        });

        // where the driver is and the order's state (customer), or whether it was paid (driver)
        b.on("sjaddress", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = gone(o);
            if (bad != null) {
                return bad;
            }
            int type;
            double lng = 0, lat = 0;
            if (o.state <= Store.DRIVING) {
                type = o.state == Store.WAITING ? 0 : o.state == Store.ACCEPTED ? 1 : o.state;
                Store.User d = o.driver == null ? null : s.user(o.driver);
                lng = d != null && d.hasPosition() ? d.lng : o.startLng;
                lat = d != null && d.hasPosition() ? d.lat : o.startLat;
            } else {
                type = o.state;
                lng = o.state == Store.ENDED && o.payRequested ? 1 : 0;
            }
            return Reply.ok("").with("type", type).with("jingdu", lng).with("weidu", lat);
        });

        // the fare of an ended order, to pay it
        b.on("uweizhifu", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = gone(o);
            if (bad != null) {
                return bad;
            }
            if (o.state == Store.PAID) {
                return Reply.fail("订单已支付");
            }
            if (o.state != Store.ENDED) {
                return Reply.fail("代驾尚未结束");
            }
            return Reply.ok("").with("money", o.allmoney).with("zhifu", 0).with("pingjia", rated(o) ? 1 : 0)
                    .with("ztime", "");
        });

        // what was paid and how
        b.on("uyizhifu", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = gone(o);
            if (bad != null) {
                return bad;
            }
            if (o.state != Store.PAID) {
                return Reply.fail("订单尚未支付");
            }
            Object paidAt = o.data.get("paidAt");
            return Reply.ok("").with("money", o.allmoney).with("zhifu", o.payMethod)
                    .with("pingjia", rated(o) ? 1 : 0)
                    .with("ztime", paidAt instanceof Long ? time((Long) paidAt) : "");
        });

        b.on("gettrack", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (o.track.isEmpty()) {
                return Reply.fail("暂无行驶轨迹");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (double[] p : o.track) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("lat", p[0]);
                m.put("lng", p[1]);
                list.add(m);
            }
            return Reply.ok("").list(list);
        });

        b.on("uptousu", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            String txt = f.get("txt").trim();
            if (txt.isEmpty()) {
                return Reply.fail("请填写投诉内容");
            }
            if (o.driver == null) {
                return Reply.fail("该订单没有司机，无需投诉");
            }
            list(o, "complaints").add(txt);
            return Reply.ok("投诉已提交，我们将尽快处理");
        });

        // the stars (and the tags, josntext) for a paid order; a later post replaces them
        b.on("upevaluate", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (o.state != Store.PAID) {
                return Reply.fail("订单完成后才能评价");
            }
            Double stars = f.number("d_pingfen");
            if (stars == null || stars < 1 || stars > 5) {
                return Reply.fail("请选择评分");
            }
            o.data.put("pingfen", (int) Math.round(stars));
            // the app sends the tags tapped so far as one text, "A,B", inside a JSON list or as its text
            Set<String> tags = new LinkedHashSet<>();
            for (String t : f.get("josntext").split("[\\[\\]{}\",:\\s]+")) {
                if (TAGS.contains(t)) {
                    tags.add(t);
                }
            }
            if (!tags.isEmpty() || !o.data.containsKey("tags")) {
                o.data.put("tags", new ArrayList<>(tags));
            }
            return Reply.ok("评价成功");
        });

        // the questionnaire: each criterion = the chosen answer's index
        b.on("uppingjia", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (o.state < Store.DRIVING || o.state == Store.CANCELLED) {
                return Reply.fail("代驾开始后才能评价");
            }
            Map<String, Integer> answers = new LinkedHashMap<>();
            for (Map.Entry<String, Integer> c : CRITERIA.entrySet()) {
                Integer v = f.integer(c.getKey());
                if (v == null || v < 0 || v >= c.getValue()) {
                    return Reply.fail("请完成所有评价项");
                }
                answers.put(c.getKey(), v);
            }
            o.data.put("questionnaire", answers);
            return Reply.ok("感谢您的评价");
        });

        b.on("historicalContacts", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            List<Store.Order> mine = s.orders();
            Collections.reverse(mine);
            for (Store.Order o : mine) {
                if (o.creator == u.sid && seen.add(o.customerTel + "\n" + o.customerName)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("usertel", o.customerTel);
                    m.put("username", o.customerName);
                    list.add(m);
                }
            }
            return Reply.ok("").list(list);
        });

        // the orders one placed (customer) or dispatched (driver), newest first: open ones, and all
        b.on("nowDistributeOrder", f -> placed(s, f.get("sid"), true));
        b.on("myDistributeOrder", f -> placed(s, f.get("sid"), false));

        b.on("mysenddetails", f -> {
            Store.Order o = s.order(f.get("did"));
            return o == null ? Reply.fail("订单不存在") : detail(b, o);
        });

        // the track page an order's detail shows
        b.serve("/guiji.html", "text/html; charset=utf-8", f -> {
            Store.Order o = s.order(f.get("did"));
            StringBuilder sb = new StringBuilder("<html><head><title>行驶轨迹</title></head><body><ol>");
            if (o != null) {
                for (double[] p : o.track) {
                    sb.append("<li>").append(p[0]).append(", ").append(p[1]).append("</li>");
                }
            }
            return sb.append("</ol></body></html>").toString();
        });

        b.on("quanlist", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Coupon c : coupons(s).values()) {
                if (c.owner != null && c.owner == u.sid) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("money", c.money.stripTrailingZeros().toPlainString());
                    m.put("quan", c.code);
                    m.put("endtime", c.endtime);
                    m.put("city", c.city);
                    m.put("type", c.usedOn != null ? "2" : c.expired() ? "1" : "0");
                    m.put("qudao", c.qudao);
                    list.add(m);
                }
            }
            return Reply.ok("").list(list);
        });

        b.on("quanbangding", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            String code = f.get("quan").trim();
            if (code.isEmpty()) {
                return Reply.fail("请输入抵用券码");
            }
            Coupon c = coupons(s).get(code.toUpperCase());
            if (c == null) {
                return Reply.fail("抵用券不存在");
            }
            if (c.owner != null) {
                return Reply.fail(c.owner == u.sid ? "您已添加过该抵用券" : "该抵用券已被领取");
            }
            if (c.expired()) {
                return Reply.fail("该抵用券已过期");
            }
            c.owner = u.sid;
            return Reply.ok("添加成功");
        });
    }

    /** The failure for an order that is missing or cancelled, else null. */
    private static Reply gone(Store.Order o) {
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state == Store.CANCELLED) {
            return Reply.fail(o.cancelBy == 2 ? "无人接单，订单已取消" : "订单已取消");
        }
        return null;
    }

    private static Reply placed(Store s, String sid, boolean openOnly) {
        Store.User u = s.user(sid);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<Store.Order> all = s.orders();
        Collections.reverse(all);
        for (Store.Order o : all) {
            if (o.creator != u.sid || (openOnly && o.state != Store.WAITING && !o.active())) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("did", String.valueOf(o.did));
            m.put("d_day", time(o.created));
            m.put("d_shoufei", o.state == Store.ENDED || o.state == Store.PAID
                    ? o.allmoney.stripTrailingZeros().toPlainString() + "元" : "0元");
            m.put("d_pingjia", rated(o) ? "1" : "0");
            m.put("s_name", o.customerTel);
            m.put("d_state", o.state == Store.PAID ? "已完成" : o.state == Store.WAITING ? "未接单"
                    : o.state == Store.ENDED || o.state == Store.CANCELLED ? "未完成" : "已接单");
            m.put("d_laiyuan", o.source.equals("4") ? "司机分单" : "APP订单");
            list.add(m);
        }
        return list.isEmpty() ? Reply.fail("暂无订单") : Reply.ok("").list(list);
    }

    /**
     * An order's detail (DietailInfo). The fare parts are the ones the driver's end of the drive left in
     * the order's data (qimoney, moremoney, waitmoney, daifufei, licheng, quan, btime), "0" where none.
     */
    static Reply detail(Backend b, Store.Order o) {
        Store s = b.store();
        Store.User d = o.driver == null ? null : s.user(o.driver);
        boolean rated = rated(o);
        List<Map<String, Object>> labels = new ArrayList<>();
        for (String t : rated ? list(o, "tags") : TAGS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lable", t);
            labels.add(m);
        }
        Object btime = o.data.get("btime");
        return Reply.ok("").with("tel", o.customerTel)
                .with("btime", btime instanceof Long ? time((Long) btime) : time(o.created))
                .with("qimoney", part(o, "qimoney")).with("moremoney", part(o, "moremoney"))
                .with("waitmoney", part(o, "waitmoney")).with("daifufei", part(o, "daifufei"))
                .with("allmoney", o.allmoney.stripTrailingZeros().toPlainString())
                .with("totaldistance", part(o, "licheng") + "公里").with("jijiatype", o.jname)
                .with("baoxian", o.btype.equals("0") ? "0" : o.bprice)
                .with("quan", o.data.containsKey("quan") ? part(o, "quan") + "元" : "未使用")
                .with("guiji", b.url("/guiji.html?did=" + o.did))
                .with("pingfen", String.valueOf(rated ? o.data.get("pingfen") : 0))
                .with("pingjia", rated ? "1" : "0")
                .with("touxiang", d == null ? "" : d.avatar)
                .with("s_name", d == null ? "" : d.name.isEmpty() ? d.phone : d.name)
                .with("s_xiangxi", d == null ? "" : "工号" + jobNumber(d) + " · 已服务" + served(s, d.sid) + "次")
                .list(labels);
    }

    static boolean rated(Store.Order o) {
        return o.data.get("pingfen") instanceof Integer;
    }

    /** The driver's average of the stars his orders got; 5 while none. */
    static float averageRating(Store s, int driver) {
        int n = 0, sum = 0;
        for (Store.Order o : s.orders()) {
            if (o.driver != null && o.driver == driver && rated(o)) {
                n++;
                sum += (Integer) o.data.get("pingfen");
            }
        }
        return n == 0 ? 5f : BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(n), 1, RoundingMode.HALF_UP)
                .floatValue();
    }

    /** How many orders the driver completed. */
    static int served(Store s, int driver) {
        int n = 0;
        for (Store.Order o : s.orders()) {
            if (o.driver != null && o.driver == driver && o.state == Store.PAID) {
                n++;
            }
        }
        return n;
    }

    static String jobNumber(Store.User d) {
        return String.format("%05d", d.sid);
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Store.Order o, String key) {
        return (List<String>) o.data.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    private static String part(Store.Order o, String key) {
        Object v = o.data.get(key);
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        }
        return v == null ? "0" : v.toString();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }
}
