/*
 * Walks the me-and-settings screen, first as a guest and then as a user seeded on the test server,
 * checking the header, the counters, every row's target and both outcomes of the update check.
 * open taps a view and takes the activity that tap started, and screen reduces that to the target
 * class name. Server state such as accounts, favourites, messages and update flags is set before
 * logging in or tapping, because the screen reads it when it loads or when it is clicked.
 */
package com.evdabex.app.hmmvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.UpdateInfo;
import com.evdabex.app.hmmvp.allfunction.SettingActivity;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.community.myreplies.view.MyreplyActivity;
import com.evdabex.app.hmmvp.usersystem.collect.MyCollectActivity;
import com.evdabex.app.hmmvp.usersystem.login.view.LogInActivity;
import com.evdabex.app.hmmvp.usersystem.message.MessagesActivity;
import com.evdabex.app.hmmvp.usersystem.user.view.MyReviewsActivity;
import com.evdabex.app.hmmvp.usersystem.user.view.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.AppConfig;
import common.StartupInitializer;
import stubserver.Community;

public class MeTest extends ServerTest {
    /**
     * Takes the started intent off the shadow's queue, so the next tap's intent is the one read
     * next.
     */
    private static Intent open(MeAndSetActivity me, int id) {
        click(me, id);
        return shadowOf(me).getNextStartedActivity();
    }

    private static String screen(MeAndSetActivity me, int id) {
        return open(me, id).getComponent().getClassName();
    }

    @Test
    public void theHeaderRowsLinksAndTheUpdateCheck() {
        // Clearing both static users and rerunning the startup init forces a new guest visitor, so
        // the guest header starts from a known state.
        HMApplication.loginUser = null;
        HMApplication.visitor = null;
        StartupInitializer.init();
        waitUntil(() -> HMApplication.visitor != null);
        MeAndSetActivity guest = Robolectric.buildActivity(MeAndSetActivity.class).setup().get();
        // A guest's nickname gets the "(Guest)" suffix, and the login row opens the login screen.
        assertEquals(HMApplication.visitor.getNickName() + "(Guest)", ((TextView) guest.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(LogInActivity.class.getName(), screen(guest, R.id.bt_login));
        click(guest, R.id.tv_checkupdate);
        // With no newer version flagged on the server, the check ends in the no_update toast.
        waitUntil(() -> guest.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast()));

        // The account is created before login together with the data that feeds the counters
        // below.
        server.accounts.add("alice", "secret1", "a@x.org", "", "Al");
        // One favourite stored under the user's owner key makes the collect count read 1 after
        // login.
        server.favourites.byOwner.put("user:alice", new ConcurrentHashMap<>(Map.of("com.demo.skyracer", false)));
        Community.Message note = new Community.Message();
        note.to = "alice";
        note.type = "1";
        note.nickName = "Bob";
        note.content = "Thanks";
        note.target = "a comment";
        note.date = "2026-12-15";
        // One message addressed to the user, added before login, makes the message count read 1.
        server.community.messages.add(note);
        logIn("alice", "secret1");
        // The guest screen that is already open updates its nickname after login without being
        // rebuilt.
        assertEquals("alice", ((TextView) guest.findViewById(R.id.tv_nickname)).getText().toString());
        MeAndSetActivity me = Robolectric.buildActivity(MeAndSetActivity.class).setup().get();
        // The message count is waited for because it only becomes visible once the messages
        // arrive.
        waitUntil(() -> shown(me, R.id.tv_message_count));
        assertEquals("1", ((TextView) me.findViewById(R.id.tv_message_count)).getText().toString());
        assertEquals("alice", ((TextView) me.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("1", ((TextView) me.findViewById(R.id.tv_collect_count)).getText().toString());
        // Once logged in, the same header row opens the profile and passes the user as the tp_user
        // extra.
        Intent profile = open(me, R.id.bt_login);
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.hasExtra("tp_user"));

        assertEquals(MessagesActivity.class.getName(), screen(me, R.id.ll_messages));
        assertEquals(MyReviewsActivity.class.getName(), screen(me, R.id.ll_reviews));
        assertEquals(MyreplyActivity.class.getName(), screen(me, R.id.ll_myreply));
        assertEquals(MyCollectActivity.class.getName(), screen(me, R.id.fl_myfav));
        assertEquals(SettingActivity.class.getName(), screen(me, R.id.iv_settings));
        assertEquals(DownloadActivity.class.getName(), screen(me, R.id.ll_downloading));
        // The downloaded and unreviewed rows open with the boolean extras comlpeted and install_ed
        // set to true.
        assertTrue(open(me, R.id.ll_downloaded).getBooleanExtra("comlpeted", false));
        assertTrue(open(me, R.id.ll_unreviewed).getBooleanExtra("install_ed", false));
        // An external dir is added before the tap, so the xbapk row is checked with external
        // storage present.
        ShadowEnvironment.addExternalDir("sdcard");
        assertEquals(XBapkListActivity.class.getName(), screen(me, R.id.ll_xbapk));

        // The web rows are built on the configured base URL, so they follow the test server's
        // address.
        assertEquals(AppConfig.getBaseUrl(), open(me, R.id.fl_official).getDataString());
        assertEquals(AppConfig.getBaseUrl() + "/dmca.html", open(me, R.id.tv_dmca).getDataString());
        assertEquals(AppConfig.getBaseUrl() + "/cookie-policy.html", open(me, R.id.tv_privacy_policy).getDataString());
        assertEquals(Intent.ACTION_VIEW, open(me, R.id.tv_telegram).getAction());
        assertEquals(Intent.ACTION_CHOOSER, open(me, R.id.tv_share).getAction());
        // The config is synced for "en" first. The feedback row's started intent wraps the mail
        // intent in EXTRA_INTENT, and the test reads its mailto data from there.
        AppConfig.syncConfig("en");
        Intent mail = open(me, R.id.tv_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@localhost", mail.getDataString());

        // Once the server flags version code 99 as newer, the update check opens home and passes
        // the UpdateInfo as uodate_bean.
        server.update.put("have_new_version", 1);
        server.update.put("version_code", 99);
        server.update.put("latest_version", "9.9");
        click(me, R.id.tv_checkupdate);
        waitUntil(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent home = shadowOf(me).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(99, ((UpdateInfo) home.getSerializableExtra("uodate_bean")).getVersionCode());
    }
}
