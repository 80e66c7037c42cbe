/*
 * Callbacks a sign-up screen implements. The presenter toggles loading and reports field errors
 * and the final result. It also passes back either the names this device already registered or
 * free names to choose from.
 */
package com.evdabex.app.hmmvp.usersystem.signup.view;

import java.util.ArrayList;

public interface SignUpView {
    void isShowSignupLoading(Boolean loading);

    /** This device reached its sign-up limit; the names it already signed up. */
    void haveNoRestion(String[] usernames);

    /** The name is taken; free names to choose from. */
    void havedUserNameClearIt(ArrayList<String> suggestions);

    /** 10 user name, 20 password, 30 nickname, 40 e-mail, 50 phone, 97 neither e-mail nor phone. */
    void inputError(int field);

    /** 1 signed up, 0 name taken, 5 failed. */
    void onSignupResult(int result);
}
