/*
 * Presenter contract for completing an account: progress display, button state, the change
 * request, and teardown.
 */
package z4;

public interface ChangeFbPresenter {
    void showProgress(boolean show);

    void setButtonEnabled(boolean enabled);

    void changeUser(boolean fromFacebook, String name, String email, String phone, String password, String passwordAgain);

    void destroy();
}
