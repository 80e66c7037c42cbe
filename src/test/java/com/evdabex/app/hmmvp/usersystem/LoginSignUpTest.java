/*
 * Tests LogInActivity, SignUpActivity and SignUpLimiActivity against the test server: login
 * errors, leaving without login, the legal pages, binding a visitor name, sign-up field checks
 * with name suggestions, and the screen shown after a device has made three accounts.
 * HMApplication.loginUser is a shared static that the tests assert on, so the login helper clears
 * it before each screen is built.
 */
package com.evdabex.app.hmmvp.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.hmmvp.usersystem.login.view.LogInActivity;
import com.evdabex.app.hmmvp.usersystem.signup.view.SignUpActivity;
import com.evdabex.app.hmmvp.usersystem.signup.view.SignUpLimiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import http.HttpClient;

public class LoginSignUpTest extends ServerTest {

    private LogInActivity login(Intent intent) {
        // Clears any user left by an earlier test so that assertNull and the nickname check see
        // only this test's login; "alice" is then seeded.
        HMApplication.loginUser = null;
        server.accounts.add("alice", "secret1", "a@x.org", "5551234", "Al");
        return Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
    }

    @Test
    public void loginShowsErrorsThenStoresTheUser() {
        LogInActivity a = login(new Intent());
        click(a, R.id.bt_login);
        // Empty fields show error_tip at once, before any request.
        assertTrue("empty fields", shown(a, R.id.error_tip));

        type(a, R.id.et_name, "alice");
        type(a, R.id.et_word, "wrong1");
        click(a, R.id.bt_login);
        // A wrong password empties the password field, and the test waits for that as the sign
        // that the server's answer arrived; no user is stored.
        waitUntil(() -> ((TextView) a.findViewById(R.id.et_word)).getText().length() == 0);
        assertTrue(shown(a, R.id.error_tip));
        assertNull(HMApplication.loginUser);

        type(a, R.id.et_word, "secret1");
        click(a, R.id.bt_login);
        waitUntil(a::isFinishing);
        assertEquals("Al", HMApplication.loginUser.getNickname());
    }

    @Test
    public void continueWithoutLoginCloses() {
        LogInActivity a = login(new Intent());
        click(a, R.id.content_without_login);
        assertTrue(a.isFinishing());
    }

