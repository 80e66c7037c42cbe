/*
 * Nickname and password changes for a user page; detachView stops any further calls to that page.
 */
package h5;

public interface UserInfoPresenter {
    void updateNickname(String token, String username, String nickname);

    void updatePassword(String token, String username, String password, String passwordAgain);

    void detachView();
}
