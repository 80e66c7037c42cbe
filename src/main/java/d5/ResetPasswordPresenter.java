/*
 * Operations of the password-reset presenter: UI toggles, submitting a numbered step, and
 * detaching the view.
 */
package d5;

import com.evdabex.app.bean.User;

public interface ResetPasswordPresenter {
    void showProgress(boolean show);

    void setButtonEnabled(boolean enabled);

    void submit(String step, User user, String password, String passwordAgain);

    void destroy();
}
