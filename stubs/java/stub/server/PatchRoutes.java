/*
 * Stand-in for the hot-patch server: the fetch-patch route answers from the request as the client
 * reads the codes (errorCode 1000 when no patch is offered for "menderId", so a saved one goes;
 * 1002 with result.filePath when the client's "patchversion" is an older one; 1001 with
 * result.filePath otherwise) and the file route serves the offered patch files. A test offers a
 * patch with offer().
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PatchRoutes {

    public static final String FETCH_PATH = "/api/hotupdate/v1/hotupdate/fetchpatch";
    private static final String FILE_PATH = "/mender/patch/";

    private static final Map<String, Offer> OFFERS = new ConcurrentHashMap<>();

    private PatchRoutes() {
    }

    public static void install(LocalServer server) {
        server.route(FETCH_PATH, exchange -> fetch(server, exchange));
        server.route(FILE_PATH, PatchRoutes::file);
    }

    /** Offers the (encrypted) patch file as version patchVersion of menderId, replacing any earlier offer. */
    public static void offer(String menderId, int patchVersion, byte[] patchFile) {
        OFFERS.put(menderId, new Offer(menderId + "-" + patchVersion + ".apk", patchVersion, patchFile));
    }

    /** Withdraws every offer. */
    public static void clear() {
        OFFERS.clear();
    }

    private static void fetch(LocalServer server, HttpExchange exchange) throws IOException {
        Map<String, String> query = LocalServer.params(exchange.getRequestURI().getRawQuery());
        Offer offer = query.get("menderId") == null ? null : OFFERS.get(query.get("menderId"));
        int current;
        try {
            current = Integer.parseInt(query.getOrDefault("patchversion", "0"));
        } catch (NumberFormatException e) {
            current = 0;
        }
        if (offer == null) {
            LocalServer.sendJson(exchange, 200, "{\"errorCode\":1000}");
        } else {
            int code = current > 0 && current < offer.version ? 1002 : 1001;
            LocalServer.sendJson(exchange, 200, "{\"errorCode\":" + code + ",\"result\":{\"filePath\":\""
                    + server.baseUrl() + FILE_PATH + offer.fileName + "\"}}");
        }
    }

    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILE_PATH.length());
        for (Offer offer : OFFERS.values()) {
            if (offer.fileName.equals(name)) {
                LocalServer.send(exchange, 200, "application/octet-stream", offer.bytes);
                return;
            }
        }
        LocalServer.send(exchange, 404, "text/plain", new byte[0]);
    }

    private static final class Offer {
        final String fileName;
        final int version;
        final byte[] bytes;

        Offer(String fileName, int version, byte[] bytes) {
            this.fileName = fileName;
            this.version = version;
            this.bytes = bytes;
        }
    }
}
