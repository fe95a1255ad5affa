/*
 * Part of the stand-in for the app's backend (see Backend): the driver's profile paths — the three
 * certification steps and their photos, the review state, the certified profile, the vehicle, the
 * uniform (its price, the order that WeChat then pays) and the registration instructions.
 *
 * A driver's answers live in his data: "ren1" (basic), "ren2" (sex; name and ID number are the
 * user's own fields), "ren3" (licence), "renimg" (the photos), "vehicle", "uniform".
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class ProfilePaths {

    static final List<String> BASIC = Arrays.asList("jingyan", "xueli", "hangye", "zhiye", "gstype", "daijingyan");
    static final List<String> IMAGES = Arrays.asList("s_idImg1", "s_idImg2", "s_paiImg", "s_jzImg1", "s_jzImg2");
    static final List<String> LICENCE_TYPES = Arrays.asList("A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "M");
    static final List<String> PROVINCES = Arrays.asList("京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
            "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼");
    static final List<String> VEHICLE = Arrays.asList("chexing", "paizhao", "paidang", "chudeng", "qidong", "paitou");
    static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dX]");
    static final Pattern PLATE = Pattern.compile("[A-Z][A-Z0-9]{4,6}");
    /** The archive number of a driving licence has at least this many characters. */
    static final int DANGAN_MIN = 12;
    /** The uniform's price and the company's subsidy, in yuan. */
    static final String UNIFORM_PRICE = "99.00";
    static final String UNIFORM_SUBSIDY = "公司补贴50%，工装含上衣一件、马甲一件";

    private ProfilePaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        b.on("getren1", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            Map<String, String> ren1 = step(u, "ren1");
            Reply r = Reply.ok("");
            for (String k : BASIC) {
                r.with(k, ren1.get(k));
            }
            return r.with("daigongsi", ren1.get("daigongsi"));
        });

        // step 1: the six answers; the former company when the driver has drive-for-hire experience
        b.on("upren1", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            for (String k : BASIC) {
                if (!f.has(k)) {
                    return Reply.fail("请完整填写基本信息");
                }
            }
            String dai = f.get("daijingyan");
            if (!dai.equals("有") && !dai.equals("无")) {
                return Reply.fail("请选择代驾经验");
            }
            if (dai.equals("有") && f.get("daigongsi").trim().isEmpty()) {
                return Reply.fail("请填写所属代驾公司");
            }
            Map<String, String> ren1 = step(u, "ren1");
            for (String k : BASIC) {
                ren1.put(k, f.get(k));
            }
            ren1.put("daigongsi", dai.equals("有") ? f.get("daigongsi").trim() : "");
            return Reply.ok("保存成功");
        });

        b.on("getren2", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            return Reply.ok("").with("name", u.name).with("sex", step(u, "ren2").get("sex"))
                    .with("idnumber", u.idnumber).with("sfz1", image(u, "s_idImg1"))
                    .with("sfz2", image(u, "s_idImg2")).with("shouchi", image(u, "s_paiImg"));
        });

        // step 2: name, sex and ID number (18 characters, the last a digit or X)
        b.on("upren2", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            String name = f.get("name").trim(), sex = f.get("sex"), id = f.get("idnumber").trim().toUpperCase();
            if (name.isEmpty()) {
                return Reply.fail("真实姓名不能为空");
            }
            if (!sex.equals("男") && !sex.equals("女")) {
                return Reply.fail("请选择性别");
            }
            if (!ID_NUMBER.matcher(id).matches()) {
                return Reply.fail("身份证号码不正确");
            }
            u.name = name;
            u.idnumber = id;
            step(u, "ren2").put("sex", sex);
            return Reply.ok("保存成功");
        });

        b.on("getren3", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            Map<String, String> ren3 = step(u, "ren3");
            return Reply.ok("").with("jztype", ren3.get("jztype")).with("time", ren3.get("time"))
                    .with("danganid", ren3.get("danganid")).with("jz1", image(u, "s_jzImg1"))
                    .with("jz2", image(u, "s_jzImg2"));
        });

        // step 3: the licence; with every step and photo present the driver goes to review
        b.on("upren3", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            if (!LICENCE_TYPES.contains(f.get("jztype"))) {
                return Reply.fail("请选择驾照类型");
            }
            Date first = date(f.get("time"));
            if (first == null || first.after(new Date())) {
                return Reply.fail("初次领证日期不正确");
            }
            String dangan = f.get("danganid").trim();
            if (dangan.length() < DANGAN_MIN) {
                return Reply.fail("驾驶证档案编号不规范");
            }
            Map<String, String> ren3 = step(u, "ren3");
            ren3.put("jztype", f.get("jztype"));
            ren3.put("time", f.get("time"));
            ren3.put("danganid", dangan);
            if (u.ypstat != 1 && complete(u)) {
                u.ypstat = 3;
            }
            return Reply.ok("提交成功");
        });

        // a certification photo (Base64 JPEG) for one of the five slots
        b.on("uprenimg", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            if (!IMAGES.contains(f.get("imgkey"))) {
                return Reply.fail("图片类型不正确");
            }
            byte[] jpeg = InsurancePaths.jpeg(f.get("img"));
            if (jpeg == null) {
                return Reply.fail("图片格式不正确，请重新拍照");
            }
            images(u).put(f.get("imgkey"), jpeg);
            return Reply.ok("上传成功");
        });

        // "1" once the driver is verified or has bought the uniform, else "0"
        b.on("sijihome", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            return Reply.ok("").with("type", u.ypstat == 1 || uniformBought(u) ? "1" : "0");
        });

        // the certified driver's profile; message = his job number
        b.on("getsjxinxi", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            if (u.ypstat != 1) {
                return Reply.fail("您还未通过认证");
            }
            Map<String, String> ren1 = step(u, "ren1"), ren3 = step(u, "ren3"), car = step(u, "vehicle");
            Reply r = Reply.ok(gonghao(u)).with("jztype", ren3.get("jztype"))
                    .with("dangan", ren3.get("danganid")).with("addtime", ren3.get("time"))
                    .with("name", u.name).with("sex", step(u, "ren2").get("sex")).with("idnumber", u.idnumber)
                    .with("ziyoutype", "1".equals(car.get("ziyoutype")) ? 1 : 0);
            for (String k : BASIC) {
                r.with(k, ren1.get(k));
            }
            for (String k : VEHICLE) {
                r.with(k, car.get(k));
            }
            return r;
        });

        // the vehicle; plate province and number are required for an own car
        b.on("upcheliang", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            Map<String, String> car = step(u, "vehicle");
            String own = f.has("ziyoutype") ? f.get("ziyoutype") : car.get("ziyoutype");
            if (own == null) {
                own = "0";
            }
            if (!own.equals("1") && !own.equals("0")) {
                return Reply.fail("参数错误");
            }
            if (own.equals("1") && !PROVINCES.contains(f.get("paitou"))) {
                return Reply.fail("请选择牌照归属地");
            }
            if (own.equals("1") && !PLATE.matcher(f.get("paizhao").trim()).matches()) {
                return Reply.fail("车牌号不正确");
            }
            if (f.has("chudeng") && date(f.get("chudeng")) == null) {
                return Reply.fail("初登日期不正确");
            }
            car.put("ziyoutype", own);
            for (String k : VEHICLE) {
                car.put(k, f.get(k).trim());
            }
            return Reply.ok("车辆信息修改成功");
        });

        b.on("buyfuzhuang", f -> Reply.ok("").with("txt", UNIFORM_SUBSIDY).with("money", UNIFORM_PRICE));

        // "0": not bought yet, the address is kept and the app pays; "1": bought already
        b.on("upsjfz", f -> {
            Store.User u = driver(s, f);
            if (u == null) {
                return Reply.fail("您还不是司机");
            }
            if (uniformBought(u)) {
                return Reply.ok("您已购买了工装").with("type", "1");
            }
            if (f.get("address").trim().isEmpty()) {
                return Reply.fail("详细地址不能为空");
            }
            step(u, "uniform").put("address", f.get("address").trim());
            return Reply.ok("").with("type", "0");
        });

        b.on("getzhucegg", f -> Reply.ok("").with("textcontent",
                "1. 完成司机认证并审核通过后即可上线接单。\n2. 在首页点击上班开始听单，有订单时会语音提醒。\n"
                        + "3. 接单后请按订单状态依次操作：出发、到达、开始代驾、结束代驾。\n"
                        + "4. 结束代驾后请确认费用，由客户支付或现金收款。"));
    }

    /** The driver who sent the request, or null. */
    private static Store.User driver(Store s, Form f) {
        Store.User u = s.user(f.get("sid"));
        return u != null && u.driver ? u : null;
    }

    /** One of the driver's answer maps; a missing answer reads as "". */
    @SuppressWarnings("unchecked")
    static Map<String, String> step(Store.User u, String name) {
        Map<String, String> m = (Map<String, String>) u.data.get(name);
        if (m == null) {
            m = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;

                @Override
                public String get(Object key) {
                    String v = super.get(key);
                    return v == null ? "" : v;
                }
            };
            u.data.put(name, m);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, byte[]> images(Store.User u) {
        Map<String, byte[]> m = (Map<String, byte[]>) u.data.get("renimg");
        if (m == null) {
            m = new HashMap<>();
            u.data.put("renimg", m);
        }
        return m;
    }

    /** "1" when the photo was uploaded, else "0". */
    private static String image(Store.User u, String key) {
        return images(u).containsKey(key) ? "1" : "0";
    }

    private static boolean complete(Store.User u) {
        Map<String, String> ren1 = step(u, "ren1");
        for (String k : BASIC) {
            if (ren1.get(k).isEmpty()) {
                return false;
            }
        }
        return !u.name.isEmpty() && !u.idnumber.isEmpty() && !step(u, "ren2").get("sex").isEmpty()
                && images(u).keySet().containsAll(IMAGES);
    }

    static boolean uniformBought(Store.User u) {
        return "1".equals(step(u, "uniform").get("bought"));
    }

    /** The job number of a driver. */
    static String gonghao(Store.User u) {
        return String.valueOf(100000 + u.sid);
    }

    private static Date date(String text) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        fmt.setLenient(false);
        try {
            return fmt.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
