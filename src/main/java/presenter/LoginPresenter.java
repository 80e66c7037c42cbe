/*
 * Logs a user in through the user API's login action and reports a result code to the view. Codes
 * 1 and 4 also store the returned user as the app's logged-in user. destroy clears the view, after
 * which showLoading and late replies do nothing.
 */
package presenter;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.usersystem.login.view.LoginView;

import org.json.JSONObject;

import http.HttpClient;
import userapi.UserInfoApi;

public class LoginPresenter implements LoginPresenterContract {
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public void showLoading(boolean show) {
        if (view != null) {
            view.isShowLoginLoading(show);
        }
    }

    @Override
    public void login(String visitorName, String name, String password) {
        // An empty name or password reports 2 at once, and no request is sent.
        if (name.isEmpty() || password.isEmpty()) {
            view.onLoginResult(2);
            return;
        }
        UserInfoApi.send("login", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                int code = UserInfoApi.code(reply);
                if (code == 1 || code == 4) {
                    HMApplication.setLoginUser(User.fromJson(reply.optJSONObject("user")));
                }
                if (view != null) {
                    // A code of -1 reaches the view as 2, the same as the empty-field case; every
                    // other code passes through unchanged.
                    view.onLoginResult(code == -1 ? 2 : code);
                }
            }
        }, "username", name, "password", password, "visitor", visitorName);
    }

    @Override
    public void destroy() {
        view = null;
    }
}
