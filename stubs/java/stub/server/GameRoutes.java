/*
 * Stand-in for the game's update server: serves the game config (config.json), the hot-fix document
 * (update.json), the app upgrade document (app-update.json) and the patch file from stubs/data/h5/
 * (folder from the system property "stub.h5data"), by file name, under /h5/ at whatever
 * platform/group/pid path the app builds.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class GameRoutes {

    private GameRoutes() {
    }

    public static void install(LocalServer server) {
        server.route("/h5/", GameRoutes::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(System.getProperty("stub.h5data", "stubs/data/h5"), name);
        if (name.isEmpty() || !file.isFile()) {
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        LocalServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
