/*
 * Exercises the account screens against the test server, which is seeded with "alice" (with a
 * phone) and "bobby" (without one). It covers the three-step password reset, copying the device
 * serial, completing a Facebook account, and changing the email, phone, nickname and password. It
 * also checks how the profile screen opens each edit and shows the result it gets back. Each edit
 * screen returns a fixed result code, 4 for a nickname, 5 for an email and 6 for a phone, and the
 * last test feeds those same codes back to UserActivity.
 */
package com.evdabex.app.hmmvp.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.usersystem.changefb.view.ChangeFbUserActvity;
import com.evdabex.app.hmmvp.usersystem.resetpassword.view.ReserPasswordActvity;
import com.evdabex.app.hmmvp.usersystem.user.view.UpdateEmailAndPhoneActivity;
import com.evdabex.app.hmmvp.usersystem.user.view.UserActivity;
import com.evdabex.app.hmmvp.usersystem.user.view.UserUploadInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

public class AccountEditTest extends ServerTest {

    @Before
    public void account() {
        // Both accounts are recreated before every test; bobby's email and nickname are the taken
        // values several tests run into.
        server.accounts.add("alice", "secret1", "a@x.org", "5551234", "Al");
        server.accounts.add("bobby", "secret2", "b@x.org", "", "Bob");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void resetPasswordInThreeSteps() {
        // Step one checks the username: "nobody" is unknown and shows error_username in error_des
        // on the same step.
        ReserPasswordActvity a = Robolectric.buildActivity(ReserPasswordActvity.class).setup().get();
        type(a, R.id.et_name, "nobody");
        click(a, R.id.bt_submit_account);
        waitUntil(() -> shown(a, R.id.error_des));
        assertEquals(a.getString(R.string.error_username), text(a, R.id.error_des));

        type(a, R.id.et_name, "alice");
        click(a, R.id.bt_submit_account);
        waitUntil(() -> shown(a, R.id.ll_step_two));
        type(a, R.id.et_emailaddress, "other@x.org");
        click(a, R.id.bt_submit_account);
        waitUntil(() -> shown(a, R.id.error_des));
        assertEquals(a.getString(R.string.error_email_phone), text(a, R.id.error_des));

        // The email is cleared so only the phone is checked, and 5551234 matches alice's phone,
        // which opens step three.
        type(a, R.id.et_emailaddress, "");
        type(a, R.id.et_phone, "5551234");
        click(a, R.id.bt_submit_account);
        waitUntil(() -> shown(a, R.id.ll_step_three));
        type(a, R.id.et_word, "newpass1");
        type(a, R.id.et_word_again, "newpass2");
        click(a, R.id.bt_submit_account);
        // The mismatch message is checked right after the click with no wait, so this check is
        // done on the screen without the server.
        assertEquals(a.getString(R.string.error_password_mismatch), text(a, R.id.error_des));
        type(a, R.id.et_word_again, "newpass1");
        click(a, R.id.bt_submit_account);
        // Matching passwords finish the screen, and the server must now hold "newpass1" as alice's
        // password.
        waitUntil(a::isFinishing);
        assertEquals("newpass1", server.accounts.passwordOf("alice"));
    }

    @Test
    public void copiesTheUserIdFromBothScreens() {
        ClipboardManager clipboard = (ClipboardManager) HMApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected text is the value from AppUtils.getDeviceSerial for the app context.
        String uid = AppUtils.getDeviceSerial(HMApplication.getContext());
        click(Robolectric.buildActivity(ReserPasswordActvity.class).setup().get(), R.id.setp_title_des);
        assertEquals(uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clip is cleared between the two screens, so the second assert can only pass if
        // ChangeFbUserActvity copied the serial itself.
        clipboard.clearPrimaryClip();
        click(Robolectric.buildActivity(ChangeFbUserActvity.class).setup().get(), R.id.setp_title_des);
        assertEquals(uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void completesAFacebookAccountAndRefusesATakenName() {
        ChangeFbUserActvity fb = Robolectric.buildActivity(ChangeFbUserActvity.class, new Intent().putExtra("fb_username", "fbuser")).setup().get();
        type(fb, R.id.et_emailaddress, "b@x.org");
        type(fb, R.id.et_word, "secret9");
        type(fb, R.id.et_word_again, "secret9");
        click(fb, R.id.bt_submit_account);
        waitUntil(() -> shown(fb, R.id.error_des));
        assertEquals("e-mail in use", fb.getString(R.string.error_email_invalid), text(fb, R.id.error_des));
        type(fb, R.id.et_emailaddress, "fb@x.org");
        click(fb, R.id.bt_submit_account);
        waitUntil(fb::isFinishing);
        // A free email creates "fbuser" with the typed password and logs that user in as
        // HMApplication.loginUser.
        assertEquals("secret9", server.accounts.passwordOf("fbuser"));
        assertEquals("fbuser", HMApplication.loginUser.getUsername());

        ChangeFbUserActvity typed = Robolectric.buildActivity(ChangeFbUserActvity.class).setup().get();
        // Without "fb_username", ll_no_login is shown and a name must be typed; "alice" already
        // exists, so error_username is shown.
        assertTrue(shown(typed, R.id.ll_no_login));
        type(typed, R.id.et_name, "alice");
        type(typed, R.id.et_word, "secret9");
        type(typed, R.id.et_word_again, "secret9");
        click(typed, R.id.bt_submit_account);
        waitUntil(() -> shown(typed, R.id.error_des));
        assertEquals(typed.getString(R.string.error_username), text(typed, R.id.error_des));
    }

    @Test
    public void changesEmailAndPhone() {
        // The logged-in User is passed as "my_user", and "whoupdate" picks which field the screen
        // edits; the current email is filled in at start.
        User user = logIn("alice", "secret1");
        UpdateEmailAndPhoneActivity email = Robolectric.buildActivity(UpdateEmailAndPhoneActivity.class,
                new Intent().putExtra("my_user", user).putExtra("whoupdate", "email")).setup().get();
        assertEquals("a@x.org", text(email, R.id.et_email));
        type(email, R.id.et_email, "new@x.org");
        click(email, R.id.btn_submit);
        waitUntil(email::isFinishing);
        // An email change finishes with result code 5, returns the new address as "email", and
        // updates HMApplication.loginUser.
        assertEquals(5, shadowOf(email).getResultCode());
        assertEquals("new@x.org", shadowOf(email).getResultIntent().getStringExtra("email"));
        assertEquals("new@x.org", HMApplication.loginUser.getEmail());

        UpdateEmailAndPhoneActivity phone = Robolectric.buildActivity(UpdateEmailAndPhoneActivity.class,
                new Intent().putExtra("my_user", user).putExtra("whoupdate", "phone")).setup().get();
        type(phone, R.id.et_phone, "123");
        click(phone, R.id.btn_submit);
        // "123" shows phonetip at once with no wait, while "5559876" is accepted and finishes with
        // code 6.
        assertTrue("too short", shown(phone, R.id.phonetip));
        type(phone, R.id.et_phone, "5559876");
        click(phone, R.id.btn_submit);
        waitUntil(phone::isFinishing);
        assertEquals(6, shadowOf(phone).getResultCode());
    }

    @Test
    public void changesNicknameAndPassword() {
        User user = logIn("alice", "secret1");
        UserUploadInfoActivity nick = Robolectric.buildActivity(UserUploadInfoActivity.class,
                new Intent().putExtra("upload_user", user).putExtra("updatewho", "nickname")).setup().get();
        // idle() lets the screen finish its setup work before the nickname is typed.
        idle();
        // "Bob" is bobby's nickname, so the server refuses it with sign_nickname_have, and the
        // submit button must be enabled again for a retry.
        type(nick, R.id.et_nickname, "Bob");
        click(nick, R.id.bt_submit);
        waitUntil(() -> shown(nick, R.id.error));
        assertEquals(nick.getString(R.string.sign_nickname_have), text(nick, R.id.error));
        assertTrue(((Button) nick.findViewById(R.id.bt_submit)).isEnabled());
        type(nick, R.id.et_nickname, "Ally");
        click(nick, R.id.bt_submit);
        waitUntil(nick::isFinishing);
        // A nickname change finishes with code 4 and returns the name as "newnickname".
        assertEquals(4, shadowOf(nick).getResultCode());
        assertEquals("Ally", shadowOf(nick).getResultIntent().getStringExtra("newnickname"));

        UserUploadInfoActivity pw = Robolectric.buildActivity(UserUploadInfoActivity.class,
                new Intent().putExtra("upload_user", user).putExtra("updatewho", "password")).setup().get();
        // "abc" is refused with sign_password_error at once with no wait, while "better1" is
        // accepted, shows upload_succeed, and replaces alice's password on the server.
        type(pw, R.id.et_word, "abc");
        type(pw, R.id.et_word_again, "abc");
        click(pw, R.id.bt_submit);
        assertEquals(pw.getString(R.string.sign_password_error), text(pw, R.id.error));
        type(pw, R.id.et_word, "better1");
        type(pw, R.id.et_word_again, "better1");
        click(pw, R.id.bt_submit);
        waitUntil(pw::isFinishing);
        assertEquals(pw.getString(R.string.upload_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("better1", server.accounts.passwordOf("alice"));
    }

    @Test
    public void profileOpensEachEditAndShowsWhatItGivesBack() {
        // The profile is opened with "tp_user" and shows the stored email.
        User user = logIn("alice", "secret1");
        UserActivity profile = Robolectric.buildActivity(UserActivity.class, new Intent().putExtra("tp_user", user)).setup().get();
        assertEquals("a@x.org", text(profile, R.id.user_email));
        click(profile, R.id.user_nickname);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserUploadInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("nickname", edit.getStringExtra("updatewho"));
        // Results are fed back by hand with the edit screens' codes, 4 with "newnickname" and 6
        // with "phonenum", and each must show in its field right away.
        shadowOf(profile).receiveResult(edit, 4, new Intent().putExtra("newnickname", "Ally"));
        assertEquals("Ally", text(profile, R.id.user_nickname));
        click(profile, R.id.user_phone);
        edit = shadowOf(profile).getNextStartedActivity();
        assertEquals("phone", edit.getStringExtra("whoupdate"));
        shadowOf(profile).receiveResult(edit, 6, new Intent().putExtra("phonenum", "5559876"));
        assertEquals("5559876", text(profile, R.id.user_phone));
    }
}
