/*
 * Part of the stand-in for the app's backend (see Backend): the insurance paths — the driver's
 * insurance membership (plans, explanations, the membership order that WeChat then pays) and the
 * accident claim of an order (the city's notice, the accident form, the car and driver photos).
 */
package backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class InsurancePaths {

    /** A membership plan: months covered and its prices. */
    static final class Plan {
        final int id, months;
        final BigDecimal yuan, buy, you, hui;
        final String remark;

        Plan(int id, int months, String yuan, String buy, String you, String hui, String remark) {
            this.id = id;
            this.months = months;
            this.yuan = new BigDecimal(yuan);
            this.buy = new BigDecimal(buy);
            this.you = new BigDecimal(you);
            this.hui = new BigDecimal(hui);
            this.remark = remark;
        }
    }

    static final List<Plan> PLANS = Arrays.asList(
            new Plan(1, 1, "30.00", "20.00", "0.00", "10.00", "代驾过程中发生交通事故\\n保障最高60万元"),
            new Plan(2, 3, "90.00", "50.00", "10.00", "30.00", "三个月会员\\n代驾过程中发生交通事故保障最高60万元"),
            new Plan(3, 12, "360.00", "180.00", "20.00", "160.00", "全年会员\\n代驾过程中发生交通事故保障最高60万元"));

    /** The accident form's answers: options of rows 0-3 (row 4 is free text). */
    static final String[][] ACCIDENT_OPTIONS = {{"单车事故", "双车事故", "多车事故"},
            {"无人员伤亡", "有人受伤", "有人死亡"}, {"未报警", "已报警"}, {"未报客户车险", "已报客户车险"}};
    static final String[] ACCIDENT_FIELDS = {"shigutype", "shangwang", "baojing", "baoan"};

    /** The photo slots, in the order of the app's rows. */
    static final List<String> CAR_SLOTS = Arrays.asList("zuo45", "you45", "sjcar", "wei", "quanjing", "tou",
            "sunshi1", "sunshi2");
    static final List<String> DRIVER_SLOTS = Arrays.asList("jiashizheng1", "jiashizheng2", "xingshizheng1",
            "xingshizheng2", "shenfenzheng1", "shenfenzheng2");
    static final List<String> EXTRA_SLOTS = Arrays.asList("sunshi3", "sunshi4", "sunshi5", "sunshi6", "sunshi7",
            "sunshi8", "sunshi9", "sunshi10");

    /** Cities where the accident service is not open yet (the notice then says so). */
    static final List<String> CLOSED_CITIES = new ArrayList<>();

    private InsurancePaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        // the membership: active or not, and the plans
        b.on("getsijibxinfo", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在").with("isbuybaoxian", false).with("endtime", "")
                        .with("baoxian_list", new ArrayList<>());
            }
            Long end = (Long) u.data.get("bx.end");
            boolean active = end != null && end > System.currentTimeMillis();
            List<Map<String, Object>> plans = new ArrayList<>();
            for (Plan p : PLANS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("bx_time", p.months);
                m.put("remark", p.remark);
                m.put("yuanprice", p.yuan);
                m.put("buyprice", p.buy);
                m.put("youprice", p.you);
                m.put("huiprice", p.hui);
                plans.add(m);
            }
            return Reply.ok("").with("isbuybaoxian", active)
                    .with("endtime", active ? day(end) : "").with("baoxian_list", plans);
        });

        // the two explanation blocks and how many drivers are members now
        b.on("getbxremark", f -> {
            int members = 0;
            for (Store.User u : s.users()) {
                Long end = (Long) u.data.get("bx.end");
                if (end != null && end > System.currentTimeMillis()) {
                    members++;
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(explain("保障内容", "代驾过程中发生交通事故，\\n车辆损失及第三者责任最高保障60万元"));
            list.add(explain("理赔方式", "出险后在订单中选择紧急帮助-事故处理，\\n填写事故说明并上传照片"));
            return Reply.ok("").with("bxcount", members).list(list);
        });

        // a membership order for a plan; the reply is its id as plain text, which WeChat then pays
        b.on("createbxorder", f -> {
            Store.User u = s.user(f.get("sid"));
            Plan plan = plan(f.integer("bx_typeid"));
            if (u == null || !u.driver || plan == null) {
                return null;
            }
            int id = NEXT_ORDER.getAndIncrement();
            bxOrders(u).put(String.valueOf(id), plan.id);
            return String.valueOf(id);
        });

        // the insurance notice of the city the driver is in
        b.on("baoxiantxt", f -> {
            String city = f.get("area");
            boolean open = !city.isEmpty() && !CLOSED_CITIES.contains(city);
            String txt = open
                    ? city + "已开通代驾事故保险服务。\\n发生事故请先确保人员安全，报警并保护现场，"
                            + "\\n然后如实填写事故说明，按要求拍摄车辆及证件照片上传。"
                    : (city.isEmpty() ? "未能确定您所在的城市" : city) + "暂未开通代驾事故保险服务。";
            return Reply.ok("").with("txt", txt).with("type", open ? 1 : 0);
        });

        // the accident form of an order as labels, once it was filled
        b.on("accident", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null || !o.data.containsKey("bx.accident")) {
                return Reply.fail("尚未填写事故说明").list(new ArrayList<>());
            }
            @SuppressWarnings("unchecked")
            Map<String, String> a = (Map<String, String>) o.data.get("bx.accident");
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < ACCIDENT_FIELDS.length; i++) {
                list.add(key(ACCIDENT_OPTIONS[i][Integer.parseInt(a.get(ACCIDENT_FIELDS[i]))]));
            }
            list.add(key(a.get("txt")));
            return Reply.ok("").list(list);
        });

        // the accident form: option indexes for the four choices and the explanation; an answer
        // left out (sent as "null") keeps the one given before
        b.on("baoaninfo", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            @SuppressWarnings("unchecked")
            Map<String, String> old = (Map<String, String>) o.data.get("bx.accident");
            Map<String, String> a = new HashMap<>();
            for (int i = 0; i < ACCIDENT_FIELDS.length; i++) {
                String name = ACCIDENT_FIELDS[i];
                String v = f.has(name) ? f.get(name) : old == null ? "" : old.get(name);
                Integer n = null;
                try {
                    n = Integer.valueOf(v);
                } catch (NumberFormatException e) {
                    // left as null
                }
                if (n == null || n < 0 || n >= ACCIDENT_OPTIONS[i].length) {
                    return Reply.fail("请正确选择事故说明");
                }
                a.put(name, String.valueOf(n));
            }
            String txt = f.has("txt") ? f.get("txt").trim() : old == null ? "" : old.get("txt");
            if (txt.isEmpty()) {
                return Reply.fail("请填写事故说明及情况");
            }
            a.put("txt", txt);
            o.data.put("bx.accident", a);
            return Reply.ok("事故说明已提交");
        });

        b.on("climgtype", f -> slots(s.order(f.get("did")), CAR_SLOTS));
        b.on("sjimgtype", f -> slots(s.order(f.get("did")), DRIVER_SLOTS));

        // a slot's example picture, and the photo already uploaded for it
        b.on("lookimg", f -> {
            String slot = f.get("key");
            if (!known(slot)) {
                return Reply.fail("没有该照片").with("bearing", "");
            }
            String bearing = b.url("/img/ad.png");
            Store.Order o = s.order(f.get("did"));
            if (o == null || !photos(o).containsKey(slot)) {
                return Reply.fail("尚未上传").with("bearing", bearing);
            }
            return Reply.ok(b.url(photoPath(o, slot))).with("bearing", bearing);
        });

        // a photo (Base64 JPEG) for a slot of the order's claim
        b.on("upimg", f -> {
            Store.Order o = s.order(f.get("did"));
            String slot = f.get("key");
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (!known(slot)) {
                return Reply.fail("没有该照片");
            }
            final byte[] jpeg = jpeg(f.get("img"));
            if (jpeg == null) {
                return Reply.fail("图片格式不正确");
            }
            photos(o).put(slot, jpeg);
            b.serve(photoPath(o, slot), "image/jpeg", g -> jpeg);
            return Reply.ok("上传成功");
        });
    }

    private static Map<String, Object> explain(String explain, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("explain", explain);
        m.put("value", value);
        return m;
    }

    private static Map<String, String> key(String value) {
        Map<String, String> m = new HashMap<>();
        m.put("key", value);
        return m;
    }

    static Plan plan(Integer id) {
        for (Plan p : PLANS) {
            if (id != null && p.id == id) {
                return p;
            }
        }
        return null;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(50001);

    /** The driver's membership orders: id -> plan id (WeChat pays them; see MoneyPaths wxprepay). */
    @SuppressWarnings("unchecked")
    static Map<String, Integer> bxOrders(Store.User u) {
        Map<String, Integer> m = (Map<String, Integer>) u.data.get("bx.orders");
        if (m == null) {
            m = new LinkedHashMap<>();
            u.data.put("bx.orders", m);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> photos(Store.Order o) {
        Map<String, byte[]> m = (Map<String, byte[]>) o.data.get("bx.photos");
        if (m == null) {
            m = new HashMap<>();
            o.data.put("bx.photos", m);
        }
        return m;
    }

    private static String photoPath(Store.Order o, String slot) {
        return "/baoxian/" + o.did + "/" + slot + ".jpg";
    }

    private static boolean known(String slot) {
        return CAR_SLOTS.contains(slot) || DRIVER_SLOTS.contains(slot) || EXTRA_SLOTS.contains(slot);
    }

    /** Which of the slots have a photo: "1" uploaded, "0" not. */
    private static Reply slots(Store.Order o, List<String> slots) {
        if (o == null) {
            return Reply.fail("订单不存在").list(new ArrayList<>());
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String slot : slots) {
            list.add(key(photos(o).containsKey(slot) ? "1" : "0"));
        }
        return Reply.ok("").list(list);
    }

    /** The JPEG sent as Base64 with line breaks, or null when it is not one. */
    static byte[] jpeg(String base64) {
        try {
            byte[] data = Base64.getDecoder().decode(base64.replaceAll("\\s", "").getBytes(StandardCharsets.US_ASCII));
            return data.length > 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 ? data : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
