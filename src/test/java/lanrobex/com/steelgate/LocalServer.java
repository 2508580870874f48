/*
 * Serves fixed byte bodies by exact URL path from a JDK HttpServer on a free loopback port, and
 * counts requests per path so tests can check what the app fetched. Tests register bodies with
 * serve or serveImage, build addresses with url, read counts with hits and call stop when done.
 * idleUntil interleaves Robolectric main-looper time with real sleeps, so background threads and
 * the callbacks they post back to the main thread both make progress.
 */
package lanrobex.com.steelgate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 for the tests: the Firebase database, the catalogue and its images. */
class LocalServer {
    private final HttpServer server;
    /**
     * The maps are concurrent because the handler runs on the server's thread while tests write
     * bodies and read counts on theirs.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and url reads the chosen one back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every request is counted before the lookup, so paths with no body that get a 404
            // still show up in hits.
            hits.merge(path, 1, Integer::sum);
            byte[] body = bodies.get(path);
            // A length of -1 tells HttpServer there is no response body, which suits the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void serve(String path, String body) {
        bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a one-pixel PNG at path and returns its URL. */
    String serveImage(String path) throws IOException {
        bodies.put(path, Files.readAllBytes(Paths.get("src/test/resources/design.png")));
        return url(path);
    }

    int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms looper time plus a 20 ms sleep give background work roughly 20
        // seconds of real time before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
