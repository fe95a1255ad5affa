/*
 * Part of the stand-in for the app's backend (see Backend): the driver's side of the order state
 * machine — the offer he is shown, his steps through the order (on the way, arrived, driving), his
 * cancel, the end of the drive with the fare worked out again here from the city's rule (OrderPaths'
 * PriceRule) or, for his "司机自设价" orders, his price table, collecting the fare (cash, QR, asking
 * the customer to pay in the app, a coupon, extra fees), the order he builds himself, the dispatch
 * fee choices, his order history and his own time-of-day price table. Accepting and refusing an
 * offer go over the socket (SocketHub).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriverOrderPaths {

    /** How long an offer stays on the driver's screen, in seconds. */
    static final int OFFER_SECONDS = 30;

    /** The extra fees a driver may add to an ended order. */
    static final List<String> FEES = Arrays.asList("停车费", "过路费", "洗车费", "其他费用");

    /** The dispatch fee choices: fixed amounts (yuan) and shares of the fare. */
    static final List<String> REBATE_MONEY = Arrays.asList("5", "10", "15", "20", "25");
    static final List<String> REBATE_SHARE = Arrays.asList("5%", "10%", "15%", "20%", "25%");

    /** The hours a price band may start or end at, as the price screen writes them. */
    static final List<String> HOURS = new ArrayList<>();

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /** The hour of an order's booked time (ytime), as in "2026-12-17 21:30". */
    private static final Pattern HOUR = Pattern.compile("(\\d{1,2}):\\d{2}");
    private static final String[] BANDS = {"tone", "ttwo", "tthree"};

    static {
        HOURS.add("00:00");
        for (int h = 1; h < 24; h++) {
            HOURS.add(h + ":00");
        }
    }

    private DriverOrderPaths() {
    }

    /** The fare of a metered drive by the rule: {start price, distance surcharge, waiting fee}. */
    public static BigDecimal[] fare(OrderPaths.PriceRule r, BigDecimal km, long minutes) {
        BigDecimal more = BigDecimal.ZERO;
        if (km.compareTo(r.gonglishu) > 0) {
            more = km.subtract(r.gonglishu).divide(r.mgonglishu, 0, RoundingMode.UP).multiply(r.mprice);
        }
        BigDecimal wait = BigDecimal.ZERO;
        if (minutes >= r.freetime) {
            long units = (minutes - r.freetime) / Math.max(1, r.waittime) + 1;
            wait = new BigDecimal(String.valueOf(r.waitjiage)).multiply(BigDecimal.valueOf(units));
        }
        return new BigDecimal[] {r.qibujia, more, wait};
    }

    static void register(final Backend b) {
        final Store s = b.store();

        // the offer the socket announced (did), or with did "" the newest one offered to him
        b.on("newnotTakeOrder", f -> {
            Store.User d = s.user(f.get("sid"));
            if (d == null || !d.driver) {
                return Reply.fail("您还不是司机");
            }
            Store.Order o = f.has("did") ? s.order(f.get("did")) : newestOffer(s, d);
            Reply bad = notOffered(s, o, d);
            return bad != null ? bad : offer(Reply.ok(""), o, d, f);
        });

        // the orders on offer to him, nearest first (the older offer screen shows the first)
        b.on("notTakeOrder", f -> {
            Store.User d = s.user(f.get("sid"));
            if (d == null || !d.driver) {
                return Reply.fail("您还不是司机");
            }
            List<Store.Order> open = new ArrayList<>();
            for (Store.Order o : s.orders()) {
                if (o.offeredTo.contains(d.sid) && notOffered(s, o, d) == null) {
                    open.add(o);
                }
            }
            if (open.isEmpty()) {
                return Reply.fail("暂无订单");
            }
            final double[] at = where(d, f);
            open.sort((x, y) -> Double.compare(Store.km(at[1], at[0], x.startLat, x.startLng),
                    Store.km(at[1], at[0], y.startLat, y.startLng)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order o : open) {
                list.add(offer(new LinkedHashMap<>(), o, d, f));
            }
            return Reply.ok("").list(list);
        });

        // the driver's steps: 0 -> 1 前往客户处, 1 -> 2 到达客户处, 2 -> 3 代驾出发
        b.on("newdsjsat", f -> {
            Store.Order o = s.order(f.get("did"));
            int to = Arrays.asList("前往客户处", "到达客户处", "代驾出发").indexOf(f.get("dssat")) + 1;
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (o.state == Store.CANCELLED) {
                return Reply.fail(o.cancelBy == 1 ? "客户已取消了订单" : "订单已取消");
            }
            if (to == 0 || o.state != to - 1) {
                return Reply.fail("订单状态已变化，请刷新");
            }
            o.state = to;
            o.data.put("address" + to, f.get("address"));
            if (to == Store.DRIVING) {
                o.data.put("btime", System.currentTimeMillis());
            }
            return Reply.ok("");
        });

        b.on("driverCancelOrder", f -> {
            Store.Order o = s.order(f.get("dnum"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (o.state == Store.CANCELLED || o.state >= Store.ENDED) {
                return Reply.fail("订单已取消或已完成");
            }
            if (o.state == Store.WAITING || o.driver == null) {
                return Reply.fail("订单尚未被接");
            }
            if (o.state >= Store.DRIVING) {
                return Reply.fail("代驾已开始，不能取消订单");
            }
            if (!f.has("reason")) {
                return Reply.fail("请选择取消原因");
            }
            s.cancel(o, 0, f.get("reason"));
            return Reply.ok("取消订单成功");
        });

        // the raw points recorded on the device, kept with the order for checking
        b.on("orderTrace", f -> {
            Store.Order o = s.order(f.get("order"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            o.data.put("distanceTrace", f.get("distanceTrace"));
            o.data.put("rawTrace", f.get("jsontext"));
            return Reply.ok("");
        });

        // the device's report of a drive shorter than the route between its points
        b.on("upbug", f -> {
            routeReports(s).add(f.get("sid") + ": " + f.get("bugtxt"));
            return Reply.ok("");
        });

        // the end of the drive: the track, then the fare worked out from the rule (not taken from the app)
        b.on("driveover", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (o.state == Store.CANCELLED) {
                return Reply.fail("订单已取消");
            }
            if (o.state != Store.DRIVING) {
                return Reply.fail(o.state > Store.DRIVING ? "订单已结束" : "代驾尚未出发");
            }
            Double km = f.number("jlicheng");
            Integer minutes = f.integer("waittime");
            if (km == null || km < 0 || minutes == null || minutes < 0) {
                return Reply.fail("里程或等待时间有误");
            }
            List<double[]> track = new ArrayList<>();
            try {
                for (JsonElement e : JsonParser.parseString(f.get("josntext")).getAsJsonArray()) {
                    JsonObject p = e.getAsJsonObject();
                    track.add(new double[] {p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()});
                }
            } catch (RuntimeException e) {
                return Reply.fail("轨迹数据有误");
            }
            BigDecimal[] parts;
            if (o.jid.equals("1") || o.jid.equals("2")) {
                parts = new BigDecimal[] {new BigDecimal(o.price), BigDecimal.ZERO, BigDecimal.ZERO};
            } else {
                String city = f.has("city") ? f.get("city") : o.startCity;
                parts = fare(orderRule(s, o, city, ""), BigDecimal.valueOf(km), minutes);
            }
            o.track.clear();
            o.track.addAll(track);
            o.data.put("qimoney", parts[0]);
            o.data.put("moremoney", parts[1]);
            o.data.put("waitmoney", parts[2]);
            o.data.put("licheng", BigDecimal.valueOf(km).stripTrailingZeros().toPlainString());
            o.data.put("waittime", minutes);
            o.data.put("appMoney", f.get("daimoney"));
            o.data.put("endedAt", System.currentTimeMillis());
            if (f.has("mudidi")) {
                o.data.put("mudidi", f.get("mudidi"));
            }
            o.allmoney = parts[0].add(parts[1]).add(parts[2]);
            o.state = Store.ENDED;
            return Reply.ok("代驾结束");
        });

        // the fee breakdown the driver collects by; message "0" when an invoice can be bound to the customer's phone
        b.on("sjgetdetails", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = ended(o);
            if (bad != null) {
                return bad;
            }
            Object btime = o.data.get("btime");
            return Reply.ok(o.customerTel.isEmpty() ? "1" : "0").with("tel", o.customerTel)
                    .with("btime", OrderPaths.time(btime instanceof Long ? (Long) btime : o.accepted))
                    .with("qimoney", text(o.data.get("qimoney"))).with("moremoney", text(o.data.get("moremoney")))
                    .with("waitmoney", text(o.data.get("waitmoney"))).with("allmoney", o.allmoney)
                    .with("totaldistance", text(o.data.get("licheng")) + "公里")
                    .with("daifufei", text(o.data.get("daifufei"))).with("jijiatype", o.jname)
                    .with("baoxian", o.btype.equals("0") ? "0" : o.bprice)
                    .with("quan", o.data.containsKey("quan") ? text(o.data.get("quan")) + "元" : "未使用")
                    .with("guiji", b.url("/guiji.html?did=" + o.did)).with("xianjin", 1);
        });

        // asks the customer to pay in the app: his order screen sees it through sjaddress
        b.on("sjweixin", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = unpaid(o);
            if (bad != null) {
                return bad;
            }
            Store.User c = s.user(o.creator);
            if (c == null || c.driver || !c.phone.equals(o.customerTel)) {
                return Reply.fail("该客户未使用APP下单，请选择扫码支付");
            }
            o.payRequested = true;
            return Reply.ok("已通知客户在APP中支付");
        });

        // the text of the QR code the customer scans to pay; money in fen must be the fare
        b.on("saomaurl", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = unpaid(o);
            if (bad != null) {
                return bad;
            }
            Long fen;
            try {
                fen = new BigDecimal(f.get("money").trim()).longValueExact();
            } catch (RuntimeException e) {
                fen = null;
            }
            if (fen == null || fen != o.allmoney.movePointRight(2).longValue()) {
                return Reply.fail("收款金额与订单金额不符");
            }
            return Reply.ok(b.url("/saoma.html?did=" + o.did + "&money=" + fen));
        });

        // the page the QR code leads to: what is to be paid (paying is WeChat's, which is not here)
        b.serve("/saoma.html", "text/html; charset=utf-8", f -> {
            Store.Order o = s.order(f.get("did"));
            String money = o == null ? "" : o.allmoney.stripTrailingZeros().toPlainString();
            return "<html><head><title>扫码支付</title></head><body>"
                    + (o == null ? "订单不存在" : "订单" + o.did + " 代驾费 " + money + " 元") + "</body></html>";
        });

        // paid in cash
        b.on("jiedan", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = unpaid(o);
            if (bad != null) {
                return bad;
            }
            o.state = Store.PAID;
            o.payMethod = 4;
            o.data.put("paidAt", System.currentTimeMillis());
            return Reply.ok("已收取现金");
        });

        // a coupon of the customer's (or one nobody bound) for this city, once per order
        b.on("sjyongquan", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = unpaid(o);
            if (bad != null) {
                return bad;
            }
            if (o.data.containsKey("quan")) {
                return Reply.fail("该订单已使用过优惠券");
            }
            OrderPaths.Coupon c = OrderPaths.coupons(s).get(f.get("quan").trim().toUpperCase());
            if (c == null) {
                return Reply.fail("优惠码不存在");
            }
            if (c.usedOn != null) {
                return Reply.fail("该优惠券已使用");
            }
            if (c.expired()) {
                return Reply.fail("该优惠券已过期");
            }
            if (c.owner != null && c.owner != o.creator) {
                return Reply.fail("该优惠券不属于此客户");
            }
            if (!c.city.isEmpty() && !Arrays.asList(c.city.split(",")).contains(f.get("area"))) {
                return Reply.fail("该优惠券不能在本城市使用");
            }
            c.usedOn = o.did;
            o.data.put("quan", c.money);
            o.allmoney = o.allmoney.subtract(c.money).max(BigDecimal.ZERO);
            return Reply.ok("优惠券使用成功");
        });

        b.on("getdaifufei", f -> {
            Store.User d = s.user(f.get("sid"));
            if (d == null || !d.driver) {
                return Reply.fail("您还不是司机");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String name : FEES) {
                list.add(Collections.singletonMap("fname", name));
            }
            return Reply.ok("").list(list);
        });

        // an extra fee (whole yuan) added to the fare of an ended order
        b.on("updaifufei", f -> {
            Store.Order o = s.order(f.get("did"));
            Reply bad = unpaid(o);
            if (bad != null) {
                return bad;
            }
            Integer money = f.integer("fmoney");
            if (!FEES.contains(f.get("f_name"))) {
                return Reply.fail("请选择费用项目");
            }
            if (money == null || money <= 0) {
                return Reply.fail("请输入正确的金额");
            }
            BigDecimal add = BigDecimal.valueOf(money);
            o.data.put("daifufei", add.add(o.data.get("daifufei") instanceof BigDecimal
                    ? (BigDecimal) o.data.get("daifufei") : BigDecimal.ZERO));
            extras(o).put(f.get("f_name"), add.add(extras(o).getOrDefault(f.get("f_name"), BigDecimal.ZERO)));
            o.allmoney = o.allmoney.add(add);
            return Reply.ok("已添加" + f.get("f_name") + money + "元");
        });

        // the pricing choices of the city (the order the driver builds himself)
        b.on("cityprice", f -> {
            if (s.user(f.get("sid")) == null) {
                return Reply.fail("请先登录");
            }
            OrderPaths.PriceRule r = OrderPaths.priceRule(s, f.get("cityname"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("jid", r.jid);
            m.put("jname", r.jname);
            m.put("type", r.type);
            m.put("baoxianfei", r.baoxianfei);
            m.put("qibujia", r.qibujia);
            m.put("gonglishu", r.gonglishu);
            m.put("mgonglishu", r.mgonglishu);
            m.put("mprice", r.mprice);
            m.put("freetime", r.freetime);
            m.put("waittime", r.waittime);
            m.put("waitjiage", r.waitjiage);
            return Reply.ok("").list(Collections.singletonList(m));
        });

        // the driver's own order, taken by him at once: j_id a city rule, or "999" charged by his price table
        b.on("selfBuiltOrder", f -> {
            Store.User d = s.user(f.get("sid"));
            if (d == null || !d.driver) {
                return Reply.fail("您还不是司机");
            }
            if (d.ypstat != 1) {
                return Reply.fail("您还未通过认证，不能建单");
            }
            if (s.activeOrderOfDriver(d.sid) != null) {
                return Reply.fail("您有未完成订单");
            }
            String tel = f.get("usertel").trim();
            if (!PHONE.matcher(tel).matches()) {
                return Reply.fail("请输入正确的客户手机号");
            }
            Double lng = f.number("jingdu"), lat = f.number("weidu");
            if (!f.has("startaddr") || lng == null || lat == null || (lng == 0 && lat == 0)) {
                return Reply.fail("出发地址不能为空");
            }
            String jid = f.get("j_id");
            OrderPaths.PriceRule rule = null;
            for (OrderPaths.PriceRule r : OrderPaths.priceRules(s).values()) {
                if (r.jid.equals(jid)) {
                    rule = r;
                }
            }
            if (!jid.equals("999") && rule == null) {
                return Reply.fail("请选择计价方式");
            }
            Store.Order o = s.newOrder(d.sid);
            o.source = "4";
            o.customerTel = tel;
            o.startAddr = f.get("startaddr");
            o.startLng = lng;
            o.startLat = lat;
            o.startCity = d.posCity;
            o.jid = jid;
            o.jname = rule == null ? "司机自设价" : rule.jname;
            o.state = Store.ACCEPTED;
            o.driver = d.sid;
            o.accepted = System.currentTimeMillis();
            o.data.put("self", true);
            return Reply.ok(String.valueOf(o.did));
        });

        b.on("orderRebate", f -> {
            if (s.user(f.get("sid")) == null) {
                return Reply.fail("请先登录");
            }
            List<Map<String, Object>> money = new ArrayList<>(), share = new ArrayList<>();
            for (String m : REBATE_MONEY) {
                money.add(Collections.singletonMap("money", m));
            }
            for (String m : REBATE_SHARE) {
                share.add(Collections.singletonMap("bili", m));
            }
            return Reply.ok("").with("mlist", money).with("blist", share);
        });

        // a driver's orders (those he served), newest first; a customer's own orders
        b.on("orderHistory", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("请先登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            List<Store.Order> all = s.orders();
            Collections.reverse(all);
            for (Store.Order o : all) {
                boolean mine = u.driver ? o.driver != null && o.driver == u.sid : o.creator == u.sid;
                if (!mine) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("did", String.valueOf(o.did));
                m.put("d_day", OrderPaths.time(o.created));
                m.put("d_shoufei", o.state == Store.ENDED || o.state == Store.PAID
                        ? o.allmoney.stripTrailingZeros().toPlainString() + "元" : "0元");
                m.put("d_pingjia", OrderPaths.rated(o) ? "1" : "0");
                m.put("s_name", o.customerTel);
                m.put("d_state", o.state == Store.PAID ? "已完成" : o.state != Store.CANCELLED ? "进行中"
                        : o.cancelBy == 1 ? "客户取消" : o.cancelBy == 0 ? "司机取消" : "无人接单");
                m.put("d_laiyuan", source(o));
                list.add(m);
            }
            return Reply.ok("").list(list);
        });

        b.on("myorderdetails", f -> {
            Store.Order o = s.order(f.get("did"));
            return o == null ? Reply.fail("订单不存在") : OrderPaths.detail(b, o);
        });

        // the driver's three time-of-day price bands
        b.on("getsijizidingyijijia", f -> {
            Store.User d = s.user(f.get("sid"));
            if (d == null || !d.driver) {
                return Reply.fail("您还不是司机");
            }
            Reply r = Reply.ok("").with("id", d.sid).with("sid", d.sid);
            r.putAll(priceTable(d));
            return r.with("content", "设置后，您自建的“司机自设价”订单按此价格计费\\n"
                    + "每个时段：起步里程内收起步价，超出后每超出里程加收超出价格\\n时段首尾相接，共24小时");
        });

        b.on("sijizidingyijijia", f -> {
            JsonObject data;
            try {
                data = JsonParser.parseString(f.get("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Reply.fail("价格数据有误");
            }
            Store.User d = data.has("sid") ? s.user(data.get("sid").getAsString()) : null;
            if (d == null || !d.driver) {
                return Reply.fail("您还不是司机");
            }
            Map<String, Object> table = new LinkedHashMap<>();
            for (String band : BANDS) {
                for (String k : new String[] {"start", "end"}) {
                    String hour = data.has(band + k) ? data.get(band + k).getAsString() : "";
                    if (!HOURS.contains(hour)) {
                        return Reply.fail("时间格式错误");
                    }
                    table.put(band + k, hour);
                }
                for (String k : new String[] {"qibu", "qibujia", "cckm", "cckmprice"}) {
                    BigDecimal v;
                    try {
                        v = data.get(band + k).getAsBigDecimal();
                    } catch (RuntimeException e) {
                        return Reply.fail("请填写完整的价格");
                    }
                    if (v.signum() <= 0) {
                        return Reply.fail("各时段的里程和价格都须大于0");
                    }
                    table.put(band + k, v);
                }
            }
            table.put("issetjijia", true);
            d.data.put("priceTable", table);
            return Reply.ok("价格设置成功");
        });
    }

    // ---- helpers

    /** Why the driver may not (any longer) take the order, or null when he may. */
    private static Reply notOffered(Store s, Store.Order o, Store.User d) {
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state == Store.CANCELLED) {
            return Reply.fail(o.cancelBy == 1 ? "客户已取消了订单" : "订单已取消");
        }
        if (!s.offerable(o, d)) {
            return Reply.fail("订单已被其他司机抢走");
        }
        return null;
    }

    private static Store.Order newestOffer(Store s, Store.User d) {
        Store.Order found = null;
        for (Store.Order o : s.orders()) {
            if (o.offeredTo.contains(d.sid) && s.offerable(o, d)) {
                found = o;
            }
        }
        return found;
    }

    /** Where the driver says he is (lng1, lat1), else where he was last seen: {lng, lat}. */
    private static double[] where(Store.User d, Form f) {
        Double lng = f.number("lng1"), lat = f.number("lat1");
        return lng != null && lat != null && (lng != 0 || lat != 0) ? new double[] {lng, lat}
                : new double[] {d.lng, d.lat};
    }

    /** Fills the WaitingInfo fields of an offer; its countdown runs from the first time he was shown it. */
    @SuppressWarnings("unchecked")
    private static <M extends Map<String, Object>> M offer(M m, Store.Order o, Store.User d, Form f) {
        Map<Integer, Long> shown = (Map<Integer, Long>) o.data.computeIfAbsent("offerShown",
                k -> new HashMap<Integer, Long>());
        long first = shown.computeIfAbsent(d.sid, k -> System.currentTimeMillis());
        int left = OFFER_SECONDS - (int) ((System.currentTimeMillis() - first) / 1000);
        double[] at = where(d, f);
        double km = Store.km(at[1], at[0], o.startLat, o.startLng);
        m.put("bianhao", String.valueOf(o.did));
        m.put("usertel", o.customerTel);
        m.put("laiyuantype", o.source);
        m.put("laiyuan", source(o));
        m.put("painame", String.valueOf(o.data.getOrDefault("painame", "")));
        m.put("juli", BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP).toPlainString() + "公里");
        m.put("outtime", Math.max(1, left));
        m.put("startaddr", o.startAddr);
        m.put("mudidi", o.endAddr == null ? "" : o.endAddr);
        m.put("jindu", String.valueOf(o.startLng));
        m.put("weidu", String.valueOf(o.startLat));
        m.put("jindu1", String.valueOf(o.endLng == null ? 0 : o.endLng));
        m.put("weidu1", String.valueOf(o.endLat == null ? 0 : o.endLat));
        m.put("jchufa", o.startCity);
        m.put("jmudi", o.endCity);
        m.put("guanggaotu", "");
        return m;
    }

    private static String source(Store.Order o) {
        switch (o.source) {
            case "2":
                return "扫码订单";
            case "3":
                return "微信订单";
            case "4":
                return "司机分单";
            case "5":
                return "渠道订单";
            case "6":
                return "平台订单";
            default:
                return "APP订单";
        }
    }

    /** The failure for an order whose drive has not ended (or that was cancelled), else null. */
    private static Reply ended(Store.Order o) {
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.state == Store.CANCELLED) {
            return Reply.fail("订单已取消");
        }
        return o.state < Store.ENDED ? Reply.fail("代驾尚未结束") : null;
    }

    /** Like ended, and the fare not yet paid. */
    private static Reply unpaid(Store.Order o) {
        Reply bad = ended(o);
        return bad != null ? bad : o.state == Store.PAID ? Reply.fail("订单已支付") : null;
    }

    private static String text(Object v) {
        return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString()
                : v == null ? "0" : v.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, BigDecimal> extras(Store.Order o) {
        return (Map<String, BigDecimal>) o.data.computeIfAbsent("extras", k -> new LinkedHashMap<String, BigDecimal>());
    }

    @SuppressWarnings("unchecked")
    public static List<String> routeReports(Store s) {
        return (List<String>) s.data.computeIfAbsent("routeReports", k -> new ArrayList<String>());
    }

    /**
     * The rule an order is charged by: a "司机自设价" order (jid 999) whose driver has set his price table, by the
     * band that holds the order's time (its ytime, else when it was taken), with the city's rule for the rest;
     * any other order by the city's rule.
     */
    @SuppressWarnings("unchecked")
    static OrderPaths.PriceRule orderRule(Store s, Store.Order o, String city, String ytime) {
        OrderPaths.PriceRule r = OrderPaths.priceRule(s, city);
        Store.User d = o.driver == null ? null : s.user(o.driver);
        Map<String, Object> table = d == null ? null : (Map<String, Object>) d.data.get("priceTable");
        if (!o.jid.equals("999") || table == null) {
            return r;
        }
        Matcher booked = HOUR.matcher(ytime.isEmpty() ? o.ytime : ytime);
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(o.accepted > 0 ? o.accepted : o.created);
        int hour = booked.find() ? Integer.parseInt(booked.group(1)) : taken.get(Calendar.HOUR_OF_DAY);
        for (String band : BANDS) {
            int start = HOURS.indexOf(table.get(band + "start")), end = HOURS.indexOf(table.get(band + "end"));
            if (start < end ? start <= hour && hour < end : hour >= start || hour < end) {
                OrderPaths.PriceRule own = r.copy();
                own.qibujia = (BigDecimal) table.get(band + "qibujia");
                own.gonglishu = (BigDecimal) table.get(band + "qibu");
                own.mgonglishu = (BigDecimal) table.get(band + "cckm");
                own.mprice = (BigDecimal) table.get(band + "cckmprice");
                return own;
            }
        }
        return r;
    }

    /** The driver's saved price bands, or the ones he starts with. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> priceTable(Store.User d) {
        Object saved = d.data.get("priceTable");
        if (saved != null) {
            return (Map<String, Object>) saved;
        }
        Map<String, Object> t = new LinkedHashMap<>();
        String[][] hours = {{"8:00", "22:00"}, {"22:00", "00:00"}, {"00:00", "8:00"}};
        String[] start = {"39", "59", "79"};
        for (int i = 0; i < BANDS.length; i++) {
            t.put(BANDS[i] + "start", hours[i][0]);
            t.put(BANDS[i] + "end", hours[i][1]);
            t.put(BANDS[i] + "qibu", new BigDecimal("10"));
            t.put(BANDS[i] + "qibujia", new BigDecimal(start[i]));
            t.put(BANDS[i] + "cckm", new BigDecimal("5"));
            t.put(BANDS[i] + "cckmprice", new BigDecimal("20"));
        }
        t.put("issetjijia", false);
        return t;
    }
}
