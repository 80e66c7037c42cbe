/*
 * Serves the community and message routes from in-memory maps: each handler registered in the
 * constructor reads the request's fields and answers a Json object, and most change routes answer
 * code 1 when they act and 0 when they refuse. Subjects and comments share the Comment type and
 * the nextId counter, so their ids never collide; a comment with parentId 0 sits directly on its
 * subject, while a reply points at its top comment and names whom it answers in toNickName. Both
 * reply routes create the row through addComment, then set its parent, store any image through the
 * server and call tell, which queues a Message for the answered author unless that author wrote
 * the answer. A subject's comments, the caller's own rows and messages come newest first and are
 * paged by Reviews.page, and page 1 of a thread leads with its top comment. likesOf returns the
 * like set itself, so changes to it show in goodCount and zanEd.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Community comments on subjects and the replies under them; each reply or comment on someone's
 * post leaves that someone a message (type 1: a comment on their post, type 2: a reply to them).
 */
public final class Community {
    public static final class Comment {
        public int id, subjectId, parentId;
        public String user, nickName, toNickName = "", content, image = "", date;
        public final Set<String> likes = new HashSet<>(), reports = new HashSet<>();
    }

    public static final class Message {
        public int id;
        public String to, type, nickName, content, target, date;
        public boolean read;
    }

    private final StubServer server;
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    /** Subjects (posts and reviews) by id; their comments are the comments with that subjectId and no parent. */
    public final Map<Integer, Comment> subjects = new LinkedHashMap<>();
    /** Each subject's kind, "post" or "review". */
    public final Map<Integer, String> subjectTypes = new LinkedHashMap<>();
    /** What a subject links to, as a test sets it: "originalPackageName" or "modPackageName", "appTitle", "videoLink". */
    public final Map<Integer, Map<String, Object>> subjectExtras = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    private int nextId = 1;

