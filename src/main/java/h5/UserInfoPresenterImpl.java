/*
 * Checks the input locally first, then sends the change through UserInfoApi.send and turns the
 * reply's code into calls on the UserInfoView. detachView clears the view, so replies that arrive
 * later are dropped. A successful nickname change is also written into HMApplication.loginUser.
 */
package h5;

import com.evdabex.app.HMApplication;
import com.evdabex.app.hmmvp.usersystem.user.view.UserInfoView;

import org.json.JSONObject;

import http.HttpClient;
import userapi.UserInfoApi;

public class UserInfoPresenterImpl implements UserInfoPresenter {
    private UserInfoView view;

    public UserInfoPresenterImpl(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void updateNickname(String token, String username, final String nickname) {
        // Rejected before sending: a name that is blank after trimming, or longer than 20
        // characters counted untrimmed, so 21 characters including spaces fails.
        if (nickname.trim().isEmpty() || nickname.length() > 20) {
            view.nickNameInputError();
            view.hidePbAndBtCicked();
            return;
        }
        UserInfoApi.send("update_nickname", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // The reply can arrive after the page has gone; a null view means it was detached.
                if (view == null) {
                    return;
                }
                int code = UserInfoApi.code(reply);
                // Code 1 updates the logged-in user (if any) and the view, and returns without
                // calling hidePbAndBtCicked. Code 30 also shows that the name is taken. Every
                // other code only resets the progress bar and button.
                if (code == 1) {
                    if (HMApplication.loginUser != null) {
                        HMApplication.loginUser.setNickname(nickname);
                    }
                    view.getNewNickName(nickname);
                    return;
                }
                if (code == 30) {
                    view.nickNameIsHave();
                }
                view.hidePbAndBtCicked();
            }
        }, "token", token, "username", username, "nickname", nickname);
    }

    @Override
    public void updatePassword(String token, String username, String password, String passwordAgain) {
        // The password must pass isValidPassword and match the repeat exactly before any request
        // is made; only the password itself is sent.
        if (!UserInfoApi.isValidPassword(password) || !password.equals(passwordAgain)) {
            view.passWordInputError();
            view.hidePbAndBtCicked();
            return;
        }
        UserInfoApi.send("update_password", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view == null) {
                    return;
                }
                // Any code other than 1, including a failed call, is shown as an input error.
                if (UserInfoApi.code(reply) == 1) {
                    view.getPassWord();
                } else {
                    view.passWordInputError();
                    view.hidePbAndBtCicked();
                }
            }
        }, "token", token, "username", username, "password", password);
    }

    @Override
    public void detachView() {
        // The reply callbacks test for this null.
        view = null;
    }
}
