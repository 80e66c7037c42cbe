/*
 * Callbacks a login screen implements, so its presenter can show loading and report the outcome
 * code.
 */
package com.evdabex.app.hmmvp.usersystem.login.view;

public interface LoginView {
    void isShowLoginLoading(Boolean show);

    /** 1 logged in, 2 wrong or missing name or password, 3 e-mail not verified, 4 logged in and the visitor bound. */
    void onLoginResult(int result);
}