    Community(StubServer server) {
        this.server = server;
        server.route("/api/community/comments", f -> {
            Comment main = comments.get(id(f.get("commentId")));
            List<Object> rows = new ArrayList<>();
            if (main == null) {
                return Json.obj("list", rows);
            }
            for (Comment c : comments.values()) {
                if (c.parentId == main.id) {
                    rows.add(json(c, f.get("user")));
                }
            }
            List<Object> page = new ArrayList<>(Reviews.page(rows, f));
            if ("1".equals(f.getOrDefault("page", "1"))) {
                page.add(0, json(main, f.get("user")));
            }
            return Json.obj("list", page);
        });
        server.route("/api/community/reply", this::reply);
        server.route("/api/community/subject", f -> {
            Comment subject = subjects.get(id(f.get("id")));
            if (subject == null) {
                return Json.obj("subject", null);
            }
            List<Comment> all = new ArrayList<>();
            for (Comment c : comments.values()) {
                if (c.subjectId == subject.id && c.parentId == 0) {
                    all.add(0, c);
                }
            }
            if ("hot".equals(f.get("sort"))) {
                all.sort((a, b) -> b.likes.size() - a.likes.size());
            }
            List<Object> rows = new ArrayList<>();
            for (Comment c : Reviews.page(all, f)) {
                rows.add(json(c, f.get("user")));
            }
            Map<String, Object> json = new LinkedHashMap<>(Map.of("datatype", subjectTypes.get(subject.id), "subject_id", "" + subject.id,
                    "comment", subject.content, "nickName", subject.nickName, "userName", subject.user, "date", subject.date,
                    "goodCount", "" + subject.likes.size(), "zanEd", subject.likes.contains(f.get("user")), "commentCount", "" + all.size(),
                    "pics", List.of()));
            json.put("iconNumber", subject.id % 4);
            json.putAll(subjectExtras.getOrDefault(subject.id, Map.of()));
            return Json.obj("subject", json, "list", rows);
        });
        server.route("/api/community/subject_reply", f -> {
            String user = f.getOrDefault("user", "");
            Comment to = "1".equals(f.get("to_subject")) ? subjects.get(id(f.get("id"))) : comments.get(id(f.get("id")));
            if (to == null || user.isEmpty() || f.getOrDefault("content", "").isEmpty()) {
                return Json.obj("code", 0);
            }
            Comment c = comments.get(addComment("1".equals(f.get("to_subject")) ? to.id : to.subjectId, user, f.getOrDefault("nickname", user), f.get("content")));
            if (!"1".equals(f.get("to_subject"))) {
                c.parentId = to.id;
                c.toNickName = to.nickName;
            }
            if (!f.getOrDefault("image", "").isEmpty()) {
                c.image = server.storeImage(f.get("image"));
            }
            tell(to, c, "1".equals(f.get("to_subject")) ? "1" : "2");
            return Json.obj("code", 1, "comment", json(c, user));
        });
        server.route("/api/community/subject_delete", f -> {
            Comment subject = subjects.get(id(f.get("id")));
            if (subject == null || !subject.user.equals(f.get("user"))) {
                return Json.obj("code", 0);
            }
            subjects.remove(subject.id);
            comments.values().removeIf(c -> c.subjectId == subject.id);
            return Json.obj("code", 1);
        });
        server.route("/api/community/subject_report", f -> {
            Comment subject = subjects.get(id(f.get("id")));
            return Json.obj("code", f.getOrDefault("user", "").isEmpty() ? 2 : subject != null && subject.reports.add(f.get("user")) ? 1 : 0);
        });
        server.route("/api/community/report", f -> {
            Comment c = comments.get(id(f.get("id")));
            return Json.obj("code", c != null && c.reports.add(f.get("user")) ? 1 : 0);
        });
        server.route("/api/community/delete", f -> {
            Comment c = comments.get(id(f.get("id")));
            if (c == null || !c.user.equals(f.get("user"))) {
                return Json.obj("code", 0);
            }
            comments.values().removeIf(r -> r == c || r.parentId == c.id);
            return Json.obj("code", 1);
        });
        server.route("/api/community/mine", f -> {
            List<Object> rows = new ArrayList<>();
            boolean replies = "reply".equals(f.get("type"));
            for (Comment c : comments.values()) {
                if (c.user.equals(f.get("user")) && (c.parentId != 0) == replies) {
                    rows.add(0, Json.obj("id", "" + c.id, "nickName", c.nickName, "content", c.content,
                            "target", replies ? "@" + (c.toNickName.isEmpty() ? comments.get(c.parentId).nickName : c.toNickName) : "subject " + c.subjectId, "date", c.date, "read", true));
                }
            }
            return Json.obj("list", Reviews.page(rows, f), "hasNextPage", Reviews.hasNext(rows, f));
        });
        server.route("/api/message/unread", f -> Json.obj("count", messages.stream().filter(m -> m.to.equals(f.get("user")) && !m.read).count()));
        server.route("/api/message/list", f -> {
            List<Object> rows = new ArrayList<>();
            for (Message m : messages) {
                if (m.to.equals(f.get("user")) && m.type.equals(f.get("type"))) {
                    rows.add(0, Json.obj("id", "" + m.id, "nickName", m.nickName, "content", m.content, "target", m.target, "date", m.date, "read", m.read));
                }
            }
            return Json.obj("list", Reviews.page(rows, f), "hasNextPage", Reviews.hasNext(rows, f));
        });
        server.route("/api/message/read", f -> {
            Set<String> ids = Set.of(f.getOrDefault("ids", "").split(","));
            for (Message m : messages) {
                if (m.to.equals(f.get("user")) && ids.contains("" + m.id)) {
                    m.read = true;
                }
            }
            return Json.obj("code", 1);
        });
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The likes of a subject, or of a comment; null for an unknown id. */
    Set<String> likesOf(String id, boolean subject) {
        Comment c = (subject ? subjects : comments).get(id(id));
        return c == null ? null : c.likes;
    }

    /** A comment on a subject, as its author posted it: a test's or the start command's fixture. */
    public int addComment(int subjectId, String user, String nickName, String content) {
        Comment c = new Comment();
        c.id = nextId++;
        c.subjectId = subjectId;
        c.user = user;
        c.nickName = nickName;
        c.content = content;
        c.date = LocalDate.now().toString();
        comments.put(c.id, c);
        return c.id;
    }

    /** A subject as its author posted it: a test's or the start command's fixture. */
    public int addSubject(String type, String user, String content) {
        Comment subject = new Comment();
        subject.id = nextId++;
        subject.user = user;
        subject.nickName = user;
        subject.content = content;
        subject.date = LocalDate.now().toString();
        subjects.put(subject.id, subject);
        subjectTypes.put(subject.id, type);
        return subject.id;
    }

    public boolean allRead(String user) {
        return messages.stream().filter(m -> m.to.equals(user)).allMatch(m -> m.read);
    }

    private Object reply(Map<String, String> f) {
        Comment main = comments.get(id(f.get("commentId")));
        String user = f.getOrDefault("user", "");
        if (main == null || user.isEmpty() || f.getOrDefault("content", "").isEmpty()) {
            return Json.obj("code", 0);
        }
        Comment to = f.getOrDefault("replyId", "").isEmpty() ? main : comments.getOrDefault(id(f.get("replyId")), main);
        int id = addComment(main.subjectId, user, f.getOrDefault("nickname", user), f.get("content"));
        Comment c = comments.get(id);
        c.parentId = main.id;
        c.toNickName = to == main ? "" : to.nickName;
        if (!f.getOrDefault("image", "").isEmpty()) {
            c.image = server.storeImage(f.get("image"));
        }
        tell(to, c, to == main ? "1" : "2");
        return Json.obj("code", 1, "comment", json(c, user));
    }

    /** Leaves the author of what c answers a message (type 1: a comment on their post, 2: a reply to them), unless c is their own. */
    private void tell(Comment to, Comment c, String type) {
        if (!to.user.equals(c.user)) {
            Message m = new Message();
            m.id = messages.size() + 1;
            m.to = to.user;
            m.type = type;
            m.nickName = c.nickName;
            m.content = c.content;
            m.target = to.content;
            m.date = c.date;
            messages.add(m);
        }
    }

    static Json.Raw json(Comment c, String viewer) {
        return Json.obj("id", "" + c.id, "dataType", c.parentId == 0 ? "1" : "2", "nickName", c.nickName, "userName", c.user,
                "toNickName", c.toNickName, "comment", c.content, "image", c.image, "date", c.date,
                "goodCount", "" + c.likes.size(), "zanEd", c.likes.contains(viewer));
    }
}
