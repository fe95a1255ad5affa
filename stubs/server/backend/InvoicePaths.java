/*
 * Part of the stand-in for the app's backend (see Backend): invoices — the amount a user may still
 * invoice (his paid orders, and those bound to his phone by the driver), the application with its
 * checks, the list of applications, and the binding of a paid order to a customer phone.
 */
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class InvoicePaths {

    /** An invoice application; a paper one waits for its courier fee. */
    public static final class Application {
        public final int id;
        public final int sid;
        public final BigDecimal money;
        /** fukuanren "0" person / "1" company, xingtai "0" paper / "1" electronic, leixing "0" normal / "1" special. */
        public final String fukuanren, xingtai, leixing;
        public final String shoujianren, tel, dizhi, gname, shibiehao, gdizhi, kaihuhang, zhanghao;
        public final long time = System.currentTimeMillis();
        public String state;

        public Application(int id, int sid, BigDecimal money, Form f) {
            this.id = id;
            this.sid = sid;
            this.money = money;
            fukuanren = f.get("fukuanren");
            xingtai = f.get("xingtai");
            leixing = f.get("leixing");
            shoujianren = f.get("shoujianren").trim();
            tel = f.get("tel").trim();
            dizhi = f.get("dizhi").trim();
            gname = f.get("gname").trim();
            shibiehao = f.get("shibiehao").trim();
            gdizhi = f.get("gdizhi").trim();
            kaihuhang = f.get("kaihuhang").trim();
            zhanghao = f.get("zhanghao").trim();
        }
    }

    /** The courier fee of a paper invoice, in yuan. */
    public static final BigDecimal COURIER_FEE = new BigDecimal("12");

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+");

    private InvoicePaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        b.on("getkaipiaojine", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            return Reply.ok(MoneyPaths.yuan(invoiceable(s, u)));
        });

        b.on("upkaipiao", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(f.get("money").trim());
            } catch (NumberFormatException e) {
                return Reply.fail("请输入正确的开票金额");
            }
            if (money.signum() <= 0 || money.scale() > 2) {
                return Reply.fail("请输入正确的开票金额");
            }
            if (money.compareTo(invoiceable(s, u)) > 0) {
                return Reply.fail("开票金额不能大于可开票金额");
            }
            String bad = check(f);
            if (bad != null) {
                return Reply.fail(bad);
            }
            int id = 1;
            for (Application a : applications(s)) {
                id = Math.max(id, a.id + 1);
            }
            Application a = new Application(id, u.sid, money, f);
            boolean paper = a.xingtai.equals("0");
            a.state = paper ? "待支付快递费" : "待开票";
            applications(s).add(a);
            // paper: the id is the number of the courier-fee payment
            return Reply.ok(paper ? String.valueOf(a.id) : "申请已提交，发票将发送到您的邮箱");
        });

        // newest first
        b.on("fapiaolist", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Application a : applications(s)) {
                if (a.sid == u.sid) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", String.valueOf(a.id));
                    m.put("money", MoneyPaths.yuan(a.money));
                    m.put("time", MoneyPaths.format(a.time));
                    m.put("state", state(s, a));
                    m.put("xingtai", a.xingtai);
                    m.put("leixing", a.leixing);
                    m.put("gname", a.fukuanren.equals("1") ? a.gname : "个人");
                    list.add(0, m);
                }
            }
            return Reply.ok("").list(list);
        });

        // the phone of the order's customer, which the driver may correct before binding
        b.on("getutel", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            Object bound = o.data.get("invoiceTel");
            return Reply.ok(bound != null ? (String) bound : o.customerTel);
        });

        // binds the paid order to the phone: that customer may then invoice it
        b.on("zikaipiao", f -> {
            Store.Order o = s.order(f.get("did"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (o.state != Store.PAID) {
                return Reply.fail("订单尚未支付，不能开票");
            }
            String tel = f.get("tel").trim();
            if (!PHONE.matcher(tel).matches()) {
                return Reply.fail("请输入正确的手机号");
            }
            o.data.put("invoiceTel", tel);
            return Reply.ok("开票绑定成功");
        });
    }

    // ---- for the other domains and the tests

    @SuppressWarnings("unchecked")
    public static List<Application> applications(Store s) {
        return (List<Application>) s.data.computeIfAbsent("invoices", k -> new ArrayList<Application>());
    }

    /** What the user may still invoice: his paid orders and those bound to his phone, less what he applied for. */
    static BigDecimal invoiceable(Store s, Store.User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Order o : s.orders()) {
            if (o.state != Store.PAID) {
                continue;
            }
            Object bound = o.data.get("invoiceTel");
            boolean mine = bound != null ? bound.equals(u.phone)
                    : o.creator == u.sid && (o.payMethod == 1 || o.payMethod == 3);
            if (mine) {
                sum = sum.add(o.allmoney);
            }
        }
        for (Application a : applications(s)) {
            if (a.sid == u.sid) {
                sum = sum.subtract(a.money);
            }
        }
        return sum.max(BigDecimal.ZERO);
    }

    /** The fields each kind of invoice needs. */
    private static String check(Form f) {
        String fukuanren = f.get("fukuanren"), xingtai = f.get("xingtai"), leixing = f.get("leixing");
        if (!fukuanren.matches("[01]") || !xingtai.matches("[01]") || !leixing.matches("[01]")) {
            return "参数错误";
        }
        if (xingtai.equals("0")) {
            if (f.get("shoujianren").trim().isEmpty() || f.get("dizhi").trim().isEmpty()) {
                return "请填写收件人和快递收件地址";
            }
            if (!PHONE.matcher(f.get("tel").trim()).matches()) {
                return "请输入正确的手机号";
            }
        } else if (!EMAIL.matcher(f.get("dizhi").trim()).matches()) {
            return "请填写真实的邮箱地址";
        }
        if (fukuanren.equals("1") && (f.get("gname").trim().isEmpty() || f.get("shibiehao").trim().isEmpty())) {
            return "请填写公司全称和纳税人识别号";
        }
        if (leixing.equals("1") && (fukuanren.equals("0") || f.get("gdizhi").trim().isEmpty()
                || f.get("kaihuhang").trim().isEmpty() || f.get("zhanghao").trim().isEmpty())) {
            return "专用发票须由公司开具并填写公司地址、开户银行和账号";
        }
        return null;
    }

    /** A paper application waits until its courier fee (a "快递费" payment) is paid. */
    private static String state(Store s, Application a) {
        if (!a.state.equals("待支付快递费")) {
            return a.state;
        }
        for (MoneyPaths.Payment p : MoneyPaths.payments(s)) {
            if (p.paid && p.body.equals("快递费") && p.number.equals(String.valueOf(a.id))) {
                a.state = "待开票";
            }
        }
        return a.state;
    }
}
