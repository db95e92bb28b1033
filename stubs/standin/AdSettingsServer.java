// Stand-in for the app's remote ad-settings service (GET /api/advertisement),
// which can't be reached from tests: serves stubs/standin/ad-settings.json locally.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs a local HTTP server on a free loopback port that answers only GET /api/advertisement,
 * returning the JSON file's contents unless respond() has set a status and body to serve instead;
 * any other method or path gets a plain-text 404.
 */
public class AdSettingsServer {
    public static final String DATA_FILE = "stubs/standin/ad-settings.json";

    private final HttpServer server;
    private volatile int overrideStatus;
    private volatile String overrideBody;

    private AdSettingsServer(HttpServer server) {
        this.server = server;
    }

    public static AdSettingsServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            AdSettingsServer s = new AdSettingsServer(http);
            http.createContext("/", s::handle);
            http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Retrofit base URL, e.g. http://127.0.0.1:PORT/api/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serve this status and body instead of the file; body null goes back to the file. */
    public synchronized void respond(int status, String body) {
        overrideStatus = status;
        overrideBody = body;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        String type = "application/json";
        synchronized (this) {
            status = overrideStatus;
            body = overrideBody;
        }
        boolean match = "GET".equals(ex.getRequestMethod())
                && "/api/advertisement".equals(ex.getRequestURI().getPath());
        if (!match) {
            status = 404;
            body = "not found";
            type = "text/plain";
        } else if (body == null) {
            status = 200;
            body = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        }
        send(ex, status, type, body);
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
