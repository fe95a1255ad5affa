/*
 * Part of the stand-in for the app's backend (see Backend): the start and account paths — splash
 * data and update check, profile, login, SMS codes (printed on the console instead of sent),
 * driver and customer registration, password reset, unfinished orders, and the driver's position,
 * duty and auto-accept switches.
 */
package backend;

import java.util.regex.Pattern;

final class AccountPaths {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private AccountPaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        // splash: the socket to use, the advertisement, the auto-accept flag
        b.on("getload", f -> {
            Store.User u = s.user(f.get("sid"));
            return Reply.ok(u == null ? "" : flag(u.autoAccept))
                    .with("url", Backend.HOST).with("duankou", b.socketPort()).with("dizhi", "")
                    .with("guanggao", b.url("/img/ad.png")).with("illustration", "");
        });

        b.on("gengxin", f -> {
            String mine = f.has("value") ? f.get("value") : "0";
            if (Store.compareVersions(s.latestVersion, mine) > 0) {
                return Reply.ok(s.apkUrl).with("illustration", s.changelog)
                        .with("url", "").with("dizhi", "").with("guanggao", "");
            }
            return Reply.fail("您当前已为最新版本").with("illustration", "")
                    .with("url", "").with("dizhi", "").with("guanggao", "");
        });

