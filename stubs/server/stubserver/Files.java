package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files to download, built from the server's own data: an APK, a big APK, an .xapk, a split
 * .apks bundle and each catalogue item's own APK. /files/NAME serves them (with byte ranges), /mirror/X/files/NAME is the same file
 * on another "server", and /dead/... is a server that fails. Also the auto-fix's server list and
 * report (/xxx.php, on the HTTPS side), their bodies in the app's StringCodec encoding.
 */
public final class Files {
    private final StubServer server;
    public final Map<String, byte[]> files = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    /** The piece size of the app's big-file downloads: a file over one piece is a big file. */
    static final int PIECE = 512 * 1024;
    /** Bytes per 20 ms a transfer may send; 0 is no limit. */
    public volatile int throttle;
    /** Each auto-fix request, for a test to see the fix's steps. */
    public final java.util.List<Map<String, String>> fixRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Files whose HEAD check the server refuses. */
    public final java.util.Set<String> refused = java.util.concurrent.ConcurrentHashMap.newKeySet();

    Files(StubServer server) {
        this.server = server;
        files.put("demo.apk", apk("com.demo.app", 300 * 1024));
        files.put("big.apk", apk("com.demo.big", 1536 * 1024));
        files.put("speed.bin", new byte[64 * 1024]);
        files.put("demo.xapk", bundle("com.demo.xapk", "Demo XAPK", "base.apk"));
        files.put("demo.apks", bundle("com.demo.apks", "Demo APKS", "base.apk", "split_config.arm64_v8a.apk", "split_config.en.apk"));
        server.raw("/files/", this::serve);
        server.raw("/mirror/", this::serve);
        server.route("/api/head", f -> {
            String url = f.getOrDefault("url", ""), name = url.substring(url.lastIndexOf('/') + 1);
            if (!url.startsWith(server.url()) || !files.containsKey(name)) {
                return Json.obj("code", 0);
            }
            return Json.obj("code", refused.contains(name) ? 2 : 1, "result", Json.obj("url", url, "type", "normal", "headstamp",
                    "" + System.currentTimeMillis(), "headpath", f.getOrDefault("path", ""), "verify", Integer.toHexString(java.util.Arrays.hashCode(files.get(name)))));
        });
        server.raw("/dead/", exchange -> StubServer.reply(exchange, 500, "text/plain", new byte[0]));
    }

    /** An item's own APK, a thirty-second of the size the catalogue lists, built on its first download. */
    byte[] of(Map<String, Object> item) {
        return files.computeIfAbsent(item.get("packagename") + ".apk", n -> apk((String) item.get("packagename"), (int) ((long) item.get("fullSize") / 32)));
    }

    public String url(String name) {
        return server.url() + "/files/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] data = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (data == null) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int from = 0, to = data.length - 1, status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0]);
            if (!r[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(r[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; ) {
                int n = throttle > 0 ? Math.min(throttle, to - at + 1) : to - at + 1;
                out.write(data, at, n);
                out.flush();
                at += n;
                if (throttle > 0) {
                    Thread.sleep(20);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException ignored) {
            // the app paused the transfer
        }
    }

    /** An APK-shaped zip of the given size. */
    static byte[] apk(String packageName, int size) {
        return zip(new Object[]{"AndroidManifest.xml", ("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8),
                "classes.dex", filler(size)});
    }

    private static byte[] filler(int size) {
        byte[] b = new byte[size];
        long x = size;
        for (int i = 0; i < size; i++) {
            x = x * 6364136223846793005L + 1442695040888963407L;
            b[i] = (byte) (x >>> 56);
        }
        return b;
    }

    /** An .xapk/.apks: its APKs, manifest.json and icon.png. */
    static byte[] bundle(String packageName, String name, String... apks) {
        Object[] entries = new Object[apks.length * 2 + 4];
        StringBuilder splits = new StringBuilder();
        long total = 0;
        for (int i = 0; i < apks.length; i++) {
            byte[] apk = apk(packageName, 20 * 1024);
            entries[2 * i] = apks[i];
            entries[2 * i + 1] = apk;
            total += apk.length;
            splits.append(i > 0 ? "," : "").append(Json.obj("file", apks[i], "id", apks[i].replace(".apk", "")));
        }
        String manifest = Json.obj("package_name", packageName, "name", name, "version_name", "1.0", "total_size", total,
                "split_apks", new Json.Raw("[" + splits + "]")).toString();
        entries[apks.length * 2] = "manifest.json";
        entries[apks.length * 2 + 1] = manifest.getBytes(StandardCharsets.UTF_8);
        entries[apks.length * 2 + 2] = "icon.png";
        // a 1x1 grey PNG
        entries[apks.length * 2 + 3] = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
        return zip(entries);
    }

    private static byte[] zip(Object[] nameData) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameData.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) nameData[i]));
                zip.write((byte[]) nameData[i + 1]);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * The auto-fix's one address (/xxx.php): without "content" it lists the servers to speed-test;
     * with it (the encoded test results) it answers the download addresses on the servers that
     * passed, fastest first, then the original.
     */
    Object fix(Map<String, String> f) {
        fixRequests.add(f);
        String file = f.getOrDefault("url", "");
        file = file.substring(file.lastIndexOf('/') + 1);
        if (!files.containsKey(file)) {
            return encoded(Json.obj("status", 0));
        }
        if (!f.containsKey("content")) {
            return encoded(Json.obj("status", 1, "urls", Json.obj(
                    "normal_apk_server_list", java.util.List.of(Json.obj("server", server.url() + "/mirror/a/speed.bin", "server_key", "a"),
                            Json.obj("server", server.url() + "/dead/b/speed.bin", "server_key", "b")),
                    "original_apk_server_list", java.util.List.of(Json.obj("server", server.url() + "/files/speed.bin", "server_key", "o")))));
        }
        java.util.List<Object> urls = new java.util.ArrayList<>();
        String results = new String(Base64.getUrlDecoder().decode(f.get("content")), StandardCharsets.UTF_8);
        for (String part : results.split("\\},\\{")) {
            String key = part.replaceAll(".*\"server_key\":\"([^\"]*)\".*", "$1");
            boolean connected = part.contains("\"is_connected\":1");
            String time = part.replaceAll(".*\"connect_time\":(\\d+).*", "$1");
            if (connected && !key.equals("o")) {
                urls.add(Json.obj("url", server.url() + "/mirror/" + key + "/files/" + file, "type", "normal_apk_server_list",
                        "server_key", key, "connect_time", Long.parseLong(time), "url_id", f.get("url_id"), "headstamp", "", "headpath", "", "verify", ""));
            }
        }
        urls.add(Json.obj("url", url(file), "type", "original_apk_server_list", "server_key", "o", "connect_time", 0, "url_id", f.get("url_id")));
        return encoded(Json.obj("status", 1, "cache_time", 0, "what_level", "", "piece_size", PIECE, "patch_time", 0,
                "full_size", files.get(file).length, "urls", urls));
    }

    private static Json.Raw encoded(Json.Raw json) {
        return new Json.Raw(Base64.getUrlEncoder().withoutPadding().encodeToString(json.json.getBytes(StandardCharsets.UTF_8)));
    }
}
