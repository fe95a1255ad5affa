/*
 * Part of the stand-in for the app's backend (see Backend): the fields of one request. The app
 * posts "key=value&key=value&" (values URL-encoded, a Java null sent as the text "null") whatever
 * the content type; the query string is read the same way.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {

    private final Map<String, String> fields = new LinkedHashMap<>();
    private final String body;

    public Form(String rawQuery, byte[] body) {
        this.body = new String(body, StandardCharsets.UTF_8);
        parse(rawQuery);
        parse(this.body);
    }

    private void parse(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The field's text; "" when it is absent or was sent as "null". */
    public String get(String name) {
        String v = fields.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    /** True when the field came with a value other than "" and "null". */
    public boolean has(String name) {
        return !get(name).isEmpty();
    }

    /** The field as an integer, or null when it is missing or not a whole number. */
    public Integer integer(String name) {
        try {
            return Integer.valueOf(get(name).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The field as a number, or null when it is missing or not a number. */
    public Double number(String name) {
        try {
            return Double.valueOf(get(name).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The request body as text, undecoded. */
    public String body() {
        return body;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
