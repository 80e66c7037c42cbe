/*
 * Sign-up screen operations: loading state, username and nickname availability checks,
 * registration, and releasing the view.
 */
package presenter;

public interface SignUpPresenterContract {
    void setLoading(boolean loading);

    void checkUsername(String name);

    void checkNickname(String nickname);

    void signUp(String visitorName, String name, String password, String email, String phone, String nickname);

    void release();
}
