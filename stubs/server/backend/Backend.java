/*
 * Stands in for the app's backend: the web service behind Constant.WebServiceURL (form POSTs to
 * <base>/<name>, JSON replies) and the push socket behind Constant.socket_url:socket_dk. It keeps
 * its state in memory (Store) and listens on loopback only.
 *
 * The HTTP side answers any path whose last segment names a route, so the path part of the base
 * URL ("/data.asmx") does not matter. Routes live in one file per domain; each such class has a
 * static register(Backend) and is listed in DOMAINS.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

    /** The route files; a class that is not there is skipped. */
    static final String[] DOMAINS = {"AccountPaths", "OrderPaths", "DriverOrderPaths", "MoneyPaths", "InvoicePaths",
            "InsurancePaths", "TeamPaths", "ProfilePaths", "ContentPaths", "MapPaths"};

    public static final String HOST = "127.0.0.1";

    /** One route: gets the parsed form, returns the reply (an object written as JSON, a String
     *  written as plain text, or byte[] written as it is). */
    public interface Route {
        Object reply(Form form) throws Exception;
    }

    private static final class Served {
        final String type;
        final Route route;

        Served(String type, Route route) {
            this.type = type;
            this.route = route;
        }
    }

    private final Store store = new Store();
    private final SocketHub hub = new SocketHub(this);
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Served> files = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;
    private ScheduledExecutorService timer;

    public Backend() {
        for (String name : DOMAINS) {
            try {
                Class.forName("backend." + name).getDeclaredMethod("register", Backend.class)
                        .invoke(null, this);
            } catch (ClassNotFoundException absent) {
                // that domain is left out
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
        final byte[] ad = png(360, 640, 0xF56A1E);
        serve("/img/ad.png", "image/png", f -> ad);
        serve("/ad.html", "text/html; charset=utf-8",
                f -> "<html><head><title>广告</title></head><body><img src=\"/img/ad.png\"></body></html>");
    }

    /** Adds (or replaces) the route answering "<base>/<name>". */
    public void on(String name, Route route) {
        routes.put(name, route);
    }

    /** Serves a GET or POST on the exact path (e.g. "/img/ad.png") with the given content type. */
    public void serve(String path, String contentType, Route route) {
        files.put(path, new Served(contentType, route));
    }

    /** Starts both sides; a port of 0 takes a free one. */
    public synchronized Backend start(int httpPort, int socketPort) throws IOException {
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-timer");
            t.setDaemon(true);
            return t;
        });
        hub.start(socketPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        hub.stop();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return hub.port();
    }

    /** The value for Constant.WebServiceURL. */
    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort() + "/data.asmx";
    }

    /** An absolute URL of something this server serves, e.g. url("/img/ad.png"). */
    public String url(String path) {
        return "http://" + HOST + ":" + httpPort() + path;
    }

    public Store store() {
        return store;
    }

    public SocketHub hub() {
        return hub;
    }

    /** Runs the task after delayMs, holding the store's lock like a route does. */
    public void later(long delayMs, Runnable task) {
        timer.schedule(() -> {
            synchronized (store) {
                task.run();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Served served = files.get(path);
            Route route = served != null ? served.route
                    : routes.get(path.substring(path.lastIndexOf('/') + 1));
            if (route == null) {
                System.err.println("[backend] no route for " + path);
                send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            Form form = new Form(ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()));
            Object reply;
            synchronized (store) {
                reply = route.reply(form);
            }
            if (reply == null) {
                send(ex, 500, "text/plain; charset=utf-8", new byte[0]);
            } else if (reply instanceof byte[]) {
                send(ex, 200, served != null ? served.type : "application/octet-stream", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, served != null ? served.type : "text/plain; charset=utf-8",
                        ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8",
                        gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A plain PNG of one colour (the splash advertisement, pictures the pages show). */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // no filter
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** Starts on -Doblator.backend.http (default 8088) and -Doblator.backend.socket (default 20480). */
    public static void main(String[] args) throws IOException {
        Backend b = new Backend().start(Integer.getInteger("oblator.backend.http", 8088),
                Integer.getInteger("oblator.backend.socket", 20480));
        System.out.println("[backend] http   " + b.baseUrl());
        System.out.println("[backend] socket " + HOST + ":" + b.socketPort());
    }
}
