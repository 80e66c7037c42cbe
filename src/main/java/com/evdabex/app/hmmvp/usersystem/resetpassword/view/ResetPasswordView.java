/*
 * Callbacks for the password-reset screen: the presenter drives the progress bar, the submit
 * button, the error codes and which step is shown.
 */
package com.evdabex.app.hmmvp.usersystem.resetpassword.view;

public interface ResetPasswordView {
    void showOrHidePb(boolean show);

    void buttonEnable(boolean enable);

    /** 93 unknown user name, 94 e-mail or phone do not match, 95 passwords differ, 96 bad password, 108 bad e-mail. */
    void errorDes(int what);

    /** "1" user name, "2" e-mail and phone, "3" new password, "ok" done. */
    void showCurrentStep(String step);
}
