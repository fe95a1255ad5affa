/*
 * Part of the stand-in for the app's backend (see Backend): the driver's money — account and
 * monthly order statistics (worked out from the orders), withdrawals to a bank card or WeChat,
 * the face-to-face order QR code, order rights (单权: the overview, per-city counts, records,
 * grades and the per-city price) and the WeChat payment orders (wxprepay).
 *
 * A payment order is only placed here: the money moves when WeChat says it was paid, which the
 * WeChat stand-in never does on its own.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MoneyPaths {

    /** A withdrawal request; status 0 pending, 1 paid out, 2 refused. */
    public static final class Withdrawal {
        public final int tid;
        public final int sid;
        public final BigDecimal money;
        /** "银行卡" or "微信". */
        public final String method;
        public String sname = "", sidnum = "", kaihu = "", carid = "", weixinname = "", weixinid = "";
        public final long time = System.currentTimeMillis();
        public int status;
        public String remark = "";

        public Withdrawal(int tid, int sid, BigDecimal money, String method) {
            this.tid = tid;
            this.sid = sid;
            this.money = money;
            this.method = method;
        }
    }

    /** A WeChat payment order placed by wxprepay; paid once WeChat confirms it. */
    public static final class Payment {
        public final String prepayid;
        public final String sid, body, number, allnumber, area;
        /** In fen. */
        public final long totalFee;
        public final long time = System.currentTimeMillis();
        public boolean paid;

        Payment(String prepayid, Form f, long totalFee) {
            this.prepayid = prepayid;
            this.sid = f.get("sid");
            this.body = f.get("body");
            this.number = f.get("number");
            this.allnumber = f.get("allnumber");
            this.area = f.get("area");
            this.totalFee = totalFee;
        }
    }

    /** An order-rights grade (档次): paying money buys count rights at this grade. */
    static final class Grade {
        final String id, money, type, txt1, txt2;
        final int count;

        Grade(String id, String money, int count, String type, String txt1, String txt2) {
            this.id = id;
            this.money = money;
            this.count = count;
            this.type = type;
            this.txt1 = txt1;
            this.txt2 = txt2;
        }
    }

    static final List<Grade> GRADES = Collections.unmodifiableList(java.util.Arrays.asList(
            new Grade("1", "100", 40, "0", "充100元得40单", "每单2.5元"),
            new Grade("2", "300", 150, "0", "充300元得150单", "每单2元"),
            new Grade("3", "500", 300, "1", "充500元得300单", "活动档，每单约1.67元")));

    /** Price of one order right by city; a city that is not listed sells at DEFAULT_PRICE. */
    static final Map<String, String> CITY_PRICE = new LinkedHashMap<>();
    static final String DEFAULT_PRICE = "3", BEISHU = "1.2";

    private static final SecureRandom RANDOM = new SecureRandom();

    private MoneyPaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        b.on("myAccounts", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            int[] month = month(f.get("sdate"));
            BigDecimal all = BigDecimal.ZERO, inMonth = BigDecimal.ZERO;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order o : s.orders()) {
                BigDecimal income = income(o, u.sid);
                if (income == null) {
                    continue;
                }
                all = all.add(income);
                if (inMonth(time(o), month)) {
                    inMonth = inMonth.add(income);
                    list.add(entry(o, u.sid, income));
                }
            }
            return Reply.ok("").with("all_money", yuan(all)).with("balance", yuan(u.balance))
                    .with("withdrawcash", yuan(u.balance.max(BigDecimal.ZERO)))
                    .with("yuemoney", yuan(inMonth)).with("sertime", month[0] + "-" + month[1])
                    .list(list);
        });

        b.on("myOrderStatistics", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            int[] month = month(f.get("sdate"));
            int wd = 0, pd = 0, md = 0;
            BigDecimal wdMoney = BigDecimal.ZERO, pdMoney = BigDecimal.ZERO;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order o : s.orders()) {
                if (!inMonth(time(o), month)) {
                    continue;
                }
                boolean mine = o.driver != null && o.driver == u.sid && o.state != Store.WAITING;
                if (mine) {
                    md++;
                }
                if (mine && o.state == Store.PAID) {
                    wd++;
                    wdMoney = wdMoney.add(o.allmoney);
                    list.add(entry(o, u.sid, o.allmoney));
                } else if (dispatchedBy(o, u.sid) && o.state == Store.PAID) {
                    pd++;
                    pdMoney = pdMoney.add(o.allmoney);
                    list.add(entry(o, u.sid, o.allmoney));
                }
            }
            return Reply.ok("").with("d_count", String.valueOf(wd + pd))
                    .with("d_money", yuan(wdMoney.add(pdMoney)))
                    .with("wd_count", String.valueOf(wd)).with("wd_money", yuan(wdMoney))
                    .with("pd_count", String.valueOf(pd)).with("pd_money", yuan(pdMoney))
                    .with("md_count", String.valueOf(md)).with("sertime", month[0] + "-" + month[1])
                    .list(list);
        });

        // the bank data last used, and what may be withdrawn
        b.on("tixianinfo", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            Withdrawal last = null;
            for (Withdrawal w : withdrawals(s)) {
                if (w.sid == u.sid && w.method.equals("银行卡")) {
                    last = w;
                }
            }
            return Reply.ok("").with("sname", last == null ? u.name : last.sname)
                    .with("sidnumber", last == null ? u.idnumber : last.sidnum)
                    .with("kaihu", last == null ? "" : last.kaihu)
                    .with("carid", last == null ? "" : last.carid)
                    .with("yue", yuan(u.balance.max(BigDecimal.ZERO)));
        });

        b.on("sjtxyinhang", f -> {
            String carid = f.get("carid").replace(" ", "");
            if (f.get("sname").trim().isEmpty() || f.get("sidnum").trim().isEmpty()
                    || f.get("kaihu").trim().isEmpty() || !carid.matches("\\d{12,19}")) {
                return Reply.fail("请填写完整正确的银行卡信息");
            }
            Object r = withdraw(s, f, "银行卡");
            if (r instanceof Withdrawal) {
                Withdrawal w = (Withdrawal) r;
                w.sname = f.get("sname").trim();
                w.sidnum = f.get("sidnum").trim();
                w.kaihu = f.get("kaihu").trim();
                w.carid = carid;
                return Reply.ok("提现申请已提交，请等待审核");
            }
            return r;
        });

        b.on("sjtxweixin", f -> {
            if (f.get("weixinname").trim().isEmpty() || f.get("weixinid").trim().isEmpty()) {
                return Reply.fail("请填写微信昵称和微信号");
            }
            Object r = withdraw(s, f, "微信");
            if (r instanceof Withdrawal) {
                ((Withdrawal) r).weixinname = f.get("weixinname").trim();
                ((Withdrawal) r).weixinid = f.get("weixinid").trim();
                return Reply.ok("提现申请已提交，请等待审核");
            }
            return r;
        });

        // newest first
        b.on("tixianlist", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Withdrawal w : withdrawals(s)) {
                if (w.sid == u.sid) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("tmoney", yuan(w.money));
                    m.put("ttype", w.method);
                    m.put("ttime", format(w.time));
                    m.put("t_id", String.valueOf(w.tid));
                    list.add(0, m);
                }
            }
            return Reply.ok("").list(list);
        });

        b.on("txdetail", f -> {
            Store.User u = s.user(f.get("sid"));
            Integer tid = f.integer("tid");
            for (Withdrawal w : withdrawals(s)) {
                if (u != null && tid != null && w.sid == u.sid && w.tid == tid) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("t_id", w.tid);
                    m.put("money", w.money);
                    m.put("sname", w.method.equals("微信") ? w.weixinname : w.sname);
                    m.put("sidnumb", w.sidnum);
                    m.put("t_time", format(w.time));
                    m.put("syinhang", w.method.equals("微信") ? w.weixinid : w.carid);
                    m.put("skaihu", w.kaihu);
                    m.put("type", w.status);
                    if (!w.remark.isEmpty()) {
                        m.put("c_txt", w.remark);
                    }
                    return Reply.ok("").list(Collections.singletonList(m));
                }
            }
            return Reply.fail("没有这条提现记录");
        });

        // face-to-face orders: a customer scans the driver's code; suijima is the code to tell
        b.on("saomajiandan", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            String code = (String) u.data.get("suijima");
            if (code == null) {
                code = String.valueOf(100000 + RANDOM.nextInt(900000));
                u.data.put("suijima", code);
            }
            String name = u.name.isEmpty() ? u.phone : u.name;
            return Reply.ok("").with("text", "扫码即可下单，由" + name + "为您代驾")
                    .with("url", b.url("/saoma?sid=" + u.sid + "&code=" + code)).with("suijima", code);
        });

        b.on("danquaninfo", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            return Reply.ok("").with("keyong", String.valueOf(u.rights))
                    .with("siji", String.valueOf(earned(u, "推荐司机奖励")))
                    .with("kehu", String.valueOf(earned(u, "推荐客户奖励")))
                    .with("txt1", "每接一单扣除一个单权，单权不足时无法接单")
                    .with("txt2", "推荐司机或客户注册可获得单权奖励")
                    .with("txt3", "单权可按档次充值，也可按城市购买");
        });

        b.on("danquanlist", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : records(u)) {
                list.add(0, r);
            }
            return Reply.ok("").list(list);
        });

        // the rights by city: what was bought for a city, the rest in the driver's own city
        b.on("citydqlist", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            Map<String, Integer> byCity = cityRights(u);
            int elsewhere = 0;
            for (int n : byCity.values()) {
                elsewhere += n;
            }
            Map<String, Integer> shown = new LinkedHashMap<>();
            if (!u.city.isEmpty() && !byCity.containsKey(u.city)) {
                shown.put(u.city, Math.max(0, u.rights - elsewhere));
            }
            shown.putAll(byCity);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : shown.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("city", e.getKey());
                m.put("small", "(" + price(e.getKey()) + "元/单)");
                m.put("count", String.valueOf(e.getValue()));
                list.add(m);
            }
            return Reply.ok("").list(list);
        });

        b.on("mydan", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            String area = f.get("area").trim();
            return Reply.ok("").with("keyong", String.valueOf(u.rights))
                    .with("tuijian", String.valueOf(earned(u, "推荐司机奖励") + earned(u, "推荐客户奖励")))
                    .with("huodong", area.isEmpty() ? "" : "买单权送单权：每买1单实得" + BEISHU + "单")
                    .with("meidan", area.isEmpty() ? "" : price(area)).with("beishu", BEISHU)
                    .with("id", String.valueOf(u.sid));
        });

        b.on("dangcilist", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            String mine = grade(u);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Grade g : GRADES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("money", g.money);
                m.put("now", g.id.equals(mine) ? "1" : "0");
                m.put("type", g.type);
                m.put("img", g.type.equals("0") ? "" : b.url("/img/ad.png"));
                m.put("txt1", g.txt1);
                m.put("txt2", g.txt2);
                list.add(m);
            }
            return Reply.ok("").list(list);
        });

        // places the WeChat order for what the app pays for; total_fee is in fen
        b.on("wxprepay", f -> {
            Long fee = fen(f.get("total_fee"));
            if (!f.has("sid") || !f.has("body") || fee == null || fee <= 0) {
                return Reply.fail("支付信息不完整");
            }
            String bad = check(s, f, fee);
            if (bad != null) {
                return Reply.fail(bad);
            }
            // The prepay id is made up here from the clock and a random number. With WeChat Pay,
            // the prepay id is issued by WeChat's unified order call, so no WeChat order stands
            // behind this one. The payment stays unpaid until something sets Payment.paid.
            String prepayid = "wx" + Long.toHexString(System.currentTimeMillis())
                    + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            payments(s).add(new Payment(prepayid, f, fee));
            String nonce = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The sign is the upper-case MD5 of the four non-empty fields in key order, with
            // nothing appended. WeChat Pay's app-payment sign appends the merchant's API key
            // before hashing and needs a real appid and partnerid, which come back empty here.
            String sign = md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepayid
                    + "&timestamp=" + timestamp).toUpperCase();
            return Reply.ok("").with("appid", "").with("partnerid", "").with("prepayid", prepayid)
                    .with("package", "Sign=WXPay").with("noncestr", nonce).with("timestamp", timestamp)
                    .with("sign", sign);
        });
    }

    // ---- for the other domains and the tests

    /** All payment orders placed, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Payment> payments(Store s) {
        return (List<Payment>) s.data.computeIfAbsent("payments", k -> new ArrayList<Payment>());
    }

    /** All withdrawal requests, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Withdrawal> withdrawals(Store s) {
        return (List<Withdrawal>) s.data.computeIfAbsent("withdrawals", k -> new ArrayList<Withdrawal>());
    }

    /**
     * Gives (or, with a negative count, takes) order rights and keeps the record that danquanlist
     * shows; a city other than "" also counts them for that city.
     */
    public static void grantRights(Store.User u, int count, String city, String type) {
        u.rights += count;
        if (city != null && !city.isEmpty()) {
            cityRights(u).merge(city, count, Integer::sum);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("dcount", (count > 0 ? "+" : "") + count);
        r.put("dcity", city == null ? "" : city);
        r.put("dtype", type);
        r.put("dtime", format(System.currentTimeMillis()));
        records(u).add(r);
    }

    // ---- helpers

    private static Object withdraw(Store s, Form f, String method) {
        Store.User u = s.user(f.get("sid"));
        if (u == null || !u.driver) {
            return Reply.fail("您还不是司机");
        }
        if (!u.password.equals(f.get("password"))) {
            return Reply.fail("登录密码错误");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(f.get("money").trim());
        } catch (NumberFormatException e) {
            return Reply.fail("请输入正确的提现金额");
        }
        if (money.signum() <= 0 || money.scale() > 2) {
            return Reply.fail("请输入正确的提现金额");
        }
        if (money.compareTo(u.balance) > 0) {
            return Reply.fail("可提现金额不足");
        }
        int tid = 1;
        for (Withdrawal w : withdrawals(s)) {
            tid = Math.max(tid, w.tid + 1);
        }
        Withdrawal w = new Withdrawal(tid, u.sid, money, method);
        u.balance = u.balance.subtract(money);
        withdrawals(s).add(w);
        return w;
    }

    /** What the payment is for must exist: the grade, the city's price, the invoice. */
    private static String check(Store s, Form f, long fee) {
        switch (f.get("body")) {
            case "新单权购买":
                for (Grade g : GRADES) {
                    if (g.id.equals(f.get("number"))) {
                        return fee == new BigDecimal(g.money).movePointRight(2).longValue() ? null : "金额不符";
                    }
                }
                return "没有这个档次";
            case "单权购买":
                Integer n = f.integer("number");
                if (n == null || n <= 0 || !f.has("area")) {
                    return "请选择城市和单数";
                }
                BigDecimal want = new BigDecimal(price(f.get("area"))).multiply(BigDecimal.valueOf(n));
                return want.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue() == fee
                        ? null : "金额不符";
            case "快递费":
                for (InvoicePaths.Application a : InvoicePaths.applications(s)) {
                    if (String.valueOf(a.id).equals(f.get("number")) && String.valueOf(a.sid).equals(f.get("sid"))) {
                        return fee == InvoicePaths.COURIER_FEE.movePointRight(2).longValue() ? null : "金额不符";
                    }
                }
                return "没有这张发票申请";
            default:
                return null;
        }
    }

    /** The money the user made from the order (null if none): his own drive, or his dispatch fee. */
    private static BigDecimal income(Store.Order o, int sid) {
        if (o.state != Store.PAID) {
            return null;
        }
        if (o.driver != null && o.driver == sid) {
            BigDecimal fee = dispatchedBy(o, o.creator) ? fee(o) : BigDecimal.ZERO;
            return o.allmoney.subtract(fee);
        }
        return dispatchedBy(o, sid) ? fee(o) : null;
    }

    /** The order was put out by this driver for another driver to serve. */
    private static boolean dispatchedBy(Store.Order o, int sid) {
        return o.creator == sid && o.source.equals("4") && (o.driver == null || o.driver != sid);
    }

    /** The dispatch fee: ftype "1" a fixed amount, "2" a percentage of the fare. */
    private static BigDecimal fee(Store.Order o) {
        try {
            BigDecimal v = new BigDecimal(o.paidanfei.trim());
            if (o.ftype.equals("1")) {
                return v;
            }
            if (o.ftype.equals("2")) {
                return o.allmoney.multiply(v).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            }
        } catch (RuntimeException e) {
            // no fee
        }
        return BigDecimal.ZERO;
    }

    private static Map<String, Object> entry(Store.Order o, int sid, BigDecimal money) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("starttime", format(time(o)));
        m.put("startaddr", o.startAddr);
        m.put("dtype", o.driver != null && o.driver == sid ? "1" : "2");
        m.put("dmoney", yuan(money));
        return m;
    }

    private static long time(Store.Order o) {
        return o.accepted != 0 ? o.accepted : o.created;
    }

    /** "Y-M" (the app's month text) as {year, month}; anything else is this month. */
    static int[] month(String sdate) {
        Calendar c = Calendar.getInstance();
        int[] now = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1};
        String[] p = sdate.trim().split("-");
        if (p.length < 2) {
            return now;
        }
        try {
            int y = Integer.parseInt(p[0].trim()), m = Integer.parseInt(p[1].trim());
            return m >= 1 && m <= 12 && y > 1900 ? new int[] {y, m} : now;
        } catch (NumberFormatException e) {
            return now;
        }
    }

    private static boolean inMonth(long time, int[] month) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == month[0] && c.get(Calendar.MONTH) + 1 == month[1];
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String price(String city) {
        String p = CITY_PRICE.get(city);
        return p == null ? DEFAULT_PRICE : p;
    }

    private static Long fen(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String grade(Store.User u) {
        Object g = u.data.get("grade");
        return g == null ? GRADES.get(0).id : (String) g;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> records(Store.User u) {
        return (List<Map<String, Object>>) u.data.computeIfAbsent("rightsRecords",
                k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> cityRights(Store.User u) {
        return (Map<String, Integer>) u.data.computeIfAbsent("cityRights",
                k -> new LinkedHashMap<String, Integer>());
    }

    private static int earned(Store.User u, String type) {
        int n = 0;
        for (Map<String, Object> r : records(u)) {
            if (type.equals(r.get("dtype"))) {
                n += Integer.parseInt(((String) r.get("dcount")).replace("+", ""));
            }
        }
        return n;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
