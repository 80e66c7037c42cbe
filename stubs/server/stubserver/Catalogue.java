/*
 * Builds 24 items at construction, since each of the 12 table rows gives an app and a ".mod" item
 * with the same index, and registers the routes that read them. pick is their shared path: it
 * filters, sorts, cuts page n of the given size, and marks each row with whether more follow. The
 * by comparator sorts descending, numerically for Integer fields and as strings otherwise, so
 * weekly_hits (1000 - 37 × index) puts index 0 first, with an app and its mod tied. A category id
 * in the fixed list picks the items whose index divides by the id's position plus 2: "paid" gives
 * even indexes and "autothree" multiples of 8. A download start answers 0 for an unknown package
 * and 3 once starts reach startLimit. A package in caching gets 2 and a wait, and is taken out of
 * caching, so its next start goes ahead. Any other start is recorded and gets the file's URL and
 * size from server.files. First-page searches count their key in searches, whose eight highest
 * counts are the hot keys.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The catalogue: apps and their mods, built from a small table of names, with categories and
 * tags, and the lists, sections and search the app asks for. Lists are paged 10 at a time; each
 * item says whether a next page follows.
 */
public final class Catalogue {
    static final int PAGE = 10;
    private static final String[][] APPS = {
            {"Sky Racer", "game", "racing", "racing,cars"}, {"Block Puzzle", "game", "puzzle", "puzzle,casual"},
            {"Hero Quest", "game", "action", "action,rpg"}, {"Word Garden", "game", "puzzle", "puzzle,words"},
            {"Tank Arena", "game", "action", "action,pvp"}, {"Drift King", "game", "racing", "racing,drift"},
            {"Photo Lab", "app", "photo", "photo,editor"}, {"Beat Maker", "app", "music", "music,creator"},
            {"File Pilot", "app", "tools", "tools,files"}, {"Night Sky", "app", "tools", "tools,astronomy"},
            {"Tune Box", "app", "music", "music,player"}, {"Snap Frame", "app", "photo", "photo,camera"},
    };

    private static final Map<String, String> SECTIONS = Map.of("autoone", "Data games", "autotwo", "Editors' picks", "autothree", "Hidden gems");
    /** What the featured tab's popular list also carries: "ad" (the ad-centre card), "bookmarkTitle", "bookmarkUrl". */
    public final Map<String, Object> homeExtras = new java.util.concurrent.ConcurrentHashMap<>();

    /** The users' reports on mods (working, or a problem with its type, text and picture). */
    public final List<Map<String, String>> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The packages whose download was started; past startLimit starts are refused. */
    public final List<String> starts = new java.util.concurrent.CopyOnWriteArrayList<>();
    public volatile int startLimit = 100;
    /** Packages the server is still preparing (until their page asks it to): a start answers with a wait. */
    public final java.util.Set<String> caching = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** How often each key was searched: the most searched are the hot keys. */
    public final Map<String, Integer> searches = new java.util.concurrent.ConcurrentHashMap<>();

    /** Each item as the app's EvdaBex reads it. */
    public final List<Map<String, Object>> items = new ArrayList<>();

