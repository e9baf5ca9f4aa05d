/*
 * Serves one fixed JSON text over HTTP on localhost port 8765, at /settings/ad_settings.json, for
 * as long as the instance is open. Open it in try-with-resources so that close stops the server
 * and frees the port.
 */
package jp.cynerel;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The game's settings server for tests: serves one JSON text at the URL in strings.xml. */
public final class SettingsServer implements AutoCloseable {
    private final HttpServer server;

    public SettingsServer(String json) throws Exception {
        // With a fixed port, a second instance cannot bind while the first is open.
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/settings/ad_settings.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
