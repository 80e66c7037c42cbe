/*
 * Exercises the mod detail page against the test server, covering gated downloads, a download
 * whose file has gone missing, reviews and reports with a picked image, the rewarded ad, links,
 * going back home, split downloads of a big file with pause and resume, and a wait while the
 * server is still preparing a file. open builds the page for a package and waits for its name, and
 * downloadThroughGates taps download and accepts a GateDialog and then a DownloadGateDialog.
 * Before each test the DownloadInfo table is emptied, the config is synced for "en", storage
 * permissions are granted and free space is registered, because the DownloadDao and DownloadEngine
 * singletons keep state across pages.
 */
package com.evdabex.app.hmmvp.pdt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.ChildBf;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.customview.DownloadBT;
import com.evdabex.app.dialog.DownloadGateDialog;
import com.evdabex.app.dialog.GateDialog;
import com.evdabex.app.dialog.VirusTotalDialog;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.secmtp.sdk.core.api.AdSdk;

import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import ads.AdManager;
import app.util.AppConfig;
import app.util.StorageHelper;
import db.DownloadDao;
import queue.DownloadEngine;

public class ModPageTest extends ServerTest {
    /**
     * The mod package most tests use. Its download records are looked up by package plus "_1.0".
     */
    static final String MOD = "com.demo.skyracer.mod";

    @Before
    public void roomAndPermission() throws Exception {
        // Emptying the table stops a record left by an earlier test from showing up as a finished
        // or paused state.
        DownloadDao.getInstance().getDb().delete(DownloadInfo.class);
        AppConfig.syncConfig("en");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 8 GB free wherever the page measures it
        for (String dir : new String[]{Environment.getDataDirectory().getPath(), AppConfig.getDownloadPath(),
                StorageHelper.getInstance(RuntimeEnvironment.getApplication()).getDownloadDir()}) {
            // Registered for every path the page might measure, so a space check on any of them
            // sees the same free space.
            ShadowStatFs.registerStats(dir, 4_000_000, 2_000_000, 2_000_000);
        }
    }

