/*
 * Starts an HTTP server on a free local port before each test and stops it after. The server
 * address with /g/ appended is set as the gotest.server system property. Subclasses register
 * answers before the code under test makes its request, and read the requests afterwards.
 */
package gotest.liranelyadumi.gotest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Serves the answers a test puts in {@link #answers} (decoded path -> body, else 404) and records each path asked. */
public abstract class ServerTest {
    /**
     * Concurrent collections, because the server thread writes to them while the test thread reads
     * them.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port, so the tests do not depend on a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            String body = answers.get(path);
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which covers both the 404 and
            // an empty 200 answer. Otherwise the exact byte count is sent; the body {} sends 2.
            ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        System.setProperty("gotest.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/g/");
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until done holds (background tasks post their results to it), 10 s at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The sleep gives background threads time to post their results before the looper runs
            // 50 ms of its clock.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
