/*
 * Part of the stand-in for the app's backend (see Backend): its whole state, in memory. Routes and
 * the socket side use it while holding its lock (Backend does that for every request; the socket
 * side and Backend.later do the same), so nothing here locks by itself.
 */
package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** A registered account; one phone is one user, a driver and/or a customer. */
    public static class User {
        public final int sid;
        public final String phone;
        public String password;
        public String name = "";
        public boolean driver;
        public boolean customer;
        /** Driver review: 0 not submitted, 1 verified, 2 frozen, 3 under review, 4 rejected. */
        public int ypstat;
        public String idnumber = "";
        /** Registered (driver) or last reported province and city. */
        public String province = "";
        public String city = "";
        public String avatar = "";
        public String company = "";
        /** On duty (shangban) and auto-accept (upstat). */
        public boolean listening;
        public boolean autoAccept;
        /** Last position (uploadaddress, listeningList, socket heartbeats); time 0 = never. */
        public double lng, lat;
        public String address = "", bearing = "", posCity = "";
        public long posTime;
        /** Order rights (单权); accepting an order takes one. */
        public int rights;
        public BigDecimal balance = BigDecimal.ZERO;
        /** Feature switches sent with the profile: 1 open, 0 closed. */
        public int renzheng = 1, paidan = 1, paidanfei = 1, buydanquan = 1, saoma = 1;
        public final long registered = System.currentTimeMillis();
        /** Room for the other domains' per-user data. */
        public final Map<String, Object> data = new HashMap<>();

        User(int sid, String phone, String password) {
            this.sid = sid;
            this.phone = phone;
            this.password = password;
        }

        public boolean hasPosition() {
            return posTime != 0;
        }
    }

    /** An SMS code sent to a phone; verifiedUntil > now once it was checked by verificationCode/forgetPassword. */
    public static class Code {
        public final String code;
        public final long sent = System.currentTimeMillis();
        public long verifiedUntil;

        Code(String code) {
            this.code = code;
        }
    }

    /** An order. Its state is WAITING, ACCEPTED..PAID or CANCELLED. */
    public static class Order {
        public final int did;
        public final int creator;
        /** laiyuantype: "1" app, "2" QR, "3" WeChat, "4" dispatched by a driver, "5" channel, "6" platform. */
        public String source = "1";
        public int state = WAITING;
        /** The accepting driver; kept after a cancel so the cancel can still be told to him. */
        public Integer driver;
        /** dtype "2": the one driver it is meant for. */
        public Integer targetDriver;
        public String customerTel = "", customerName = "";
        public String startAddr = "", startCity = "", endAddr = "", endCity = "";
        public double startLng, startLat;
        /** null when the order has no destination. */
        public Double endLng, endLat;
        public String dtype = "1", ftype = "0", paidanfei = "0";
        /** Pricing: jid ("999" = driver-set price), jtype "0" negotiated / "1" standard, btype "0" no insurance. */
        public String jid = "4", jname = "系统标准计价", jtype = "1", btype = "0", price = "0", bprice = "0", ytime = "";
        public final Set<Integer> offeredTo = new LinkedHashSet<>();
        public final Set<Integer> refusedBy = new LinkedHashSet<>();
        public final long created = System.currentTimeMillis();
        public long accepted;
        /** Who cancelled: 1 customer, 0 driver, 2 nobody accepted; -1 not cancelled. */
        public int cancelBy = -1;
        public String cancelReason = "";
        public BigDecimal allmoney = BigDecimal.ZERO;
        /** 0 unpaid, 1 online, 2 paid by the driver, 3 QR, 4 cash. */
        public int payMethod;
        /** The driver was told of the online payment (socket zfok). */
        public boolean payNotified;
        /** The driver asked the customer to pay in the app (sjweixin); sjaddress tells the customer. */
        public boolean payRequested;
        /** The drive's track as {lat, lng} points (driveover); the customer sees it (gettrack). */
        public final List<double[]> track = new ArrayList<>();
        /** Room for the other domains' per-order data. */
        public final Map<String, Object> data = new HashMap<>();

        Order(int did, int creator) {
            this.did = did;
            this.creator = creator;
        }

        /** Accepted and not yet paid or cancelled (the driver is busy). */
        public boolean active() {
            return state >= ACCEPTED && state <= ENDED;
        }
    }

    public static final int WAITING = -1, ACCEPTED = 0, ON_THE_WAY = 1, ARRIVED = 2, DRIVING = 3,
            ENDED = 4, PAID = 5, CANCELLED = 9;

    /** How long a code may be used, and how long a checked code lets a registration or reset through. */
    public static final long CODE_MS = 10 * 60 * 1000, VERIFIED_MS = 10 * 60 * 1000;
    public static final int CODE_DIGITS = 4;
    /** How far from an order's start a driver still gets the offer. */
    public static final double OFFER_KM = 20;

    /** Update check (gengxin): the newest version, its change list and where its APK is. */
    public String latestVersion = "1.0";
    public String changelog = "";
    public String apkUrl = "";

    /** Home announcements (getnewAd, rows {imgsrc, imgurl}) and service phones (getjmphone, rows
     *  {name, phone}) by city; the rows under "" serve every city. */
    public final Map<String, List<Map<String, String>>> notices = new LinkedHashMap<>();
    public final Map<String, List<Map<String, String>>> servicePhones = new LinkedHashMap<>();

    /** Room for the domains' records that belong to no one user or order (payments, ...). */
    public final Map<String, Object> data = new HashMap<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextSid = 1;
    private int nextDid = 1001;

    // ---- users

    public User addUser(String phone, String password) {
        User u = new User(nextSid++, phone, password);
        users.put(u.sid, u);
        byPhone.put(phone, u);
        return u;
    }

    public User byPhone(String phone) {
        return byPhone.get(phone);
    }

    /** The user with this id (as the app sends it), or null. */
    public User user(String sid) {
        try {
            return users.get(Integer.valueOf(sid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public User user(int sid) {
        return users.get(sid);
    }

    public List<User> users() {
        return new ArrayList<>(users.values());
    }

    // ---- SMS codes

    /** Makes a new code for the phone and "sends" it: the console stands in for the SMS gateway. */
    public String issueCode(String phone) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_DIGITS; i++) {
            sb.append(random.nextInt(10));
        }
        codes.put(phone, new Code(sb.toString()));
        System.out.println("[sms] " + phone + " 验证码 " + sb);
        return sb.toString();
    }

    /** The code last sent to the phone, or null. */
    public String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** True when the code is the one last sent to the phone and not expired; marks the phone verified. */
    public boolean checkCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.sent > CODE_MS) {
            return false;
        }
        c.verifiedUntil = System.currentTimeMillis() + VERIFIED_MS;
        return true;
    }

    /** Uses up a verification made by checkCode: true once per verification, within VERIFIED_MS. */
    public boolean takeVerified(String phone) {
        Code c = codes.get(phone);
        if (c == null || c.verifiedUntil < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    // ---- orders

    public Order newOrder(int creator) {
        Order o = new Order(nextDid++, creator);
        orders.put(o.did, o);
        return o;
    }

    /** The order with this id (as the app sends it), or null. */
    public Order order(String did) {
        try {
            return orders.get(Integer.valueOf(did.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** The order the driver is serving (accepted, not yet paid or cancelled), or null. */
    public Order activeOrderOfDriver(int sid) {
        for (Order o : orders.values()) {
            if (o.driver != null && o.driver == sid && o.active()) {
                return o;
            }
        }
        return null;
    }

    /** The creator's accepted and unfinished order, or null. */
    public Order activeOrderOfCreator(int sid) {
        for (Order o : orders.values()) {
            if (o.creator == sid && o.active()) {
                return o;
            }
        }
        return null;
    }

    /** The creator's newest order still waiting for a driver, or null. */
    public Order newestWaitingOf(int creator) {
        Order found = null;
        for (Order o : orders.values()) {
            if (o.creator == creator && o.state == WAITING) {
                found = o;
            }
        }
        return found;
    }

    /** Whether the driver may take the waiting order. */
    public boolean offerable(Order o, User d) {
        return o.state == WAITING && d.driver && d.sid != o.creator && !o.refusedBy.contains(d.sid)
                && (o.targetDriver == null || o.targetDriver == d.sid);
    }

    /** Cancels an order not yet ended; a driver who had accepted it gets his order right back. */
    public void cancel(Order o, int by, String reason) {
        if (o.state >= ENDED) {
            return;
        }
        if (o.driver != null && o.state != WAITING) {
            User d = users.get(o.driver);
            if (d != null) {
                d.rights++;
            }
        }
        o.state = CANCELLED;
        o.cancelBy = by;
        o.cancelReason = reason == null ? "" : reason;
    }

    // ---- shared calculations

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Compares dotted version texts ("1.2.10" > "1.2.9"); non-numbers count as 0. */
    public static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0, q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && n < 100000000; i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }
}