    @Test
    public void legalPagesOpenFromTheServer() throws Exception {
        LogInActivity a = login(new Intent());
        // Each legal link opens a view intent on the server URL, with the privacy link pointing at
        // "/cookie-policy.html"; the terms page is then fetched through HttpClient to check it is
        // served.
        click(a, R.id.tv_temmmm);
        String terms = shadowOf(a).getNextStartedActivity().getDataString();
        assertEquals(server.url() + "/terms-of-use.html", terms);
        click(a, R.id.tv_privacypolicy);
        assertEquals(server.url() + "/cookie-policy.html", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(HttpClient.string(HttpClient.getInstance().newRequest(terms).build()).contains("Terms of use"));
    }

    @Test
    public void loginBindsTheVisitor() {
        // With "bindvip_visotorname", a successful login binds "guest42" to alice and shows the
        // facebook__bind_tip toast.
        LogInActivity a = login(new Intent().putExtra("bindvip_visotorname", "guest42"));
        type(a, R.id.et_name, "alice");
        type(a, R.id.et_word, "secret1");
        click(a, R.id.bt_login);
        waitUntil(a::isFinishing);
        assertEquals(a.getString(R.string.facebook__bind_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("guest42", server.accounts.visitorOf("alice"));

        // The sign-up screen reads a different extra, "bindvip_visotorname_sigup", for the same
        // binding.
        SignUpActivity s = signUp(new Intent().putExtra("bindvip_visotorname_sigup", "guest7"), "bobby", "bob@x.org");
        waitUntil(s::isFinishing);
        assertEquals("guest7", server.accounts.visitorOf("bobby"));
    }

    private SignUpActivity signUp(Intent intent, String name, String email) {
        // Fills name, the fixed password "secret1" and email, then taps sign up without waiting,
        // so each caller decides what to wait for.
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        type(s, R.id.et_name, name);
        type(s, R.id.et_word, "secret1");
        type(s, R.id.et_emailaddress, email);
        click(s, R.id.bt_signup);
        return s;
    }

    @Test
    public void signUpChecksFieldsAndSuggestsFreeNames() {
        login(new Intent());
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Moving focus from the name field to the password field triggers the name check; "alice"
        // is taken, so ll_tips lists suggestions.
        s.findViewById(R.id.et_name).requestFocus();
        type(s, R.id.et_name, "alice");
        s.findViewById(R.id.et_word).requestFocus();
        waitUntil(() -> shown(s, R.id.ll_tips));
        // The first suggestion, "alice1", is shown in rb_nameone and also copied into the name
        // field.
        assertEquals("alice1", ((RadioButton) s.findViewById(R.id.rb_nameone)).getText().toString());
        assertEquals("alice1", ((TextView) s.findViewById(R.id.et_name)).getText().toString());

        // "ab" fails a local length check, so tv_username_tip is shown at once.
        type(s, R.id.et_name, "ab");
        click(s, R.id.bt_signup);
        assertTrue("name too short", shown(s, R.id.tv_username_tip));
        type(s, R.id.et_name, "carol");
        type(s, R.id.et_word, "secret1");
        click(s, R.id.bt_signup);
        // Without an email the form shows sign_up_emailphone, and "carol-at-x" then shows
        // tv_emailtip; both are checked without waiting.
        assertEquals(s.getString(R.string.sign_up_emailphone), ((TextView) s.findViewById(R.id.tv_signup_error)).getText().toString());
        type(s, R.id.et_emailaddress, "carol-at-x");
        click(s, R.id.bt_signup);
        assertTrue(shown(s, R.id.tv_emailtip));

        type(s, R.id.et_emailaddress, "carol@x.org");
        // "Al" is alice's nickname, and the server's refusal shows tv_nicknametip; "Caro" is then
        // accepted and logs in "carol".
        type(s, R.id.et_nickname, "Al");
        click(s, R.id.bt_signup);
        waitUntil(() -> shown(s, R.id.tv_nicknametip));

        type(s, R.id.et_nickname, "Caro");
        click(s, R.id.bt_signup);
        waitUntil(s::isFinishing);
        assertEquals("carol", HMApplication.loginUser.getUsername());
    }

    @Test
    public void signUpLimitOffersTheDevicesNamesForLogin() {
        // Three accounts are made in turn, each waited on until its screen finishes; the fourth
        // still finishes but starts SignUpLimiActivity.
        for (String name : new String[]{"user1", "user2", "user3"}) {
            waitUntil(signUp(new Intent(), name, name + "@x.org")::isFinishing);
        }
        SignUpActivity fourth = signUp(new Intent(), "user4", "u4@x.org");
        waitUntil(fourth::isFinishing);
        Intent limit = shadowOf(fourth).getNextStartedActivity();
        assertEquals(SignUpLimiActivity.class.getName(), limit.getComponent().getClassName());

        SignUpLimiActivity pick = Robolectric.buildActivity(SignUpLimiActivity.class, limit).setup().get();
        click(pick, R.id.bt_next);
        assertFalse("nothing picked yet", pick.isFinishing());
        // bt_next does nothing until a row is picked; ll_two is the second row, so "user2" is
        // passed to login as "select_uname".
        click(pick, R.id.ll_two);
        click(pick, R.id.bt_next);
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals("user2", next.getStringExtra("select_uname"));
        // The login screen built from that intent must put "user2" into the name field.
        LogInActivity a = Robolectric.buildActivity(LogInActivity.class, next).setup().get();
        assertEquals("user2", ((TextView) a.findViewById(R.id.et_name)).getText().toString());
    }
}