    /**
     * The name text filling in shows the page's details have loaded, and the later taps rely on
     * that.
     */
    static ModPdtActivity open(String pkg) {
        EvdaBex mod = new EvdaBex();
        mod.setPackagename(pkg);
        Bundle bundle = new Bundle();
        bundle.putParcelable("modpdt", mod);
        ModPdtActivity page = Robolectric.buildActivity(ModPdtActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        waitUntil(() -> ((TextView) page.findViewById(R.id.modname)).getText().length() > 0);
        return page;
    }

    /** Taps the page's download button and agrees to both gates before a download. */
    static void downloadThroughGates(ModPdtActivity page) {
        // Idling between the two gates lets the second dialog appear before it is looked up as the
        // latest one.
        click(page, R.id.download_bt);
        ((GateDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_prompt_download).performClick();
        idle();
        ((DownloadGateDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bt_prompt_download).performClick();
    }

    @Test
    public void showsTheModThenDownloadsItThroughTheGatesAndTakesAReviewAndReports() throws Exception {
        ModPdtActivity page = open(MOD);
        // Once the name shows, the trusted row is visible and the screenshots have loaded.
        assertTrue(page.findViewById(R.id.ll_trusted).isShown());
        RecyclerView shots = page.findViewById(R.id.rv_shoots);
        assertTrue(shots.getAdapter().getItemCount() > 0);

        click(page, R.id.one_ll);
        // Tapping one_ll before the mod is installed gives the install_first_tip toast and nothing
        // else.
        assertEquals(page.getString(R.string.install_first_tip), ShadowToast.getTextOfLatestToast());

        downloadThroughGates(page);
        waitUntil(() -> {
            DownloadInfo info = DownloadDao.getInstance().findByOnlyone(MOD + "_1.0");
            return info != null && info.getStatus() == DownloadInfo.STATUS_DONE;
        });
        // One gated download records exactly one start on the server.
        assertEquals(1, server.catalogue.starts.size());

        // the finished file is gone: the tap says so and offers the download again
        waitUntil(() -> ((DownloadBT) page.findViewById(R.id.download_bt)).getText().toString().equals(page.getString(R.string.installapk_TXT)));
        // The finished file is deleted after the button reads installapk_TXT. The next tap must
        // show file_missing_redownload and a new GateDialog, and the earlier dialog is kept to
        // tell the two apart.
        new File(DownloadDao.getInstance().findByOnlyone(MOD + "_1.0").getFile_path()).delete();
        GateDialog first = (GateDialog) ShadowDialog.getLatestDialog();
        click(page, R.id.download_bt);
        waitUntil(() -> page.getString(R.string.file_missing_redownload).equals(ShadowToast.getTextOfLatestToast()) && ShadowDialog.getLatestDialog() instanceof GateDialog
                && ShadowDialog.getLatestDialog() != first);

        ModPdtActivity again = open(MOD);
        // five_ll opens SendReviewActivity with ratingNum 5.
        click(again, R.id.five_ll);
        Intent review = shadowOf(again).getNextStartedActivity();
        assertEquals(SendReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(5, review.getIntExtra("ratingNum", 0));
        // Tapping bt_submit on the page sends a report for the package, which shows up as the
        // server's first report.
        click(again, R.id.bt_submit);
        waitUntil(() -> server.catalogue.reports.size() == 1);
        assertEquals(MOD, server.catalogue.reports.get(0).get("package"));

        ModPdtActivity third = open(MOD);
        ((CheckBox) third.findViewById(R.id.cb_notworking)).setChecked(true);
        click(third, R.id.tv_vr);
        click(third, R.id.iv_tppics);
        // The picker's result is faked with an 8×8 PNG written to the cache dir, and rl1 appears
        // once the image is received.
        Intent picker = shadowOf(third).getNextStartedActivityForResult().intent;
        File picture = new File(third.getCacheDir(), "virus.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(third).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> shown(third, R.id.rl1));
        click(third, R.id.bt_submit);
        waitUntil(() -> server.catalogue.reports.size() == 2);
        assertEquals("Virus report", server.catalogue.reports.get(1).get("type"));
        assertFalse(server.catalogue.reports.get(1).get("image").isEmpty());
    }

    @Test
    public void backingOutOfTheSecondGateFreesTheButtonAndAPageLeftBeforeItsAnswerListensToNothing() throws Exception {
        ModPdtActivity page = open(MOD);
        // The first gate is accepted and the second cancelled. The next tap must show the first
        // gate again, and the server must have no starts.
        click(page, R.id.download_bt);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_prompt_download).performClick();
        idle();
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        second.cancel();
        idle();
        click(page, R.id.download_bt);
        assertEquals(GateDialog.class, ShadowDialog.getLatestDialog().getClass());
        assertEquals(0, server.catalogue.starts.size());

        // The listeners list is read by reflection so DownloadEngine's listener count can be
        // compared before and after a short-lived page.
        java.lang.reflect.Field field = DownloadEngine.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(DownloadEngine.getInstance());
        int before = listeners.size();
        EvdaBex mod = new EvdaBex();
        mod.setPackagename(MOD);
        Bundle bundle = new Bundle();
        bundle.putParcelable("modpdt", mod);
        // The page is destroyed before its detail answer arrives. The count must stay the same
        // afterwards, so the late answer registers no listener.
        Robolectric.buildActivity(ModPdtActivity.class, new Intent().putExtra("bundle", bundle)).setup().pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end); // the page's answer arrives meanwhile
        assertEquals(before, listeners.size());
    }

    @Test
    public void theRewardedAdOnTheSecondEntryTheBadgeSharesAndTheOriginalAppOpen() {
        // With fill on, one ad loads, and fill is turned off before any page opens so no new ad
        // can replace it. The first open leaves the ad ready, and the second open uses it.
        AdSdk.fill = true;
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        AdManager.getInstance().loadAd();
        idle();
        AdSdk.fill = false;
        assertTrue(AdManager.getInstance().isAdReady());
        open(MOD);
        assertTrue(AdManager.getInstance().isAdReady());
        // Five reviews are added after the first open, so the second page reads all_reviews_more
        // with " (5)".
        for (int i = 1; i <= 5; i++) {
            server.reviews.add("user" + i, MOD, "5", "works well, review " + i);
        }
        ModPdtActivity page = open(MOD);
        assertFalse(AdManager.getInstance().isAdReady());
        waitUntil(() -> shown(page, R.id.all_revires_num));
        assertEquals(page.getString(R.string.all_reviews_more) + " (5)", ((TextView) page.findViewById(R.id.all_revires_num)).getText().toString());
        click(page, R.id.all_revires_num);
        Intent all = shadowOf(page).getNextStartedActivity();
        assertEquals(ModReviewListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(MOD, ((EvdaBex) all.getParcelableExtra("modpdtpackagename")).getPackagename());
        ModReviewListActivity reviews = Robolectric.buildActivity(ModReviewListActivity.class, all).setup().get();
        RecyclerView rows = reviews.findViewById(R.id.l_recycler);
        // The review list, built from the page's own intent, must hold the five reviews plus at
        // least one more row.
        waitUntil(() -> rows.getAdapter().getItemCount() >= 5 + 1);

        click(page, R.id.ll_trusted);
        // The assertion fails unless the latest dialog is a VirusTotalDialog.
        assertNotNull(ShadowDialog.getLatestDialog() instanceof VirusTotalDialog ? ShadowDialog.getLatestDialog() : null);
        click(page, R.id.bt_modpdt_share);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // ll_goappmain opens the app main page, passing com.demo.skyracer under "hotapp" in the
        // bundle.
        click(page, R.id.ll_goappmain);
        Intent original = shadowOf(page).getNextStartedActivity();
        assertEquals(APPMainActivity.class.getName(), original.getComponent().getClassName());
        assertEquals("com.demo.skyracer", ((EvdaBex) original.getBundleExtra("bundle").getParcelable("hotapp")).getPackagename());
    }

    @Test
    public void bothPagesOpenSearchDownloadsAndReadMoreAndGoBackHomeWhenAskedTo() {
        EvdaBex mod = new EvdaBex();
        mod.setPackagename(MOD);
        // With is_gomain set, leaving either page starts HomeActivity: the back arrow on the mod
        // page and the back key on the original page, which also finishes.
        mod.setIs_gomain(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("modpdt", mod);
        ModPdtActivity page = Robolectric.buildActivity(ModPdtActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        waitUntil(() -> "Sky Racer Mod".equals(((TextView) page.findViewById(R.id.modname)).getText().toString()));
        EvdaBex app = new EvdaBex();
        app.setPackagename("com.demo.skyracer");
        app.setIs_gomain(true);
        Bundle appBundle = new Bundle();
        appBundle.putParcelable("hotapp", app);
        OriginalActivity original = Robolectric.buildActivity(OriginalActivity.class, new Intent().putExtra("bundle", appBundle)).setup().get();
        waitUntil(() -> "Sky Racer".equals(((TextView) original.findViewById(R.id.modname)).getText().toString()));

        // Both pages share the search button, the downloads button that resets downloadCount, and
        // the read-more row.
        for (android.app.Activity a : new android.app.Activity[]{page, original}) {
            click(a, R.id.appmain_search);
            assertEquals(SearchResultActivity.class.getName(), nextScreen(a));
            HMApplication.getInstance().downloadCount = 2;
            click(a, R.id.fl_download);
            assertEquals(DownloadActivity.class.getName(), nextScreen(a));
            assertEquals(0, HMApplication.getInstance().downloadCount);
            click(a, R.id.ll_moredata);
            assertEquals(AppReadMoreActivity.class.getName(), nextScreen(a));
        }
        click(page, R.id.modpdt_black);
        assertEquals(HomeActivity.class.getName(), nextScreen(page));
        original.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), nextScreen(original));
        assertTrue(original.isFinishing());
    }

    @Test
    public void aBigModDownloadsInPiecesThatPauseAndResumeFromItsButton() throws Exception {
        String big = "com.demo.tankarena.mod";
        // A non-zero throttle slows the file server so the download is still running when it is
        // paused. The throttle is set back to 0 before resuming so the download can finish.
        server.files.throttle = 1024;
        ModPdtActivity page = open(big);
        downloadThroughGates(page);
        waitUntil(() -> {
            // This package's record uses "_1.4", and the button must show a percentage from 1 to
            // 99 followed by " %".
            DownloadInfo info = DownloadDao.getInstance().findByOnlyone(big + "_1.4");
            return info != null && info.getStatus() == DownloadInfo.STATUS_DOWNLOADING
                    && ((DownloadBT) page.findViewById(R.id.download_bt)).getText().toString().matches("[1-9][0-9]? %");
        });
        DownloadBT button = page.findViewById(R.id.download_bt);
        click(page, R.id.download_bt);
        waitUntil(() -> DownloadDao.getInstance().findByOnlyone(big + "_1.4").getStatus() == DownloadInfo.STATUS_PAUSED
                && button.getText().toString().equals(page.getString(R.string.download_paused_TXT)));
        DownloadInfo paused = DownloadDao.getInstance().findByOnlyone(big + "_1.4");
        // The paused record is a big file split into two pieces, and each piece is its own
        // DownloadEngine task that must reach PAUSED.
        assertTrue(paused.isBigFile());
        List<ChildBf> pieces = paused.getChildBf(DownloadDao.getInstance().getDb());
        assertEquals(2, pieces.size());
        waitUntil(() -> pieces.stream().allMatch(p -> DownloadEngine.getInstance().getTaskStatus(p.getBf_ChildUrl(), p.getBf_ChildPath()) == DownloadEngine.PAUSED));
        server.files.throttle = 0;
        click(page, R.id.download_bt);
        waitUntil(() -> DownloadDao.getInstance().findByOnlyone(big + "_1.4").getStatus() == DownloadInfo.STATUS_DONE);
        // After resuming, the final file must equal the served bytes exactly, so the pieces were
        // joined whole and in order.
        assertArrayEquals(server.files.files.get(big + ".apk"), java.nio.file.Files.readAllBytes(new File(paused.getFile_path()).toPath()));
    }

    @Test
    public void aModTheServerIsStillPreparingShowsItsWaitAsProgressThatATapPauses() {
        ModPdtActivity page = open(MOD);
        // Marking the mod as still preparing on the server makes the page wait. The wait shows as
        // a percentage, and the looper advances in 1 s steps while waiting for it.
        server.catalogue.caching.add(MOD);
        downloadThroughGates(page);
        DownloadBT button = page.findViewById(R.id.download_bt);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return button.getText().toString().matches("[1-9][0-9]? %");
        });
        // After a tap during the wait the button reads installing_TXT, and the server has no
        // recorded starts.
        click(page, R.id.download_bt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page.getString(R.string.installing_TXT), button.getText().toString());
        assertEquals(0, server.catalogue.starts.size());
    }
}
