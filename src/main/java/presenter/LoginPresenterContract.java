/*
 * Login screen operations: the loading indicator, a login request that includes a visitor name,
 * and release.
 */
package presenter;

public interface LoginPresenterContract {
    void showLoading(boolean show);

    void login(String visitorName, String name, String password);

    void destroy();
}
