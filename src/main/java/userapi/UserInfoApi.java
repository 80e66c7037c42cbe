/*
 * Wraps the /api/user/ endpoints. send() adds the device stamp to the caller's name/value pairs
 * and posts them through HttpClient.api. The helpers read the logged-in user or the visitor from
 * HMApplication's static fields. The validators are the local checks a form runs before it sends
 * anything. updateEmailPhone shows the usual flow: send, read the reply, update the in-memory
 * login user on success, then pass the result to the callback.
 */
package userapi;

import com.evdabex.app.HMApplication;

import org.json.JSONObject;

import app.util.AppUtils;
import http.HttpClient;

/**
 * The account requests of the app's server (/api/user/...), and the field rules they share.
 */
public final class UserInfoApi {
    private UserInfoApi() {
    }

    /** Posts an account request; every request carries this device's stamp. */
    public static void send(String action, HttpClient.JsonCallback callback, String... nameValues) {
        HttpClient.api("/api/user/" + action, callback, with(nameValues, "stamp", AppUtils.getDeviceId()));
    }

    /** The name/value pairs with more pairs after them. */
    public static String[] with(String[] nameValues, String... more) {
        // Copies both arrays into a new one. For example, {"a","1"} with "stamp","d" gives
        // {"a","1","stamp","d"}, so the stamp always comes last.
        String[] all = new String[nameValues.length + more.length];
        System.arraycopy(nameValues, 0, all, 0, nameValues.length);
        System.arraycopy(more, 0, all, nameValues.length, more.length);
        return all;
    }

    /** Who the requests speak for: the logged-in user, else the visitor, else "". */
    public static String currentUser() {
        if (HMApplication.loginUser != null) {
            return HMApplication.loginUser.getUsername();
        }
        return HMApplication.visitor != null ? HMApplication.visitor.getVisitorname() : "";
    }

    public static String currentToken() {
        return HMApplication.loginUser != null ? HMApplication.loginUser.getToken() : "";
    }

    /** The reply's code, or -1 when the call failed. */
    public static int code(JSONObject reply) {
        // optInt also gives -1 when the reply has no code field, so a missing code reads the same
        // as a failed call.
        return reply == null ? -1 : reply.optInt("code", -1);
    }

    /** At least 4 characters, only letters, digits and @ . - _ */
    public static boolean isValidUsername(String name) {
        return name.length() >= 4 && !AppUtils.containsIllegalChars(name);
    }

    /** At least 6 characters, only letters and digits. */
    public static boolean isValidPassword(String password) {
        return password.length() >= 6 && !AppUtils.containsSpecialChars(password);
    }

    public static boolean isValidEmail(String email) {
        return email.contains("@") && email.contains(".");
    }

    public static void updateEmailPhone(String token, String username, final String email, final String phone, final EmailPhoneCallback callback) {
        send("update_contact", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A null reply from a failed call becomes "FAIL", and a reply without a result
                // field becomes "". Neither equals "SUCCESS", so the local user is left unchanged.
                String result = reply == null ? "FAIL" : reply.optString("result");
                if ("SUCCESS".equals(result) && HMApplication.loginUser != null) {
                    // Only one field is stored locally. The email is stored when it is given, and
                    // the phone is stored only when the email is null.
                    if (email != null) {
                        HMApplication.loginUser.setEmail(email);
                    } else {
                        HMApplication.loginUser.setPhone(phone);
                    }
                }
                callback.onResult(result);
            }
        }, "token", token, "username", username, "email", email, "phone", phone);
    }
}
