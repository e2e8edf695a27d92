/*
 * Stand-in for the SDK report server's log routes (sdk/log/start and sdk/log/login): answers each
 * post {"code":1,"message":"ok"} and keeps the JSON bodies it received, in order, for tests to read.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ReportRoutes {

    private static final List<String> START_BODIES = new ArrayList<>();
    private static final List<String> LOGIN_BODIES = new ArrayList<>();

    private ReportRoutes() {
    }

    public static void install(LocalServer server) {
        server.route("/sdk/log/start", exchange -> keep(START_BODIES, LocalServer.body(exchange), exchange));
        server.route("/sdk/log/login", exchange -> keep(LOGIN_BODIES, LocalServer.body(exchange), exchange));
    }

    private static void keep(List<String> bodies, String body, HttpExchange exchange) throws IOException {
        synchronized (ReportRoutes.class) {
            bodies.add(body);
            ReportRoutes.class.notifyAll();
        }
        LocalServer.sendJson(exchange, 200, "{\"code\":1,\"message\":\"ok\"}");
    }

    /** The bodies posted to log/login so far. */
    public static synchronized List<String> loginBodies() {
        return new ArrayList<>(LOGIN_BODIES);
    }

    /** Forgets what was received, so a test reads only its own reports. */
    public static synchronized void clear() {
        START_BODIES.clear();
        LOGIN_BODIES.clear();
    }

    /**
     * Waits up to timeoutMillis for a body containing the text (reports are posted on the SDK's
     * own thread) and returns it, or null.
     */
    public static synchronized String await(boolean login, String text, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (String body : login ? LOGIN_BODIES : START_BODIES) {
                if (body.contains(text)) {
                    return body;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            ReportRoutes.class.wait(left);
        }
    }
}
