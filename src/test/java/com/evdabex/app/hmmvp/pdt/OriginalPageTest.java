/*
 * Drives OriginalActivity end to end against the test server, covering the favourite toggle and a
 * download started through its two confirm dialogs, then the screens shown as the start's ad, then
 * a pause. Ad state is prepared first because the start's ad depends on a house ad and a rewarded
 * ad already being loaded. The second test checks that the "iamzt" and "startDownload" intent
 * extras each open a dialog without any tap.
 */
package com.evdabex.app.hmmvp.pdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.dialog.DownloadGateDialog;
import com.evdabex.app.dialog.DownloadWatchVideoDialog;
import com.evdabex.app.dialog.GateDialog;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;
import com.secmtp.sdk.core.api.AdSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.AdManager;
import app.util.AppConfig;
import db.DownloadDao;

public class OriginalPageTest extends ServerTest {
    @Test
    public void showsTheAppTogglesItsFavouriteAndItsDownloadStartsThroughBothGatesAndTheHeadCheckThenTheAd() {
        // Config is synced and the house ad is loaded before any activity exists; waitUntil blocks
        // until PureAdManager holds an ad, so the later screen carrying "com.demo.house" can
        // appear.
        AppConfig.syncConfig("en");
        PureAdManager.load();
        waitUntil(() -> PureAdManager.getPureAd() != null);
        // AdSdk.fill is true only around init and loadAd, and idle() lets that load finish before
        // it is turned off again.
        AdSdk.fill = true;
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        AdManager.getInstance().loadAd();
        idle();
        AdSdk.fill = false;
        EvdaBex app = new EvdaBex();
        app.setPackagename("com.demo.skyracer");
        app.setHasModList(1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotapp", app);
        OriginalActivity page = Robolectric.buildActivity(OriginalActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        // The title is not in the EvdaBex built here, which sets only the package name and the
        // mod-list flag, so "Sky Racer" can only come from the server's data for that package.
        waitUntil(() -> "Sky Racer".equals(((TextView) page.findViewById(R.id.modname)).getText().toString()));
        waitUntil(() -> page.findViewById(R.id.iv_favorite).hasOnClickListeners());
        click(page, R.id.iv_favorite);
        waitUntil(() -> page.getString(R.string.collect_txt).equals(ShadowToast.getTextOfLatestToast()));
        // byOwner maps each owner to its favourites keyed by package, so the test checks for the
        // key under any owner rather than naming one.
        assertTrue(server.favourites.byOwner.values().stream().anyMatch(f -> f.containsKey("com.demo.skyracer")));
        click(page, R.id.iv_favorite);
        waitUntil(() -> server.favourites.byOwner.values().stream().noneMatch(f -> f.containsKey("com.demo.skyracer")));

        // Both storage permissions are granted before the download button is tapped.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Throttling the file transfer keeps the download running long enough for a percentage to
        // show on the button, which the pause tap at the end depends on.
        server.files.throttle = 1024;
        click(page, R.id.dbt);
        // The first tap opens a GateDialog, and confirming it opens a DownloadGateDialog; both
        // casts assume this order, and either fails if another dialog comes in between.
        GateDialog gate = (GateDialog) ShadowDialog.getLatestDialog();
        gate.findViewById(R.id.bt_prompt_download).performClick();
        idle();
        DownloadGateDialog second = (DownloadGateDialog) ShadowDialog.getLatestDialog();
        second.findViewById(R.id.bt_prompt_download).performClick();
        // The DAO row is found by the package name joined with "_1.0", and it must exist with a
        // head stamp set before the ad screens are checked.
        waitUntil(() -> DownloadDao.getInstance().findByOnlyone("com.demo.skyracer_1.0") != null);
        DownloadInfo info = DownloadDao.getInstance().findByOnlyone("com.demo.skyracer_1.0");
        assertNotNull(info.getHeadstamp());
        // Exactly one start must reach the catalogue, so passing both dialogs must not send a
        // second one.
        assertEquals(1, server.catalogue.starts.size());
        // the start's ad: the video screen (a rewarded ad is ready) and the house ad's screen
        java.util.Set<String> screens = new java.util.HashSet<>();
        // The loop drains every activity the application started; each must carry "pname" set to
        // "com.demo.house".
        for (Intent next; (next = shadowOf(page.getApplication()).getNextStartedActivity()) != null; ) {
            screens.add(next.getComponent().getClassName());
            assertEquals("com.demo.house", next.getStringExtra("pname"));
        }
        // Comparing sets ignores start order and collapses repeats, so this only proves both
        // screens were opened and no other kind was.
        assertEquals(java.util.Set.of(PureAdDialog.class.getName(), DownloadWatchVideoDialog.class.getName()), screens);

        // a tap while its progress arrives pauses it
        waitUntil(() -> ((TextView) page.findViewById(R.id.dbt)).getText().toString().matches("[1-9][0-9]? %"));
        // The text must match "[1-9][0-9]? %": "37 %" matches, while "0 %" and "100 %" do not, so
        // the tap lands while the download is still under way.
        click(page, R.id.dbt);
        waitUntil(() -> DownloadDao.getInstance().findByOnlyone("com.demo.skyracer_1.0").getStatus() == DownloadInfo.STATUS_PAUSED);
    }

    @Test
    public void theAutoStartExtrasOpenTheGatesByThemselves() {
        // No ads are prepared here, and permissions are granted on the application before the
        // activity is built, so the dialog can open during setup.
        AppConfig.syncConfig("en");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EvdaBex app = new EvdaBex();
        app.setPackagename("com.demo.blockpuzzle");
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotapp", app);
        // With "iamzt" true, the activity goes straight to the DownloadGateDialog, and one confirm
        // is enough for the catalogue to record a start.
        Robolectric.buildActivity(OriginalActivity.class, new Intent().putExtra("bundle", bundle).putExtra("iamzt", true)).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadGateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_prompt_download).performClick();
        waitUntil(() -> server.catalogue.starts.contains("com.demo.blockpuzzle"));

        EvdaBex other = new EvdaBex();
        other.setPackagename("com.demo.wordgarden");
        Bundle otherBundle = new Bundle();
        otherBundle.putParcelable("hotapp", other);
        // With "startDownload" true, the first GateDialog opens instead, so this extra starts one
        // step earlier in the dialog chain.
        Robolectric.buildActivity(OriginalActivity.class, new Intent().putExtra("bundle", otherBundle).putExtra("startDownload", true)).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GateDialog);
    }
}
