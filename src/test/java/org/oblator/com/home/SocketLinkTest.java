/*
 * Checks that the home screen's socket link relays server lines as broadcasts, and that the link
 * notices a dropped connection and makes it again. The first test pushes five lines through the
 * backend hub to an online session. It then matches each line to a broadcast by action and
 * "message" extra. The second test points Constant.socket_url and Constant.socket_dk at a local
 * ServerSocket, so it can read the login line, close the connection and accept the reconnect. Both
 * tests read state through static fields of Constant and IndexActivty rather than through the
 * screens.
 */
package org.oblator.com.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.oblator.com.AppTestBase;
import org.oblator.com.IBackService;
import org.oblator.com.transaction.activity.IndexActivty;
import org.oblator.com.util.Constant;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** H6: the socket link of the home screen, its relay of server lines, and a lost connection. */
public class SocketLinkTest extends AppTestBase {

    /**
     * Polls Robolectric's record of sent broadcasts until one has both this action and this
     * "message" extra, then returns the first such match in list order. The one-element array
     * carries the match out of the lambda, because a lambda may only capture effectively final
     * locals.
     */
    private Intent broadcast(String action, String message) {
        final Intent[] found = new Intent[1];
        waitUntil("broadcast " + action, () -> {
            for (Intent i : shadowOf(app()).getBroadcastIntents()) {
                if (action.equals(i.getAction()) && message.equals(i.getStringExtra("message"))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void serverLinesReachTheScreensAsBroadcasts() {
        Store.User u = signedIn("13700000601", true);
        // Set under the store's lock because backend threads read the same user, and before
        // homeFromStart so the values are in place when the home screen first asks the backend.
        synchronized (store()) {
            u.ypstat = 1;
            u.rights = 10;
        }
        homeFromStart();
        waitUntil("socket login", () -> backend.hub().online(u.sid));
        // the home screen relays the link's lines once it has bound it (first tick with a fix)
        waitUntil("link bound", () -> IndexActivty.iBackService != null);
        // assertTrue fails the test as soon as the hub refuses any line, so every later broadcast
        // check can assume all five were sent.
        for (String line : new String[] {"x00a", "cancel,1001,1", "fd,1001", "zfok,88", "wxzf,1002"}) {
            assertTrue(backend.hub().push(u.sid, line));
        }

        broadcast("action_order_receiving", "x00a");
        broadcast("action_cancel", "cancel,1001,1");
        broadcast("action_single", "fd,1001");
        // Both pay lines share the action "action.pay" and differ only in the "type" extra:
        // "zfok,88" gives 2 and "wxzf,1002" gives 1. The default 0 makes a missing extra fail.
        assertEquals(2, broadcast("action.pay", "zfok,88").getIntExtra("type", 0));
        assertEquals(1, broadcast("action.pay", "wxzf,1002").getIntExtra("type", 0));
        // Constant.socket holds the last relayed line, which here is the last of the five pushed.
        assertEquals("wxzf,1002", Constant.socket);
        assertTrue(ShadowToast.showedToast("客户已取消了订单"));
    }

    @Test
    public void lostConnectionShowsInSocketLinkAndIsMadeAgain() throws Exception {
        Store.User u = signedIn("13700000602", true);
        // Port 0 lets the system choose a free port, and the socket listens on loopback only.
        // try-with-resources closes it even when an assertion fails.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Each accept waits at most 15 seconds, so a link that never connects fails the test
            // instead of hanging it.
            server.setSoTimeout(15000);
            // Must be set before socketService(), or the link would dial the usual server instead
            // of this one.
            Constant.socket_url = "127.0.0.1";
            Constant.socket_dk = server.getLocalPort();
            IBackService link = socketService();

            Socket first = server.accept();
            assertEquals("zys,login," + u.sid + ",x0,x0", firstLine(first));
            assertTrue(Constant.socket_link);
            assertTrue(link.sendMessage("zys,who," + u.sid + ",x0,x0"));
            // Closing the server side is the drop the link must detect; socket_link is then polled
            // until it reads false.
            first.close();
            waitUntil("link lost", () -> !Constant.socket_link);
            // While the link is down, sendMessage reports failure with false instead of sending.
            assertFalse(link.sendMessage("zys,who," + u.sid + ",x0,x0"));

            // A second accept on the same port shows the link reconnects by itself, and it opens
            // again with the same login line.
            try (Socket second = server.accept()) {
                assertEquals("zys,login," + u.sid + ",x0,x0", firstLine(second));
                waitUntil("link back", () -> Constant.socket_link);
                OutputStream out = second.getOutputStream();
                // The trailing newline ends the line so the link's line reader delivers "jiedan"
                // to Constant.socket.
                out.write("jiedan\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                waitUntil("reply kept", () -> "jiedan".equals(Constant.socket));
            }
        }
    }

    /**
     * readLine blocks for at most 15 seconds and then throws SocketTimeoutException. Only one line
     * is read per socket, so a fresh reader each call loses nothing.
     */
    private static String firstLine(Socket s) throws Exception {
        s.setSoTimeout(15000);
        return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
    }
}
