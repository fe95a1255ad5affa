/*
 * Part of the stand-in for the app's backend (see Backend): the push socket the app's
 * socket.BackService keeps open. Lines are UTF-8 text ended by "\n" both ways.
 *
 * The app sends Constant.getSocket lines, "zys,<a>,<b>,<c>,<d>":
 *   zys,login,<sid>,x0,x0          names the user of the connection          -> heart
 *   zys,<lng>,<lat>,x0,x0          heartbeat with the position              -> heart
 *   zys,who,<sid>,x0,x0            offer sid's newest waiting order to the drivers near its start
 *   zys,xiadan,<driver>,<sid>,x0   offer it to that one driver
 *   zys,back,<did>,<sid>,x0        the driver accepts -> jiedan | sb001 (no order right) |
 *                                  khqx (customer cancelled) | sb002 (taken or gone); x00a to the creator
 *   zys,bujie,<did>,<sid>,x0       the driver refuses; the order goes on to the next drivers
 *   zys,fendan,<did>,x0,x0         the order moved on -> fd,<did> to a dispatching driver
 *   zys,quxiao,<did>,1,<reason>    the customer cancels -> cancel,<did>,1 to its driver / open offers
 *   zys,quxiao,<did>,0,<reason>    the driver cancelled -> cancel,<did>,0 to the creator
 *   zys,zhifu,<did>,0,x0           the customer paid online -> zfok,<amount> to the driver, once the
 *                                  payment is on record (Order.payMethod 1, state PAID)
 * Offers go out as "xiadan|<did>".
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SocketHub {

    /** A connection with no line for this long is dropped (the app beats every 10 s). */
    static final int IDLE_MS = 60 * 1000;

    private final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile Integer sid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized boolean send(String line) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            Integer s = sid;
            if (s != null) {
                bound.remove(s, this);
            }
            all.remove(this);
        }

        @Override
        public void run() {
            try {
                socket.setSoTimeout(IDLE_MS);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        synchronized (backend.store()) {
                            onLine(this, line);
                        }
                    }
                }
            } catch (IOException ignored) {
                // closed or idle
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    private final Backend backend;
    private final Map<Integer, Conn> bound = new ConcurrentHashMap<>();
    private final Set<Conn> all = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    SocketHub(Backend backend) {
        this.backend = backend;
    }

    void start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getByName(Backend.HOST), port));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    all.add(c);
                    Thread r = new Thread(c, "backend-socket");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "backend-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        for (Conn c : new ArrayList<>(all)) {
            c.close();
        }
    }

    /** Sends one line to the user's connection; false when he is not connected. */
    public boolean push(int sid, String line) {
        Conn c = bound.get(sid);
        return c != null && c.send(line);
    }

    /** Whether the user has a connection that named him. */
    public boolean online(int sid) {
        return bound.containsKey(sid);
    }

    /**
     * Offers a waiting order to every driver who may take it and has not had it yet: verified, on
     * duty, connected, not serving an order, holding an order right, within OFFER_KM of its start.
     * Returns the drivers it went to.
     */
    public List<Integer> offer(Store.Order o) {
        Store store = backend.store();
        List<Integer> to = new ArrayList<>();
        if (o.state != Store.WAITING) {
            return to;
        }
        for (Store.User d : store.users()) {
            if (store.offerable(o, d) && !o.offeredTo.contains(d.sid) && d.ypstat == 1 && d.listening
                    && d.rights > 0 && d.hasPosition() && online(d.sid)
                    && store.activeOrderOfDriver(d.sid) == null
                    && Store.km(d.lat, d.lng, o.startLat, o.startLng) <= Store.OFFER_KM
                    && push(d.sid, "xiadan|" + o.did)) {
                o.offeredTo.add(d.sid);
                to.add(d.sid);
            }
        }
        return to;
    }

    private void onLine(Conn c, String line) {
        String[] p = line.split(",", 5);
        if (p.length < 3 || !p[0].equals("zys")) {
            return;
        }
        Store store = backend.store();
        String cmd = p[1];
        String a = p[2], b = p.length > 3 ? p[3] : "x0", rest = p.length > 4 ? p[4] : "x0";
        switch (cmd) {
            case "login": {
                Store.User u = store.user(a);
                if (u != null) {
                    Integer old = c.sid;
                    if (old != null) {
                        bound.remove(old, c);
                    }
                    c.sid = u.sid;
                    bound.put(u.sid, c);
                }
                c.send("heart");
                break;
            }
            case "who": {
                Store.User u = sender(c, a);
                Store.Order o = u == null ? null : store.newestWaitingOf(u.sid);
                if (o != null) {
                    offer(o);
                }
                break;
            }
            case "xiadan": {
                Store.User u = sender(c, b), d = store.user(a);
                Store.Order o = u == null ? null : store.newestWaitingOf(u.sid);
                if (o != null && d != null && store.offerable(o, d) && push(d.sid, "xiadan|" + o.did)) {
                    o.offeredTo.add(d.sid);
                }
                break;
            }
            case "back":
                accept(c, store.order(a), sender(c, b));
                break;
            case "bujie": {
                Store.Order o = store.order(a);
                Store.User d = sender(c, b);
                if (o != null && d != null && o.state == Store.WAITING) {
                    o.refusedBy.add(d.sid);
                    offer(o);
                }
                break;
            }
            case "fendan": {
                Store.Order o = store.order(a);
                Store.User creator = o == null ? null : store.user(o.creator);
                if (o != null && c.sid != null && o.driver != null && o.driver.equals(c.sid)
                        && creator != null && creator.driver) {
                    push(creator.sid, "fd," + o.did);
                }
                break;
            }
            case "quxiao":
                cancel(c, store.order(a), b, rest);
                break;
            case "zhifu": {
                Store.Order o = store.order(a);
                if (o != null && c.sid != null && o.creator == c.sid && o.state == Store.PAID
                        && o.payMethod == 1 && !o.payNotified && o.driver != null
                        && push(o.driver, "zfok," + o.allmoney.stripTrailingZeros().toPlainString())) {
                    o.payNotified = true;
                }
                break;
            }
            default:
                heartbeat(c, cmd, a);
                c.send("heart");
        }
    }

    /** The user a line names, provided the connection did not name another one. */
    private Store.User sender(Conn c, String sid) {
        Store.User u = backend.store().user(sid);
        return u == null || (c.sid != null && c.sid != u.sid) ? null : u;
    }

    private void heartbeat(Conn c, String lng, String lat) {
        Store.User u = c.sid == null ? null : backend.store().user(c.sid);
        if (u == null) {
            return;
        }
        try {
            double x = Double.parseDouble(lng), y = Double.parseDouble(lat);
            if (x != 0 || y != 0) {
                u.lng = x;
                u.lat = y;
                u.posTime = System.currentTimeMillis();
            }
        } catch (NumberFormatException ignored) {
            // no position yet ("null")
        }
    }

    private void accept(Conn c, Store.Order o, Store.User d) {
        Store store = backend.store();
        String reply;
        if (o == null || d == null) {
            reply = "sb002";
        } else if (o.state == Store.CANCELLED && o.cancelBy == 1) {
            reply = "khqx";
        } else if (!store.offerable(o, d) || store.activeOrderOfDriver(d.sid) != null) {
            reply = "sb002";
        } else if (d.rights <= 0) {
            reply = "sb001";
        } else {
            d.rights--;
            o.state = Store.ACCEPTED;
            o.driver = d.sid;
            o.accepted = System.currentTimeMillis();
            reply = "jiedan";
        }
        c.send(reply);
        if (reply.equals("jiedan")) {
            push(o.creator, "x00a");
        }
    }

    private void cancel(Conn c, Store.Order o, String who, String reason) {
        Store store = backend.store();
        if (o == null || c.sid == null) {
            return;
        }
        if (who.equals("1") && o.creator == c.sid && o.state < Store.DRIVING) {
            boolean waiting = o.state == Store.WAITING;
            store.cancel(o, 1, reason);
            if (!waiting && o.driver != null) {
                push(o.driver, "cancel," + o.did + ",1");
            } else {
                // offers still on screen; a driver now serving another order is left alone
                for (int sid : o.offeredTo) {
                    if (!o.refusedBy.contains(sid) && store.activeOrderOfDriver(sid) == null) {
                        push(sid, "cancel," + o.did + ",1");
                    }
                }
            }
        } else if (who.equals("0") && o.driver != null && o.driver.equals(c.sid)
                && (o.state == Store.CANCELLED ? o.cancelBy == 0 : o.active() && o.state < Store.DRIVING)) {
            store.cancel(o, 0, reason);
            push(o.creator, "cancel," + o.did + ",0");
        }
    }
}
