/*
 * Exercises HomeActivity: tab switching, shortcuts, the download badge and back to the launcher.
 * It also covers what startup shows from server state, the house ad on a notice with a listener,
 * and intent extras that route to other screens. shownDialog finds the first still-showing dialog
 * of a class among those Robolectric records. This lets one wait check several dialogs at once.
 */
package com.evdabex.app.hmmvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.dialog.DonateDialog;
import com.evdabex.app.dialog.SearchPromptDialog;
import com.evdabex.app.hmmvp.allfunction.SettingActivity;
import com.evdabex.app.hmmvp.pdt.SendReviewActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.evdabex.app.dialog.MessageDialog;
import com.evdabex.app.dialog.TypeThreeDialog;
import com.evdabex.app.dialog.UserWillDialog;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeTest extends ServerTest {

    @Test
    public void tabsShortcutsBadgeAndBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_maintab_minigame).performClick();
        waitUntil(() -> {
            // The minigame fragment and its view may not exist right after the tab click, so both
            // are null-checked before tab_list's count is read.
            View tab = home.getSupportFragmentManager().findFragmentByTag("minigame") == null ? null
                    : home.getSupportFragmentManager().findFragmentByTag("minigame").getView();
            return tab != null && ((RecyclerView) tab.findViewById(R.id.tab_list)).getAdapter().getItemCount() > 0;
        });
        home.findViewById(R.id.ll_maintab_100work).performClick();
        idle();
        // The 100work tab is checked only by a fragment being present under the 100working tag.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("100working"));

        click(home, R.id.ll_search);
        assertEquals(SearchResultActivity.class.getName(), nextScreen(home));
        // iv_search opens DonateDialog; the search screen is reached through ll_search above.
        click(home, R.id.iv_search);
        assertEquals(DonateDialog.class.getName(), nextScreen(home));
        click(home, R.id.settinglayout);
        assertEquals(MeAndSetActivity.class.getName(), nextScreen(home));

        // A badge count of 2 must be reset to 0 once the downloads screen is opened.
        HMApplication.getInstance().downloadCount = 2;
        click(home, R.id.downloadlayout);
        assertEquals(DownloadActivity.class.getName(), nextScreen(home));
        assertEquals(0, HMApplication.getInstance().downloadCount);

        // Back returns true and starts an intent in CATEGORY_HOME.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Returns the first dialog of the given class that is still showing, or null. Dismissed
     * dialogs of that class are skipped.
     */
    private static <T> T shownDialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    @Test
    public void startShowsTheNoticeTheUserWillPickTheIpBanTheRedDotAndAsksForNotifications() {
        server.accounts.add("alice", "secret1", "a@x.org", "", "Al");
        // alice gets one favourite entry, com.demo.skyracer with false, stored under user:alice
        // before she logs in.
        server.favourites.byOwner.put("user:alice", new ConcurrentHashMap<>(Map.of("com.demo.skyracer", false)));
        logIn("alice", "secret1");
        server.notice.put("title", "Maintenance");
        server.notice.put("message", "Back at six");
        // With ipBan set, tv_ipban is shown and ll_homecontent hidden, while the notice and user
        // will dialogs still appear.
        server.ipBan = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> shown(home, R.id.tv_ipban) && shownDialog(MessageDialog.class) != null && shownDialog(UserWillDialog.class) != null);
        assertFalse(shown(home, R.id.ll_homecontent));
        assertEquals("Maintenance", ((TextView) shownDialog(MessageDialog.class).findViewById(R.id.msg_title)).getText().toString());
        assertTrue(((TextView) shownDialog(UserWillDialog.class).findViewById(R.id.app_name)).getText().length() > 0);
        waitUntil(() -> shown(home, R.id.tv_tip));
        // POST_NOTIFICATIONS is not granted in this test, so the screen must have requested it.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void aNoticeWithAListenerShowsTheHouseAdUnlessItIsInstalled() {
        // POST_NOTIFICATIONS is granted here, unlike the test above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PureAdManager.load();
        waitUntil(() -> PureAdManager.getPureAd() != null);
        server.notice.put("title", "Try");
        server.notice.put("message", "An app for you");
        // The notice carries a listener_title, and with the house ad loaded the screen must start
        // PureAdDialog.
        server.notice.put("listener_title", "Listen");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(PureAdDialog.class.getName(), nextScreen(home));

        PackageInfo house = new PackageInfo();
        house.packageName = PureAdManager.getPureAd().getPackageName();
        // Once the house ad's package is installed, a new screen with the same notice shows
        // TypeThreeDialog and starts no activity.
        shadowOf(home.getPackageManager()).installPackage(house);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> shownDialog(TypeThreeDialog.class) != null);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void extrasOpenTheReviewComposerTheModsPageSettingsAndTheSearchPrompt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DownloadInfo done = new DownloadInfo();
        done.setType("app");
        done.setTitle("Sky Racer");
        done.setPackage_name("com.demo.skyracer");
        // A DownloadInfo of type app under wei_c_d_info must make the screen start
        // SendReviewActivity at once, with is_mod 0 and the package name as appurlid.
        Intent review = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("wei_c_d_info", done);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, review).setup().get();
        Intent composer = shadowOf(home).getNextStartedActivity();
        assertEquals(SendReviewActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(0, composer.getIntExtra("is_mod", -1));
        assertEquals("com.demo.skyracer", composer.getStringExtra("appurlid"));

        EvdaBex mod = new EvdaBex();
        mod.setPackagename("com.demo.skyracer");
        Bundle bundle = new Bundle();
        bundle.putParcelable("frommod_update", mod);
        // One onNewIntent carrying both extras must start two screens in order. APPMainActivity
        // comes first, with the EvdaBex under hotapp, then SettingActivity.
        home.onNewIntent(new Intent().putExtra("bundle", bundle).putExtra("entersetting", true));
        Intent mods = shadowOf(home).getNextStartedActivity();
        assertEquals(APPMainActivity.class.getName(), mods.getComponent().getClassName());
        assertEquals("com.demo.skyracer", ((EvdaBex) mods.getBundleExtra("bundle").getParcelable("hotapp")).getPackagename());
        assertEquals(SettingActivity.class.getName(), nextScreen(home));

        EvdaBex failed = new EvdaBex();
        failed.setAppname("Sky Racer");
        failed.setShowYseNo(true);
        Bundle prompt = new Bundle();
        prompt.putParcelable("xapk_installer", failed);
        // An EvdaBex with showYseNo true under xapk_installer must leave a SearchPromptDialog
        // showing.
        home.onNewIntent(new Intent().putExtra("bundle", prompt));
        assertNotNull(shownDialog(SearchPromptDialog.class));
    }
}
