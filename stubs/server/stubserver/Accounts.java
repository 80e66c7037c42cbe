/*
 * Keeps accounts in memory by username, in insertion order, and answers the app's account routes
 * once register has tied it to a StubServer, whose favourites give the unseen counts in user and
 * visitor replies. withUser makes an account's token the first time it replies for that account,
 * and the update routes then need that token together with the username. Sign-up checks run in
 * order: name and password patterns (5), a taken name (0), a nickname taken ignoring case (30),
 * then the stamp's count, so the fourth sign-up under one stamp gets 6 and the three names already
 * made. changeUser makes a new account or updates a facebook one, and refuses an email that
 * another account already has, ignoring case (108).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts: log in, sign up (at most SIGNUP_LIMIT per device stamp), password reset, account
 * completion and edits. Replies carry "code": 1 for success, else the app's error code.
 */
public final class Accounts {
    static final int SIGNUP_LIMIT = 3;

    static final class Account {
        String username, password, email = "", phone = "", nickname = "", token, visitor = "";
        boolean facebook;
    }

    private final Map<String, Account> byName = new LinkedHashMap<>();
    private final Map<String, List<String>> signupsByStamp = new HashMap<>();

    private StubServer server;

    void register(StubServer server) {
        this.server = server;
        server.route("/api/user/login", this::login);
        server.route("/api/user/visitor", f -> {
            String device = f.getOrDefault("device", "");
            return Json.obj("visitor", Json.obj("visitorname", "guest" + Integer.toHexString(device.hashCode()), "nickName", String.format("Guest %04X", device.hashCode() & 0xffff),
                    "favCount", server.favourites.unseen("device:" + device)));
        });
        server.route("/api/user/check_name", f -> Json.obj("taken", byName.containsKey(f.get("username")), "suggestions", suggestions(f.get("username"))));
        server.route("/api/user/check_nickname", f -> Json.obj("taken", nicknameOwner(f.get("nickname")) != null));
        server.route("/api/user/signup", this::signUp);
        server.route("/api/user/reset_check", f -> code(byName.containsKey(f.get("username")) ? 1 : 93));
        server.route("/api/user/reset_verify", f -> code(matches(f) ? 1 : 94));
        server.route("/api/user/reset_password", this::resetPassword);
        server.route("/api/user/change_user", this::changeUser);
        server.route("/api/user/update_contact", this::updateContact);
        server.route("/api/user/update_nickname", this::updateNickname);
        server.route("/api/user/update_password", f -> {
            Account a = byToken(f);
            if (a == null || !validPassword(f.get("password"))) {
                return code(20);
            }
            a.password = f.get("password");
            return code(1);
        });
    }

