/*
 * Part of the stand-in for the app's backend (see Backend): a JSON reply. Every reply the app
 * parses is its Message entity or extends it, so it carries "back" and "message"; other fields are
 * added with with(...). Gson writes it with the keys in the order they were put.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;

public class Reply extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static Reply ok(String message) {
        return new Reply(true, message);
    }

    public static Reply fail(String message) {
        return new Reply(false, message);
    }

    private Reply(boolean back, String message) {
        put("back", back);
        put("message", message == null ? "" : message);
    }

    /** Adds a field; a null value is written as "" so the app never reads a null string. */
    public Reply with(String name, Object value) {
        put(name, value == null ? "" : value);
        return this;
    }

    /** Adds the "list" field (BaseListT and the list entities). */
    public Reply list(List<?> items) {
        return with("list", items);
    }
}
