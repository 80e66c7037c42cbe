/*
 * Callbacks for the account-change form: progress, button state, a numbered error and success.
 */
package com.evdabex.app.hmmvp.usersystem.changefb.view;

public interface ChangeFbView {
    void showOrHidePb(boolean show);

    void buttonEnable(boolean enable);

    /** 93 bad or taken user name, 95 passwords differ, 96 bad password, 108 bad or used e-mail. */
    void errorDes(int what);

    void changeSuccess();
}
