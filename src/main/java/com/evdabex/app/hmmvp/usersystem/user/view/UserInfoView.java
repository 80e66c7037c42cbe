/*
 * Callbacks for editing the nickname or password: input errors, a taken nickname, and each field's
 * success.
 */
package com.evdabex.app.hmmvp.usersystem.user.view;

public interface UserInfoView {
    void hidePbAndBtCicked();

    void nickNameInputError();

    void passWordInputError();

    void nickNameIsHave();

    void getNewNickName(String nickname);

    void getPassWord();
}
