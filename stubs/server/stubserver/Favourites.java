package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Favourites per owner (the user when logged in, else the device): each package with whether its
 * latest update has been seen (a test sets false for an update; the list marks it "1").
 */
public final class Favourites {
    public final Map<String, Map<String, Boolean>> byOwner = new ConcurrentHashMap<>();

    Favourites(StubServer server) {
        server.route("/api/collect/check", f -> Json.obj("code", of(f).containsKey(f.get("package")) ? 1 : 0));
        server.route("/api/collect/add", f -> Json.obj("code", of(f).put(f.get("package"), true) == null ? 1 : 0));
        server.route("/api/collect/remove", f -> Json.obj("code", of(f).remove(f.get("package")) != null ? 1 : 0));
        server.route("/api/collect/list", f -> {
            java.util.List<Object> rows = new java.util.ArrayList<>();
            of(f).forEach((pkg, seen) -> server.catalogue.items.stream().filter(x -> x.get("packagename").equals(pkg)).findFirst().ifPresent(x -> {
                Map<String, Object> row = new LinkedHashMap<>(x);
                if (!seen) {
                    row.put("updatetime", "1");
                }
                rows.add(row);
            }));
            return Json.obj("list", rows);
        });
        server.route("/api/collect/sync", f -> Json.obj("code", of(f).replace(f.get("package"), true) != null ? 1 : 0));
    }

    /** How many of the owner's ("user:NAME" or "device:ID") favourites have an update not seen yet. */
    public long unseen(String owner) {
        return byOwner.getOrDefault(owner, Map.of()).values().stream().filter(seen -> !seen).count();
    }

    private Map<String, Boolean> of(Map<String, String> f) {
        String owner = f.containsKey("user") ? "user:" + f.get("user") : "device:" + f.getOrDefault("device", "");
        return byOwner.computeIfAbsent(owner, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }
}
