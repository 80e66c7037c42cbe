/*
 * Checks the form fields in order and reports the first failure to the view as a numeric code.
 * When every field passes, it sends a change_user request through UserInfoApi; on code 1 it stores
 * the returned user as the login user. destroy() drops the view, and the reply callback checks for
 * that, so a reply that arrives after teardown does nothing.
 */
package z4;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.usersystem.changefb.view.ChangeFbView;

import org.json.JSONObject;

import http.HttpClient;
import userapi.UserInfoApi;

/**
 * Completes an account: the one a Facebook sign-in made (its name is given), or a new one under a
 * typed name. Success logs it in.
 */
public class ChangeFbPresenterImpl implements ChangeFbPresenter {
    private ChangeFbView view;

    public ChangeFbPresenterImpl(ChangeFbView view) {
        this.view = view;
    }

    @Override
    public void showProgress(boolean show) {
        view.showOrHidePb(show);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        view.buttonEnable(enabled);
    }

    @Override
    public void changeUser(boolean fromFacebook, String name, String email, String phone, String password, String passwordAgain) {
        if (!UserInfoApi.isValidUsername(name)) {
            view.errorDes(93);
        } else if (!email.isEmpty() && !UserInfoApi.isValidEmail(email)) {
            view.errorDes(108);
        } else if (!UserInfoApi.isValidPassword(password)) {
            view.errorDes(96);
        } else if (!password.equals(passwordAgain)) {
            view.errorDes(95);
        } else {
            UserInfoApi.send("change_user", new HttpClient.JsonCallback() {
                @Override
                public void onResult(JSONObject reply) {
                    if (view == null) {
                        return;
                    }
                    int code = UserInfoApi.code(reply);
                    if (code == 1) {
                        // The reply can't be null here, because a null reply gives code -1.
                        HMApplication.setLoginUser(User.fromJson(reply.optJSONObject("user")));
                        view.changeSuccess();
                    } else {
                        // Any other failure, including a failed call with code -1, is shown as 93
                        // unless the server sent 108.
                        view.errorDes(code == 108 ? 108 : 93);
                    }
                }
            }, "facebook", fromFacebook ? "1" : "0", "username", name, "email", email, "phone", phone, "password", password);
        }
    }

    @Override
    public void destroy() {
        view = null;
    }
}
