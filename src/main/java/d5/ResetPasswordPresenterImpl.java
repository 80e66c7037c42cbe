/*
 * submit checks the step's input locally and reports a ResetPasswordView error code on failure;
 * otherwise it sends the step's action and fields through UserInfoApi. On reply code 1 the view
 * hides progress, enables the button and shows the next step. Any other reply shows that step's
 * error code. After destroy clears the view, late replies do nothing.
 */
package d5;

import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.usersystem.resetpassword.view.ResetPasswordView;

import org.json.JSONObject;

import http.HttpClient;
import userapi.UserInfoApi;

/**
 * The three steps of a password reset: the user name, then its e-mail or phone, then the new
 * password. Each step is checked by the server before the next one shows.
 */
public class ResetPasswordPresenterImpl implements ResetPasswordPresenter {
    /**
     * Not final: destroy sets it to null, and the reply callback checks for that.
     */
    private ResetPasswordView view;

    public ResetPasswordPresenterImpl(ResetPasswordView view) {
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
    public void submit(String step, User user, String password, String passwordAgain) {
        // Null email and phone become empty strings, so the checks below and the request fields
        // never see null.
        String email = user.getEmail() == null ? "" : user.getEmail();
        String phone = user.getPhone() == null ? "" : user.getPhone();
        if ("1".equals(step)) {
            // getUsername() must not be null here.
            if (user.getUsername().isEmpty()) {
                view.errorDes(93);
            } else {
                // At step 1 a server refusal also shows 93, the unknown-name code.
                send("reset_check", "2", 93, "username", user.getUsername());
            }
        } else if ("2".equals(step)) {
            // At least one of email or phone is required. Only a non-empty email is
            // format-checked; phone is not.
            if (email.isEmpty() && phone.isEmpty()) {
                view.errorDes(94);
            } else if (!email.isEmpty() && !UserInfoApi.isValidEmail(email)) {
                view.errorDes(108);
            } else {
                // Each later step resends the earlier fields, because the presenter keeps no state
                // between steps.
                send("reset_verify", "3", 94, "username", user.getUsername(), "email", email, "phone", phone);
            }
        } else if ("3".equals(step)) {
            // The format is checked before the match, so a bad password gets 96 even when the two
            // entries differ.
            if (!UserInfoApi.isValidPassword(password)) {
                view.errorDes(96);
            } else if (!password.equals(passwordAgain)) {
                view.errorDes(95);
            } else {
                // A refusal at this step shows 94, the same code as at step 2.
                send("reset_password", "ok", 94, "username", user.getUsername(), "email", email, "phone", phone, "password", password);
            }
        }
    }

    /** Sends a step; the server's yes moves on to the next step, its no shows the error. */
    private void send(String action, final String next, final int error, String... nameValues) {
        UserInfoApi.send(action, new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (view == null) {
                    return;
                }
                if (UserInfoApi.code(reply) == 1) {
                    view.showOrHidePb(false);
                    view.buttonEnable(true);
                    view.showCurrentStep(next);
                } else {
                    // On refusal only errorDes is called; progress and button are left unchanged
                    // here.
                    view.errorDes(error);
                }
            }
        }, nameValues);
    }

    @Override
    public void destroy() {
        // Call from the screen's teardown, so pending replies do not reach a destroyed view.
        view = null;
    }
}