    Catalogue(StubServer server) {
        for (int i = 0; i < APPS.length; i++) {
            String[] a = APPS[i];
            String pkg = "com.demo." + a[0].toLowerCase(Locale.ROOT).replace(" ", "");
            Map<String, Object> app = item(pkg, a[0], a[1], a[2], a[3], i);
            app.put("appname_id", a[0].toLowerCase(Locale.ROOT).replace(' ', '-'));
            app.put("hasModList", 1);
            items.add(app);
            Map<String, Object> mod = item(pkg + ".mod", a[0] + " Mod", a[1], a[2], a[3], i);
            mod.put("mod_info", "Unlimited coins");
            mod.put("orginal_packagename", pkg);
            mod.put("orginal_title", a[0]);
            mod.put("is_mod", true);
            mod.put("appname_id", app.get("appname_id"));
            items.add(mod);
        }
        server.route("/api/list/feature", f -> {
            String which = f.getOrDefault("which", "10044");
            Comparator<Map<String, Object>> order = "10046".equals(which) ? by("updatetime") : by("10045".equals(which) ? "hits24" : "weekly_hits");
            if ("0".equals(f.get("page"))) {
                return Json.obj("list", pick(x -> true, order, 1, 3));
            }
            Map<String, Object> reply = new LinkedHashMap<>(Map.of("list", pick(x -> true, order, page(f), PAGE)));
            if ("1".equals(f.get("home"))) {
                reply.putAll(homeExtras);
            }
            return reply;
        });
        server.route("/api/list/category", f -> {
            String id = f.getOrDefault("url_id", "");
            int mod = List.of("paid", "is_off_shelf", "offline", "single-player", "autoone", "autotwo", "autothree").indexOf(id) + 2;
            Predicate<Map<String, Object>> in = mod > 1 ? x -> (int) x.get("index") % mod == 0 : x -> id.equals(x.get("category")) || id.equals(x.get("kind"));
            return Json.obj("list", pick(in, by("new".equals(f.get("order")) ? "updatetime" : "weekly_hits"), page(f), PAGE),
                    "title", SECTIONS.getOrDefault(id, ""));
        });
        server.route("/api/list/categories", f -> {
            List<Object> rows = new ArrayList<>();
            for (String c : new java.util.TreeSet<>(items.stream().filter(x -> x.get("kind").equals("1".equals(f.get("game")) ? "game" : "app"))
                    .map(x -> (String) x.get("category")).collect(java.util.stream.Collectors.toList()))) {
                rows.add(Json.obj("appname", c.substring(0, 1).toUpperCase(Locale.ROOT) + c.substring(1), "packagename", c));
            }
            return Json.obj("list", rows);
        });
        server.route("/api/list/rank", f -> {
            String tag = f.getOrDefault("tag_id", "");
            return Json.obj("list", pick(x -> "1".equals(f.get("rank")) || ("," + x.get("tags") + ",").contains("," + tag + ","), by("weekly_hits"), page(f), PAGE));
        });
        server.route("/api/list/tags", f -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> x : items) {
                for (String t : ((String) x.get("tags")).split(",")) {
                    counts.merge(t, 1, Integer::sum);
                }
            }
            List<Object> rows = new ArrayList<>();
            counts.forEach((t, n) -> rows.add(Json.obj("appname", t, "packagename", t, "allmods", "" + n, "hasnextpage", 0)));
            return Json.obj("list", page(f) == 1 ? rows : new ArrayList<>());
        });
        server.route("/api/list/single", f -> Json.obj("list", pick(x -> x.get("kind").equals(f.get("what")), by("weekly_hits"), page(f), PAGE)));
        server.route("/api/list/tab", f -> Json.obj("list", pick("minigame".equals(f.get("tab"))
                ? x -> "game".equals(x.get("kind")) && !x.containsKey("is_mod") : x -> x.containsKey("is_mod"), by("weekly_hits"), 1, PAGE)));
        server.route("/api/user_will", f -> Json.obj("app", pick(x -> x.containsKey("is_mod"), by("weekly_hits"), 1, 1).get(0)));
        server.route("/api/download/start", f -> {
            Map<String, Object> app = null;
            for (Map<String, Object> x : items) {
                app = x.get("packagename").equals(f.get("package")) ? x : app;
            }
            if (app == null) {
                return Json.obj("code", 0);
            }
            if (starts.size() >= startLimit) {
                return Json.obj("code", 3, "count", starts.size());
            }
            if (caching.remove(f.get("package"))) {
                return Json.obj("code", 2, "cache_time", 30, "ident", "Preparing");
            }
            starts.add(f.get("package"));
            byte[] file = server.files.of(app);
            return Json.obj("code", 1, "info", Json.obj("onlyone", app.get("packagename") + "_" + app.get("version"), "package_name", app.get("packagename"),
                    "title", app.get("appname"), "icon", app.get("icon"), "type", app.containsKey("is_mod") ? "mod" : "app",
                    "download_url", server.files.url(app.get("packagename") + ".apk"), "fullsize", file.length, "bigFile", file.length > Files.PIECE),
                    "ad", server.houseAd.isEmpty() ? null : Json.obj("package_name", server.houseAd.get("package_name"), "icon", server.houseAd.get("icon")));
        });
        server.route("/api/download/cache", f -> Json.obj("code", caching.remove(f.getOrDefault("package", "")) ? 1 : 0));
        server.route("/api/app/mods", f -> Json.obj("list", pick(x -> f.getOrDefault("package", "").equals(x.get("orginal_packagename")), by("weekly_hits"), 1, PAGE),
                "top", Json.obj("ad_type", "0", "img", server.url() + "/shots/" + f.get("package") + "/1.png", "video", server.url() + "/video/" + f.get("package"))));
        server.route("/api/app/versions", f -> {
            List<Object> rows = new ArrayList<>();
            for (Object o : pick(x -> f.getOrDefault("package", "").equals(x.get("orginal_packagename")), by("weekly_hits"), 1, PAGE)) {
                Map<String, Object> mod = (Map<String, Object>) o;
                for (int v = (int) mod.get("index"); v >= 0; v--) {
                    Map<String, Object> version = new LinkedHashMap<>(mod);
                    version.put("version", "1." + v);
                    version.put("onlyone", mod.get("packagename") + "_1." + v);
                    rows.add(version);
                }
            }
            return Json.obj("list", rows);
        });
        server.route("/api/protocol", f -> {
            for (Map<String, Object> x : items) {
                if (x.get("packagename").equals(f.get("url_id"))) {
                    return Json.obj("status", 1, "type", x.containsKey("is_mod") ? "mod" : "app", "url_id", x.getOrDefault("orginal_packagename", x.get("packagename")),
                            "name", x.getOrDefault("orginal_title", x.get("appname")),
                            "icon", x.get("icon"), "author", x.get("author"), "update_flag_image", "", "has_faq", "0");
                }
            }
            return Json.obj("status", 0);
        });
        server.route("/api/app/detail", f -> {
            for (Map<String, Object> x : items) {
                if (x.get("packagename").equals(f.get("package"))) {
                    Map<String, Object> app = new LinkedHashMap<>(x);
                    app.put("hasOriginalApk", x.containsKey("is_mod") ? "0" : "1");
                    app.put("weekly_hitsDW", "installs");
                    app.put("sizeDW", "size");
                    app.put("ratingCountShow", "" + server.reviews.byId.values().stream().filter(r -> r.appId.equals(f.get("package"))).count());
                    app.put("isdownloaded", starts.contains(x.get("packagename")));
                    app.put("virustotalLevel", "" + (int) x.get("index") % 6);
                    app.put("virustotalUrl", server.url() + "/scan/" + x.get("packagename"));
                    app.put("virustotalTitle", "Scan of " + x.get("appname"));
                    app.put("virustotalDes", "No engine flagged this file.");
                    return Json.obj("app", app, "screenshots", List.of(server.url() + "/shots/" + x.get("packagename") + "/1.png",
                            server.url() + "/shots/" + x.get("packagename") + "/2.png"));
                }
            }
            return Json.obj("app", null);
        });
        server.route("/api/mod/report", f -> {
            reports.add(f);
            return Json.obj("code", 1);
        });
        server.route("/api/search/keys", f -> Json.obj("hot", searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(8).map(Map.Entry::getKey).collect(java.util.stream.Collectors.toList())));
        server.route("/api/search/suggest", f -> {
            String key = f.getOrDefault("key", "").toLowerCase(Locale.ROOT);
            List<Object> words = new ArrayList<>();
            for (Map<String, Object> x : items) {
                if ((" " + ((String) x.get("appname")).toLowerCase(Locale.ROOT)).contains(" " + key) && words.size() < 8) {
                    words.add(x.get("appname"));
                }
            }
            return Json.obj("list", words);
        });
        server.route("/api/search/results", f -> {
            String key = f.getOrDefault("key", "").toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && "1".equals(f.getOrDefault("page", "1"))) {
                searches.merge(key, 1, Integer::sum);
            }
            return Json.obj("list", pick(x -> ((String) x.get("appname")).toLowerCase(Locale.ROOT).contains(key), by("weekly_hits"), page(f), PAGE));
        });
    }

    private static Map<String, Object> item(String pkg, String name, String kind, String category, String tags, int i) {
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("index", i);
        x.put("packagename", pkg);
        x.put("appname", name);
        x.put("onlyone", pkg + "_1." + i);
        x.put("icon", "");
        x.put("kind", kind);
        x.put("category", category);
        x.put("tags", tags);
        x.put("rating", "" + (3 + i % 3) + ".5");
        x.put("size", "" + (10 + i * 3) + " MB");
        x.put("fullSize", (10L + i * 3) * 1024 * 1024);
        x.put("version", "1." + i);
        x.put("author", name + " Studio");
        x.put("develper", name + " Studio");
        x.put("weekly_hits", 1000 - i * 37);
        x.put("hits24", (i * 53) % 97);
        x.put("updatetime", "2026-12-" + String.format("%02d", 1 + i));
        return x;
    }

    private static Comparator<Map<String, Object>> by(String field) {
        return (a, b) -> a.get(field) instanceof Integer ? Integer.compare((int) b.get(field), (int) a.get(field))
                : String.valueOf(b.get(field)).compareTo(String.valueOf(a.get(field)));
    }

    private static int page(Map<String, String> f) {
        return Math.max(1, Integer.parseInt(f.getOrDefault("page", "1")));
    }

    /** A page of the matching items in order, each with "hasnextpage". */
    List<Object> pick(Predicate<Map<String, Object>> filter, Comparator<Map<String, Object>> order, int page, int size) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> x : items) {
            if (filter.test(x)) {
                all.add(x);
            }
        }
        all.sort(order);
        List<Object> rows = new ArrayList<>();
        int from = (page - 1) * size, to = Math.min(all.size(), page * size);
        for (int i = from; i < to; i++) {
            Map<String, Object> row = new LinkedHashMap<>(all.get(i));
            row.put("hasnextpage", to < all.size() ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }
}
