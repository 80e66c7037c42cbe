package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reviews of apps and mods: posted with stars, text, pictures and a video; listed per user;
 * reported, voted on and deleted by their owner. Votes on community comments land here too.
 */
public final class Reviews {
    static final int PAGE = 10;

    public static final class Review {
        public int id;
        public String type, appId, user, nickName, stars, content, video, videoImage, date;
        public final List<String> images = new ArrayList<>();
        public final Set<String> likes = new HashSet<>(), reports = new HashSet<>();
    }

    private final StubServer server;
    public final Map<Integer, Review> byId = new LinkedHashMap<>();
    private int nextId = 1;

    Reviews(StubServer server) {
        this.server = server;
        server.route("/api/review/submit", this::submit);
        server.route("/api/review/user_list", f -> {
            List<Object> rows = new ArrayList<>();
            for (Review r : byId.values()) {
                if (r.user.equals(f.get("user"))) {
                    Map<String, Object> row = json(r, f.get("user"));
                    server.catalogue.items.stream().filter(x -> x.get("packagename").equals(r.appId)).findFirst().ifPresent(x -> {
                        row.put("appname", x.get("appname"));
                        row.put("icon", x.get("icon"));
                    });
                    rows.add(0, row);
                }
            }
            return Json.obj("list", page(rows, f), "hasNextPage", hasNext(rows, f));
        });
        server.route("/api/review/list", f -> {
            List<Review> all = new ArrayList<>();
            for (Review r : byId.values()) {
                if (f.getOrDefault("app", "").isEmpty() || r.appId.equals(f.get("app")) && (!f.containsKey("type") || r.type.equals(f.get("type")))) {
                    all.add(0, r);
                }
            }
            if ("hot".equals(f.get("order"))) {
                all.sort((a, b) -> b.likes.size() - a.likes.size());
            }
            List<Object> rows = new ArrayList<>();
            for (Review r : page(all, f)) {
                Map<String, Object> row = json(r, f.get("user"));
                row.put("allmods", "" + all.size());
                rows.add(row);
            }
            return Json.obj("list", rows);
        });
        server.route("/api/review/report", f -> {
            Review r = find(f);
            return Json.obj("code", r == null ? 0 : r.reports.add(f.getOrDefault("user", "")) ? 1 : 2);
        });
        server.route("/api/review/delete", f -> {
            Review r = find(f);
            if (r == null || !r.user.equals(f.get("user"))) {
                return Json.obj("code", 0);
            }
            byId.remove(r.id);
            return Json.obj("code", 1);
        });
        server.route("/api/review/vote", f -> {
            Set<String> likes = !"1".equals(f.get("subject")) ? server.community.likesOf(f.get("id"), false)
                    : server.community.subjectTypes.containsValue(f.get("type")) ? server.community.likesOf(f.get("id"), true)
                    : find(f) == null ? null : find(f).likes;
            if (likes == null) {
                return Json.obj("code", 0);
            }
            if ("1".equals(f.get("up"))) {
                likes.add(f.get("user"));
            } else {
                likes.remove(f.get("user"));
            }
            return Json.obj("code", 1, "goodCount", likes.size());
        });
    }

    /** A review as its author posted it: a test's or the start command's fixture. */
    public int add(String user, String appId, String stars, String content) {
        Review r = new Review();
        r.id = nextId++;
        r.type = "1";
        r.appId = appId;
        r.user = user;
        r.nickName = user;
        r.stars = stars;
        r.content = content;
        r.date = LocalDate.now().toString();
        byId.put(r.id, r);
        return r.id;
    }

    public int likes(int id) {
        return byId.containsKey(id) ? byId.get(id).likes.size() : -1;
    }

    private Review find(Map<String, String> f) {
        try {
            Review r = byId.get(Integer.parseInt(f.getOrDefault("id", "")));
            return r != null && r.type.equals(f.get("type")) ? r : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object submit(Map<String, String> f) {
        String user = f.getOrDefault("user", ""), appId = f.getOrDefault("appurlid", "");
        if (user.isEmpty() || f.getOrDefault("content", "").isEmpty()) {
            return Json.obj("code", 0);
        }
        for (Review r : byId.values()) {
            if (r.user.equals(user) && r.appId.equals(appId)) {
                return Json.obj("code", 3);
            }
        }
        Review r = new Review();
        r.id = nextId++;
        r.type = "1".equals(f.get("is_mod")) ? "1" : "0";
        r.appId = appId;
        r.user = user;
        r.nickName = f.getOrDefault("nickname", user);
        r.stars = f.getOrDefault("stars", "5");
        r.content = f.get("content");
        r.video = f.getOrDefault("video", "");
        r.videoImage = f.getOrDefault("video_image", "");
        r.date = LocalDate.now().toString();
        for (int i = 0; f.containsKey("image" + i); i++) {
            r.images.add(server.storeImage(f.get("image" + i)));
        }
        byId.put(r.id, r);
        return Json.obj("code", 1);
    }

    /** A review as the app's EvdaBex reads it. */
    static Map<String, Object> json(Review r, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        Object[] fields = {"subjectType", r.type, "subjectID", "" + r.id, "content", r.content, "nickName", r.nickName,
                "userName", r.user, "date", r.date, "rating", r.stars, "goodCount", "" + r.likes.size(),
                "zanEd", r.likes.contains(viewer), "appname", r.appId, "icon", "", "pics", r.images, "videoLink", r.video};
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        return row;
    }

    static <T> List<T> page(List<T> all, Map<String, String> f) {
        int page = Math.max(1, Integer.parseInt(f.getOrDefault("page", "1")));
        return all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
    }

    static int hasNext(List<?> all, Map<String, String> f) {
        return all.size() > Integer.parseInt(f.getOrDefault("page", "1")) * PAGE ? 1 : 0;
    }
}