        // city = province, area = city
        b.on("personalInfo", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null && f.has("sid")) {
                return Reply.fail("用户不存在");
            }
            if (u != null) {
                if (f.has("area")) {
                    u.posCity = f.get("area");
                }
                if (u.province.isEmpty()) {
                    u.province = f.get("city");
                }
                if (u.city.isEmpty()) {
                    u.city = f.get("area");
                }
            }
            boolean driver = u != null && u.driver;
            String message = driver && u.ypstat == 0 ? "您还未认证，请先认证成为代驾司机"
                    : flag(u != null && u.autoAccept);
            Reply r = Reply.ok(message).with("utype", driver ? 0 : 1)
                    .with("ypstat", driver ? u.ypstat : 0)
                    .with("s_name", u == null ? "" : u.name.isEmpty() ? u.phone : u.name)
                    .with("s_tel", u == null ? "" : u.phone)
                    .with("s_touxiang", u == null ? "" : u.avatar)
                    .with("city", u == null ? f.get("area") : u.city)
                    .with("g_jiancheng", u == null ? "" : u.company)
                    .with("tupian", b.url("/img/ad.png")).with("urladdress", b.url("/ad.html"))
                    .with("renzheng", u == null ? 1 : u.renzheng).with("paidan", u == null ? 1 : u.paidan)
                    .with("paidanfei", u == null ? 1 : u.paidanfei)
                    .with("buydanquan", u == null ? 1 : u.buydanquan).with("saoma", u == null ? 1 : u.saoma)
                    .with("danquan", driver && u.ypstat == 1 && u.rights < 5 ? "1" : "0")
                    .with("shangban", driver && u.listening ? "1" : "0");
            return r;
        });

        // type "0": the driver login screen, drivers only; "1" or none: any account
        b.on("login", f -> {
            Store.User u = s.byPhone(f.get("username"));
            if (u == null) {
                return Reply.fail("该手机号尚未注册");
            }
            if (!u.password.equals(f.get("password"))) {
                return Reply.fail("密码错误");
            }
            if (f.get("type").equals("0") && !u.driver) {
                return Reply.fail("您还不是司机，请先注册");
            }
            return Reply.ok(String.valueOf(u.sid));
        });

        b.on("FSVerificationCode", f -> sendCode(s, f.get("phone")));
        b.on("getVerificationCode", f -> sendCode(s, f.get("num")));
        b.on("getVerificationCodeNewKey", f -> sendCode(s, f.get("num")));

        b.on("verificationCode", f -> s.checkCode(f.get("phone"), f.get("ma"))
                ? Reply.ok("验证成功") : Reply.fail("验证码错误或已过期"));

        // step 2 of the driver registration, after verificationCode
        b.on("sijiregister", f -> {
            String phone = f.get("phone");
            Reply bad = driverFields(s, phone, f.get("pwd"), f.get("name"), f.get("number"));
            if (bad != null) {
                return bad;
            }
            if (!s.takeVerified(phone)) {
                return Reply.fail("请先验证手机号");
            }
            makeDriver(s, phone, f.get("pwd"), f.get("name"), f.get("Province"), f.get("city"),
                    f.get("number"));
            return Reply.ok("注册成功，请登录");
        });

        // the one-page driver registration: city = province, area = city, chk = the SMS code
        b.on("driverRegist", f -> {
            String phone = f.get("username");
            Reply bad = driverFields(s, phone, f.get("password"), f.get("name"), f.get("idnumber"));
            if (bad != null) {
                return bad;
            }
            if (!s.checkCode(phone, f.get("chk")) || !s.takeVerified(phone)) {
                return Reply.fail("验证码错误或已过期");
            }
            Store.User u = makeDriver(s, phone, f.get("password"), f.get("name"), f.get("city"),
                    f.get("area"), f.get("idnumber"));
            return Reply.ok(String.valueOf(u.sid));
        });

        // the login dialog's registration, after verificationCode; logs the customer in
        b.on("kehuregisterAPP", f -> {
            String phone = f.get("phone");
            Reply bad = customerFields(s, phone, f.get("pwd"));
            if (bad != null) {
                return bad;
            }
            if (!s.takeVerified(phone)) {
                return Reply.fail("请先验证手机号");
            }
            return Reply.ok(String.valueOf(makeCustomer(s, phone, f.get("pwd")).sid));
        });

        b.on("kehuregister", f -> {
            String phone = f.get("phone");
            Reply bad = customerFields(s, phone, f.get("pwd"));
            if (bad != null) {
                return bad;
            }
            if (!s.checkCode(phone, f.get("ma")) || !s.takeVerified(phone)) {
                return Reply.fail("验证码错误或已过期");
            }
            makeCustomer(s, phone, f.get("pwd"));
            return Reply.ok("注册成功");
        });

        // reset, step 1: the code sent by getVerificationCode
        b.on("forgetPassword", f -> {
            if (s.byPhone(f.get("username")) == null) {
                return Reply.fail("该手机号尚未注册");
            }
            return s.checkCode(f.get("username"), f.get("chk"))
                    ? Reply.ok("验证成功") : Reply.fail("验证码错误或已过期");
        });

        b.on("resetPassword", f -> {
            Object r = resetPassword(s, f.get("username"), f.get("pwd"));
            return r instanceof Store.User ? Reply.ok("重置密码成功") : r;
        });

        // the login dialog's reset, after verificationCode; logs the user in
        b.on("resetPasswordNew", f -> {
            Object r = resetPassword(s, f.get("username"), f.get("pwd"));
            return r instanceof Store.User ? Reply.ok(String.valueOf(((Store.User) r).sid)) : r;
        });

        b.on("getunfinished", f -> {
            Store.User u = s.user(f.get("sid"));
            Store.Order o = u == null ? null : s.activeOrderOfDriver(u.sid);
            return o == null ? Reply.fail("没有进行中的订单") : undone(o);
        });

        b.on("ugetunfinished", f -> {
            Store.User u = s.user(f.get("sid"));
            Store.Order o = u == null ? null : s.activeOrderOfCreator(u.sid);
            return o == null ? Reply.fail("没有进行中的订单") : undone(o);
        });

        b.on("uploadaddress", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null) {
                return Reply.fail("用户不存在");
            }
            position(u, f.number("lng1"), f.number("lat1"));
            u.address = f.get("dizhi");
            u.bearing = f.get("bearing");
            if (f.has("city")) {
                u.posCity = f.get("city");
            }
            return Reply.ok("");
        });

        // jingdu = lng, weidu = lat; type "1" on duty, "0" off duty
        b.on("listeningList", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            if (f.get("type").equals("0")) {
                u.listening = false;
                return Reply.ok("已停止听单");
            }
            if (!f.get("type").equals("1")) {
                return Reply.fail("参数错误");
            }
            if (u.ypstat == 2) {
                return Reply.fail("账号已冻结");
            }
            if (u.ypstat != 1) {
                return Reply.fail("您还未通过认证，不能听单");
            }
            position(u, f.number("jingdu"), f.number("weidu"));
            if (f.has("dizhi")) {
                u.address = f.get("dizhi");
            }
            u.listening = true;
            return Reply.ok("开始听单");
        });

        b.on("upstat", f -> {
            Store.User u = s.user(f.get("sid"));
            if (u == null || !u.driver) {
                return Reply.fail("您还不是司机");
            }
            u.autoAccept = f.get("type").equals("1");
            return Reply.ok(u.autoAccept ? "已开启自动接单" : "已关闭自动接单");
        });
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static Reply sendCode(Store s, String phone) {
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail("请输入正确的手机号");
        }
        s.issueCode(phone);
        return Reply.ok("验证码已发送");
    }

    private static Reply customerFields(Store s, String phone, String pwd) {
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail("请输入正确的手机号");
        }
        if (pwd.length() < 6) {
            return Reply.fail("请设置6位以上的密码");
        }
        if (s.byPhone(phone) != null) {
            return Reply.fail("该手机号已注册，请直接登录");
        }
        return null;
    }

    private static Store.User makeCustomer(Store s, String phone, String pwd) {
        Store.User u = s.addUser(phone, pwd);
        u.customer = true;
        return u;
    }

    private static Reply driverFields(Store s, String phone, String pwd, String name, String idnumber) {
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail("请输入正确的手机号");
        }
        if (pwd.length() < 6) {
            return Reply.fail("请设置6位以上的密码");
        }
        if (name.trim().isEmpty() || idnumber.trim().isEmpty()) {
            return Reply.fail("请填写姓名和驾驶证号");
        }
        Store.User u = s.byPhone(phone);
        if (u != null && u.driver) {
            return Reply.fail("该手机号已注册司机，请直接登录");
        }
        return null;
    }

    /** A new driver, or the customer with that phone turned into one; not yet verified (ypstat 0). */
    private static Store.User makeDriver(Store s, String phone, String pwd, String name,
            String province, String city, String idnumber) {
        Store.User u = s.byPhone(phone);
        if (u == null) {
            u = s.addUser(phone, pwd);
        }
        u.password = pwd;
        u.driver = true;
        u.ypstat = 0;
        u.name = name.trim();
        u.province = province;
        u.city = city;
        u.idnumber = idnumber.trim().toUpperCase();
        return u;
    }

    /** The user whose password was set, or the failure reply. */
    private static Object resetPassword(Store s, String phone, String pwd) {
        Store.User u = s.byPhone(phone);
        if (u == null) {
            return Reply.fail("该手机号尚未注册");
        }
        if (pwd.length() < 6) {
            return Reply.fail("请设置6位以上的密码");
        }
        if (!s.takeVerified(phone)) {
            return Reply.fail("请先验证手机号");
        }
        u.password = pwd;
        return u;
    }

    private static void position(Store.User u, Double lng, Double lat) {
        if (lng != null && lat != null && (lng != 0 || lat != 0)) {
            u.lng = lng;
            u.lat = lat;
            u.posTime = System.currentTimeMillis();
        }
    }

    /** The Undone entity; message = did (the customer side opens the order from it). */
    private static Reply undone(Store.Order o) {
        return Reply.ok(String.valueOf(o.did)).with("did", String.valueOf(o.did))
                .with("dstate", o.state).with("utel", o.customerTel).with("dtype", o.dtype)
                .with("jtype", o.jtype).with("price", o.price).with("btype", o.btype)
                .with("bprice", o.bprice).with("jid", o.jid).with("ytime", o.ytime)
                .with("qjingdu", o.startLng).with("qweidu", o.startLat).with("qaddress", o.startAddr)
                .with("zjingdu", o.endLng == null ? 0 : o.endLng)
                .with("zweidu", o.endLat == null ? 0 : o.endLat).with("zaddress", o.endAddr);
    }
}
