/*
 * Part of the stand-in for the app's backend (see Backend): the home screen's content paths —
 * the announcements shown on opening the home screen and the city's service phone list of the
 * settings screen. (The update check, gengxin, is among the start paths in AccountPaths.)
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContentPaths {

    private ContentPaths() {
    }

    static void register(final Backend b) {
        final Store s = b.store();
        synchronized (s) {
            // a path of this server is written out as its URL when sent
            s.notices.put("", new ArrayList<>(List.of(row("imgsrc", "/img/ad.png", "imgurl", "/ad.html"))));
            s.servicePhones.put("", new ArrayList<>(List.of(row("name", "客服中心", "phone", "4000000000"))));
        }

        // sid, city (the city of the last fix); an empty list is still an answer
        b.on("getnewAd", f -> {
            List<Map<String, String>> notices = new ArrayList<>();
            for (Map<String, String> n : forCity(s.notices, f.get("city"))) {
                notices.add(row("imgsrc", local(b, n.get("imgsrc")), "imgurl", local(b, n.get("imgurl"))));
            }
            return Reply.ok("").list(notices);
        });

        // sid, city
        b.on("getjmphone", f -> {
            List<Map<String, String>> phones = forCity(s.servicePhones, f.get("city"));
            return phones.isEmpty() ? Reply.fail("该城市暂无客服电话") : Reply.ok("").list(phones);
        });
    }

    /** The city's rows, then the rows for every city. */
    private static List<Map<String, String>> forCity(Map<String, List<Map<String, String>>> byCity,
            String city) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (!city.isEmpty() && byCity.containsKey(city)) {
            rows.addAll(byCity.get(city));
        }
        if (byCity.containsKey("")) {
            rows.addAll(byCity.get(""));
        }
        return rows;
    }

    private static String local(Backend b, String link) {
        return link != null && link.startsWith("/") ? b.url(link) : link;
    }

    static Map<String, String> row(String k1, String v1, String k2, String v2) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }
}
