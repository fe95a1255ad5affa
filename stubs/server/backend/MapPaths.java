/*
 * Part of the stand-in for the app's backend (see Backend): the map and background paths — the
 * drivers around a point for the map screens, the crash reports the app uploads, and the business
 * card pictures the card page hands to the app's JS bridge for download.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapPaths {

    /** How far from the point a driver is still shown on the map. */
    static final double MAP_KM = 10;

    /** A crash report as the app sent it. */
    public static final class Bug {
        public final String sid;
        public final String text;
        public final long time = System.currentTimeMillis();

        Bug(String sid, String text) {
            this.sid = sid;
            this.text = text;
        }
    }

    private MapPaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();

        // lat1/lng1: the point; sid: the asking driver, left out of the list
        b.on("driverListMap", f -> {
            Double lat = f.number("lat1"), lng = f.number("lng1");
            if (lat == null || lng == null || (lat == 0 && lng == 0)) {
                return Reply.fail("定位失败，请稍后再试");
            }
            Store.User me = s.user(f.get("sid"));
            List<Store.User> near = new ArrayList<>();
            for (Store.User u : s.users()) {
                if (u.driver && u.ypstat == 1 && u.listening && u.hasPosition() && u != me
                        && Store.km(lat, lng, u.lat, u.lng) <= MAP_KM) {
                    near.add(u);
                }
            }
            near.sort((x, y) -> Double.compare(Store.km(lat, lng, x.lat, x.lng), Store.km(lat, lng, y.lat, y.lng)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.User u : near) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("s_id", u.sid);
                m.put("s_name", u.name.isEmpty() ? u.phone : u.name);
                m.put("jingdu", u.lng);
                m.put("weidu", u.lat);
                m.put("s_touxiang", u.avatar);
                m.put("s_gonghao", ProfilePaths.gonghao(u));
                m.put("s_tel", u.phone);
                m.put("s_xiangxi", "工号" + ProfilePaths.gonghao(u) + " 代驾" + drives(s, u) + "次");
                m.put("state", s.activeOrderOfDriver(u.sid) == null);
                list.add(m);
            }
            // the return-trip listings live on the web pages; a driver who has one carries the flag
            return Reply.ok("").with("isfancheng", me != null && Boolean.TRUE.equals(me.data.get("fancheng")))
                    .list(list);
        });

        b.on("newupbug", f -> {
            if (!f.has("bugtxt")) {
                return Reply.fail("没有错误信息");
            }
            bugs(s).add(new Bug(f.get("sid"), f.get("bugtxt")));
            return Reply.ok("");
        });

        // the two sides of the business card (card page, JS bridge "method")
        final byte[] front = Backend.png(540, 320, 0xF56A1E), back = Backend.png(540, 320, 0x2B2B2B);
        b.serve("/img/card_front.png", "image/png", f -> front);
        b.serve("/img/card_back.png", "image/png", f -> back);
    }

    /** The crash reports received, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Bug> bugs(Store s) {
        return (List<Bug>) s.data.computeIfAbsent("bugs", k -> new ArrayList<Bug>());
    }

    private static int drives(Store s, Store.User u) {
        int n = 0;
        for (Store.Order o : s.orders()) {
            if (o.driver != null && o.driver == u.sid && o.state == Store.PAID) {
                n++;
            }
        }
        return n;
    }
}
