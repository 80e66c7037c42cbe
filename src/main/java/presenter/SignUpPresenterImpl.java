/*
 * Validates the sign-up fields locally, then sends the check_name, check_nickname and signup
 * actions through the user API and turns the replies into view calls. A successful signup stores
 * the returned user as the app's logged-in user. Replies that arrive after release are dropped,
 * because every callback checks the view first.
 */
package presenter;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.usersystem.signup.view.SignUpView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import http.HttpClient;
import userapi.UserInfoApi;

public class SignUpPresenterImpl implements SignUpPresenterContract {
    private SignUpView view;

    public SignUpPresenterImpl(SignUpView view) {
        this.view = view;
    }

    @Override
    public void setLoading(boolean loading) {
        if (view != null) {
            view.isShowSignupLoading(loading);
        }
    }

    @Override
    public void checkUsername(String name) {
        UserInfoApi.send("check_name", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Only a reply with taken set to true reaches the view, carrying the server's
                // suggestions. A null reply or a free name produces no call at all.
                if (view != null && reply != null && reply.optBoolean("taken")) {
                    view.havedUserNameClearIt(strings(reply.optJSONArray("suggestions")));
                }
            }
        }, "username", name);
    }

    @Override
    public void checkNickname(String nickname) {
        UserInfoApi.send("check_nickname", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view != null && reply != null && reply.optBoolean("taken")) {
                    // A taken nickname is reported with the same field code 30 that a signup reply
                    // with code 30 produces.
                    view.inputError(30);
                }
            }
        }, "nickname", nickname);
    }

    @Override
    public void signUp(String visitorName, String name, String password, String email, String phone, String nickname) {
        // The checks run in order and the first failure wins, so an invalid username together with
        // a bad email reports only 10. Email and phone are each optional, but at least one must be
        // given. A phone number passes at 7 characters or more, and only its length is checked.
        int field = 0;
        if (!UserInfoApi.isValidUsername(name)) {
            field = 10;
        } else if (!UserInfoApi.isValidPassword(password)) {
            field = 20;
        } else if (email.isEmpty() && phone.isEmpty()) {
            field = 97;
        } else if (!email.isEmpty() && !UserInfoApi.isValidEmail(email)) {
            field = 40;
        } else if (!phone.isEmpty() && phone.length() < 7) {
            field = 50;
        }
        if (field != 0) {
            view.inputError(field);
            return;
        }
        UserInfoApi.send("signup", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view == null) {
                    return;
                }
                int code = UserInfoApi.code(reply);
                if (code == 1) {
                    HMApplication.setLoginUser(User.fromJson(reply.optJSONObject("user")));
                    view.onSignupResult(1);
                } else if (code == 6) {
                    view.haveNoRestion(strings(reply.optJSONArray("usernames")).toArray(new String[0]));
                } else if (code == 30) {
                    view.inputError(30);
                } else {
                    // Code 0 passes through; any other code not matched above is reported as 5.
                    view.onSignupResult(code == 0 ? 0 : 5);
                }
            }
        }, "visitor", visitorName, "username", name, "password", password, "email", email, "phone", phone, "nickname", nickname);
    }

    /**
     * A null array gives an empty list. Elements are read with optString, so non-string values
     * come back as text.
     */
    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    @Override
    public void release() {
        view = null;
    }
}