    /** An account made here directly, as a test's or the start command's fixture. */
    public void add(String username, String password, String email, String phone, String nickname) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.email = email;
        a.phone = phone;
        a.nickname = nickname;
        byName.put(username, a);
    }

    /** The stored password, so that a test can see a change land. */
    public String passwordOf(String username) {
        Account a = byName.get(username);
        return a == null ? null : a.password;
    }

    public String visitorOf(String username) {
        Account a = byName.get(username);
        return a == null ? null : a.visitor;
    }

    private static Json.Raw code(int code) {
        return Json.obj("code", code);
    }

    /** The user, with "favourite": how many of the user's favourites have an update not seen yet. */
    private Json.Raw withUser(int code, Account a) {
        if (a.token == null) {
            a.token = UUID.randomUUID().toString();
        }
        return Json.obj("code", code, "user", Json.obj("username", a.username, "token", a.token, "email", a.email,
                "phone", a.phone, "nickname", a.nickname, "photo", "", "favourite", server.favourites.unseen("user:" + a.username)));
    }

    private Object login(Map<String, String> f) {
        Account a = byName.get(f.get("username"));
        if (a == null || a.password == null || !a.password.equals(f.get("password"))) {
            return code(2);
        }
        String visitor = f.get("visitor");
        if (visitor != null && !visitor.isEmpty()) {
            a.visitor = visitor;
            return withUser(4, a);
        }
        return withUser(1, a);
    }

    private Object signUp(Map<String, String> f) {
        String name = f.getOrDefault("username", ""), stamp = f.getOrDefault("stamp", "");
        if (!validName(name) || !validPassword(f.get("password"))) {
            return code(5);
        }
        if (byName.containsKey(name)) {
            return code(0);
        }
        String nickname = f.getOrDefault("nickname", "");
        if (!nickname.isEmpty() && nicknameOwner(nickname) != null) {
            return code(30);
        }
        List<String> made = signupsByStamp.computeIfAbsent(stamp, k -> new ArrayList<>());
        if (made.size() >= SIGNUP_LIMIT) {
            return Json.obj("code", 6, "usernames", made);
        }
        add(name, f.get("password"), f.getOrDefault("email", ""), f.getOrDefault("phone", ""), nickname);
        Account a = byName.get(name);
        a.visitor = f.getOrDefault("visitor", "");
        made.add(name);
        return withUser(1, a);
    }

    private boolean matches(Map<String, String> f) {
        Account a = byName.get(f.get("username"));
        String email = f.getOrDefault("email", ""), phone = f.getOrDefault("phone", "");
        return a != null && ((!email.isEmpty() && email.equalsIgnoreCase(a.email)) || (!phone.isEmpty() && phone.equals(a.phone)));
    }

    private Object resetPassword(Map<String, String> f) {
        if (!matches(f) || !validPassword(f.get("password"))) {
            return code(94);
        }
        byName.get(f.get("username")).password = f.get("password");
        return code(1);
    }

    private Object changeUser(Map<String, String> f) {
        String name = f.getOrDefault("username", ""), email = f.getOrDefault("email", "");
        Account a = byName.get(name);
        boolean facebook = "1".equals(f.get("facebook"));
        if (!validName(name) || (!facebook && a != null)) {
            return code(93);
        }
        for (Account other : byName.values()) {
            if (other != a && !email.isEmpty() && email.equalsIgnoreCase(other.email)) {
                return code(108);
            }
        }
        if (a == null) {
            add(name, null, "", "", "");
            a = byName.get(name);
        }
        a.facebook = facebook;
        a.email = email;
        a.phone = f.getOrDefault("phone", "");
        a.password = f.get("password");
        return withUser(1, a);
    }

    private Account byToken(Map<String, String> f) {
        Account a = byName.get(f.get("username"));
        return a != null && a.token != null && a.token.equals(f.get("token")) ? a : null;
    }

    private Object updateContact(Map<String, String> f) {
        Account a = byToken(f);
        if (a == null) {
            return Json.obj("result", "INVALID_TOKEN");
        }
        if (f.containsKey("email")) {
            a.email = f.get("email");
        }
        if (f.containsKey("phone")) {
            a.phone = f.get("phone");
        }
        return Json.obj("result", "SUCCESS");
    }

    private Object updateNickname(Map<String, String> f) {
        Account a = byToken(f);
        if (a == null) {
            return code(2);
        }
        Account owner = nicknameOwner(f.get("nickname"));
        if (owner != null && owner != a) {
            return code(30);
        }
        a.nickname = f.get("nickname");
        return code(1);
    }

    private Account nicknameOwner(String nickname) {
        for (Account a : byName.values()) {
            if (a.nickname.equalsIgnoreCase(nickname)) {
                return a;
            }
        }
        return null;
    }

    /** Three free names made from a taken one. */
    private List<String> suggestions(String name) {
        List<String> free = new ArrayList<>();
        for (int i = 1; free.size() < 3; i++) {
            if (!byName.containsKey(name + i)) {
                free.add(name + i);
            }
        }
        return free;
    }

    private static boolean validName(String name) {
        return name != null && name.matches("[0-9A-Za-z@.\\-_]{4,}");
    }

    private static boolean validPassword(String password) {
        return password != null && password.matches("[0-9A-Za-z]{6,}");
    }
}
