// Stand-in for the app store's details page (/store/apps/details?id=PKG), which
// can't be reached from tests: renders a page holding each package's current version.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs a local HTTP server on a free loopback port that maps package names to version strings,
 * loaded from the properties file when it exists and added with put(), and answers
 * /store/apps/details?id=PKG with an HTML page whose Current Version row holds that version, while
 * its other rows are the same fixed text for every package; unknown ids and other paths give 404.
 */
public class StoreServer {
    public static final String DATA_FILE = "stubs/standin/store-versions.properties";

    private final HttpServer server;
    private final Map<String, String> versions = new ConcurrentHashMap<>();

    private StoreServer(HttpServer server) {
        this.server = server;
    }

    public static StoreServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            StoreServer s = new StoreServer(http);
            s.load();
            http.createContext("/", s::handle);
            http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** e.g. http://127.0.0.1:PORT/store/apps/details */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apps/details";
    }

    public void stop() {
        server.stop(0);
    }

    public StoreServer put(String packageName, String version) {
        versions.put(packageName, version);
        return this;
    }

    private void load() throws IOException {
        Path file = Paths.get(DATA_FILE);
        if (!Files.exists(file)) {
            return;
        }
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        for (String name : p.stringPropertyNames()) {
            versions.put(name, p.getProperty(name).trim());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String id = param(ex.getRequestURI().getRawQuery(), "id");
        String version = id == null ? null : versions.get(id);
        if (!"/store/apps/details".equals(ex.getRequestURI().getPath())) {
            AdSettingsServer.send(ex, 404, "text/plain", "not found");
        } else if (version == null) {
            AdSettingsServer.send(ex, 404, "text/html", "<html><body>App not found</body></html>");
        } else {
            AdSettingsServer.send(ex, 200, "text/html", page(id, version));
        }
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String page(String id, String version) {
        return "<!DOCTYPE html><html><head><title>" + escape(id) + "</title></head><body>"
                + "<div class=\"details\">"
                + row("Updated", "January 1, 2024")
                + row("Size", "12M")
                + row("Installs", "1,000+")
                + row("Current Version", escape(version))
                + row("Requires Android", "5.0 and up")
                + "</div></body></html>";
    }

    private static String row(String label, String value) {
        return "<div class=\"hAyfc\"><span>" + label + "</span><span><div><span>"
                + value + "</span></div></span></div>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
