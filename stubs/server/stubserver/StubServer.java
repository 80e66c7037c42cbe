package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server, which can't be had: the JDK's HTTP server on loopback, with one
 * handler per request the app's API classes send, and all state in memory. Tests start it
 * in-process with start(); the README's start command does too. main() runs it alone:
 * java stubserver.StubServer [port]. A second, HTTPS listener (certificate stubs/server/stub.p12)
 * is the download fixer's host "d." + domain; /api/config tells the app that domain.
 */
public final class StubServer {
    /** A request's handler: the form (or query) fields in, the JSON reply out. */
    interface Handler {
        Object handle(Map<String, String> form) throws Exception;
    }

    private final HttpServer http;
    private final HttpsServer https;
    public final Accounts accounts = new Accounts();
    public final Reviews reviews;
    public final Community community;
    public final Files files;
    public final Catalogue catalogue;
    public final Favourites favourites;
    private final List<byte[]> images = new ArrayList<>();
    /** The settings /api/config hands the app (the fixer's domain and timing, its fix mode, ...). */
    public final Map<String, String> config = new java.util.LinkedHashMap<>();
    /** The house ad /api/pure_ad serves; empty for none. */
    public final Map<String, Object> houseAd = new java.util.concurrent.ConcurrentHashMap<>();
    /** The start-time check's answer: a newer version (UpdateInfo's fields), a notice, an IP ban; none by default. */
    public final Map<String, Object> update = new java.util.concurrent.ConcurrentHashMap<>(), notice = new java.util.concurrent.ConcurrentHashMap<>();
    public volatile boolean ipBan;
    /** The download statistics the app reported, in order. */
    public final List<Map<String, String>> stats = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The app's uploaded logs (device, app, user, stats), each as sent. */
    public final List<Map<String, String>> logs = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        accounts.register(this);
        reviews = new Reviews(this);
        community = new Community(this);
        files = new Files(this);
        catalogue = new Catalogue(this);
        favourites = new Favourites(this);
        route(https, "/xxx.php", files::fix);
        houseAd.put("package_name", "com.demo.house");
        houseAd.put("title", "Demo House App");
        houseAd.put("icon", "");
        houseAd.put("url", url() + "/apps/com.demo.house");
        houseAd.put("description", "The app of the week.");
        route("/api/pure_ad", f -> Json.obj("ad", houseAd.isEmpty() ? null : houseAd));
        route("/api/update/check", f -> Json.obj("ip_ban", ipBan, "update", update.isEmpty()
                || Integer.parseInt(String.valueOf(update.getOrDefault("version_code", 0))) <= Integer.parseInt(f.getOrDefault("version_code", "0")) ? null : update,
                "notice", notice.isEmpty() ? null : notice));
        route("/api/update/apk", f -> Json.obj("apk", update.isEmpty() ? null : Json.obj("download_url", update.get("download_url"))));
        route("/api/log", f -> {
            logs.add(f);
            return Json.obj("code", 1);
        });
        route("/api/stats", f -> {
            stats.add(f);
            return Json.obj("code", 1);
        });
        config.put("domain", "localhost:" + https.getAddress().getPort());
        config.put("backup_host", url());
        config.put("speed_test_time", "10000");
        config.put("connect_timeout", "5000");
        config.put("read_timeout", "5000");
        config.put("fix_mode", "1");
        config.put("head_request_mode", "1");
        config.put("limit_time", "0");
        config.put("feedback_email", "support@localhost");
        config.put("preload_id", "" + System.currentTimeMillis());
        route("/api/config", f -> {
            Map<String, Object> reply = new java.util.LinkedHashMap<>(config);
            reply.put("language", f.getOrDefault("lang", "en"));
            return reply;
        });
        http.createContext("/img/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(5).replace(".jpg", "");
            int n = name.matches("\\d+") ? Integer.parseInt(name) : -1;
            if (n < 0 || n >= images.size()) {
                reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                reply(exchange, 200, "image/jpeg", images.get(n));
            }
        });
        page("/terms-of-use.html", "Terms of use", "Use the app and its downloads at your own risk.");
        page("/cookie-policy.html", "Cookie policy", "The app keeps its settings on your device only.");
        page("/", "EvdaBex", "Apps, games and mods.");
        page("/dmca.html", "DMCA", "Write to support@localhost to have a file taken down.");
        http.start();
        https.start();
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new java.io.FileInputStream(System.getProperty("stub.keystore", "stubs/server/stub.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "stubpass".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "stubpass".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** Keeps an uploaded picture (Base64) and gives its address. */
    synchronized String storeImage(String base64) {
        images.add(Base64.getDecoder().decode(base64));
        return url() + "/img/" + (images.size() - 1) + ".jpg";
    }

    void route(String path, Handler handler) {
        route(http, path, handler);
    }

    void raw(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    private static void route(HttpServer server, String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                reply(exchange, 200, "application/json", Json.value(handler.handle(form(exchange))).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private void page(String path, String title, String text) {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        http.createContext(path, exchange -> {
            boolean exact = exchange.getRequestURI().getPath().equals(path);
            reply(exchange, exact ? 200 : 404, "text/html", exact ? html.getBytes(StandardCharsets.UTF_8) : new byte[0]);
        });
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's and the url-encoded body's fields. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
        return form;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.url());
        Thread.currentThread().join();
    }
}
