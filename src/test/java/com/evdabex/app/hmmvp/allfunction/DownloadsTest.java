/*
 * Exercises the downloads screen end to end against the stub file server. Each test queues records
 * through DownloadHelper.addTask, opens DownloadActivity, and follows the record in DownloadDao
 * until it reaches a status, then checks the saved file byte for byte against what the server
 * served. The tests cover pause and resume under a throttle, handing a finished apk, split bundle
 * or xapk to an installer, the installer's success and failure replies, the auto fix that swaps a
 * dead URL for a mirror, and big-file pieces that outlive the screen.
 */
package com.evdabex.app.hmmvp.allfunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.ChildBf;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.util.AppConfig;
import db.DownloadDao;
import downloader.DownloadHelper;

public class DownloadsTest extends ServerTest {

    @Before
    public void clean() throws Exception {
        // Empties both tables so records and pieces from an earlier test cannot be found by
        // record() or counted in the assertions.
        DownloadDao.getInstance().getDb().delete(DownloadInfo.class);
        DownloadDao.getInstance().getDb().delete(ChildBf.class);
        // Storage permissions are granted up front so the downloader never stops to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's free space where bundles are unpacked
        ShadowStatFs.registerStats(AppConfig.getDownloadPath(), 100000, 50000, 50000);
    }

    /** A record as the pages hand it over: the item and the server's download info. */
    private DownloadInfo start(String file, String url, boolean big) throws Exception {
        // Builds the record much as a page would: the key "id-" plus the file name is what
        // record() searches for later, and the full size is the length of the bytes the server
        // will send.
        DownloadInfo info = new DownloadInfo();
        info.setOnlyone("id-" + file);
        info.setPackage_name("com.demo." + file.replace('.', '_'));
        info.setType("app");
        info.setDownload_url(url);
        info.setFullsize(server.files.files.get(file).length);
        info.setBigFile(big);
        // Queues the task at once; the only app field the item carries is its name.
        DownloadHelper.addTask(false, new EvdaBex(new JSONObject().put("appname", "Demo " + file)), info);
        return info;
    }

    private static DownloadInfo record(String file) {
        return DownloadDao.getInstance().findByOnlyone("id-" + file);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T row(DownloadActivity a, int id) {
        layout(a);
        RecyclerView list = a.findViewById(R.id.download_list);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void downloadsWithProgressPausesResumesAndCompletes() throws Exception {
        // A nonzero throttle slows the stub so the transfer is still running when the test pauses
        // it; setting 0 later lifts the limit.
        server.files.throttle = 1024;
        start("demo.apk", server.files.url("demo.apk"), false);
        assertEquals(1, HMApplication.getInstance().downloadCount);
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Waits until some progress is shown so that the pause lands in the middle of the transfer
        // rather than before it starts.
        waitUntil(() -> ((android.widget.ProgressBar) row(a, R.id.download_progress)).getProgress() > 0);
        // The same action button pauses here and resumes below; which one it does depends on the
        // record's current status.
        row(a, R.id.download_action).performClick();
        waitUntil(() -> record("demo.apk").getStatus() == DownloadInfo.STATUS_PAUSED);
        assertEquals(a.getString(R.string.download_paused_TXT), ((TextView) row(a, R.id.download_state)).getText().toString());
        long kept = new File(record("demo.apk").getFile_path()).length();
        // The partial file stays on disk, longer than zero but shorter than the whole, so resuming
        // can continue from it.
        assertTrue(kept > 0 && kept < server.files.files.get("demo.apk").length);

        server.files.throttle = 0;
        row(a, R.id.download_action).performClick();
        waitUntil(() -> record("demo.apk").getStatus() == DownloadInfo.STATUS_DONE);
        assertArrayEquals(server.files.files.get("demo.apk"), Files.readAllBytes(new File(record("demo.apk").getFile_path()).toPath()));
        // Once the only download finishes it leaves this list, and the empty view is shown.
        waitUntil(() -> a.findViewById(R.id.download_empty).isShown());
    }

    @Test
    public void installsAnApkAndASplitBundle() throws Exception {
        start("demo.apk", server.files.url("demo.apk"), false);
        start("demo.apks", server.files.url("demo.apks"), false);
        waitUntil(() -> record("demo.apk").getStatus() == DownloadInfo.STATUS_DONE && record("demo.apks").getStatus() == DownloadInfo.STATUS_DONE);
        // The extra is spelled "comlpeted" as the screen reads it; with true the screen lists
        // finished downloads.
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("comlpeted", true)).setup().get();
        layout(a);
        RecyclerView list = a.findViewById(R.id.download_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the plain apk here: its action starts the system installer directly with
        // ACTION_VIEW and the package-archive MIME type.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.download_action).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_action).performClick();
        // The bundle row is handled off the main thread, so the test waits for the start instead
        // of reading it right after the click.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bundle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiApksInstallerActivity.class.getName(), bundle.getComponent().getClassName());
        // The split bundle served by the stub yields three apk paths for the installer screen.
        assertEquals(3, bundle.getStringArrayListExtra(MultiApksInstallerActivity.KEY_APK_PATHS).size());

        ActivityController<MultiApksInstallerActivity> installer = Robolectric.buildActivity(MultiApksInstallerActivity.class, bundle).setup();
        // the session is committed; the system answers through the PendingIntent back to the screen
        waitUntil(() -> shadowOf(installer.get()).peekNextStartedActivity() != null);
        Intent result = shadowOf(installer.get()).getNextStartedActivity();
        assertEquals("com.zjx.xapk.SESSION_API_PACKAGE_INSTALLED", result.getAction());
        // The test plays the system's reply by handing the result intent back with a success
        // status, which is how the screen learns the session ended.
        installer.newIntent(result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        assertEquals(installer.get().getString(R.string.install_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(installer.get().isFinishing());

        // A fresh installer screen takes the failure path, where STATUS_FAILURE_INVALID leads to
        // the install_failed toast.
        ActivityController<MultiApksInstallerActivity> failing = Robolectric.buildActivity(MultiApksInstallerActivity.class, bundle).setup();
        failing.newIntent(new Intent("com.zjx.xapk.SESSION_API_PACKAGE_INSTALLED").putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID));
        assertEquals(failing.get().getString(R.string.install_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unzipsAnXapkWithProgressForTheInstaller() throws Exception {
        start("demo.xapk", server.files.url("demo.xapk"), false);
        waitUntil(() -> record("demo.xapk").getStatus() == DownloadInfo.STATUS_DONE);
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, new Intent().putExtra("comlpeted", true)).setup().get();
        row(a, R.id.download_action).performClick();
        // The xapk is unpacked into a folder named after the file without its extension, so a path
        // ending ".../demo.xapk" gives ".../demo".
        String folder = record("demo.xapk").getFile_path().replace(".xapk", "");
        waitUntil(() -> new File(folder, "manifest.json").exists() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(new File(folder, "base.apk").exists());
    }

    @Test
    public void repairsAFailingDownloadThroughTheAutoFix() throws Exception {
        // Syncing the config against the stub makes the app's domain the loopback server, which
        // the auto fix must talk to.
        AppConfig.syncConfig("en");
        assertTrue(AppConfig.getDomain().startsWith("localhost:"));
        // Paths under /dead fail, so the first attempt breaks and the fix flow has to run.
        start("demo.apk", server.url() + "/dead/files/demo.apk", false);
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitUntil(() -> record("demo.apk").getStatus() == DownloadInfo.STATUS_DONE);
        // The fix takes exactly two requests to the server, and the second carries a nonempty
        // content field.
        assertEquals(2, server.files.fixRequests.size());
        assertTrue(server.files.fixRequests.get(1).get("content").length() > 0);
        // After the fix the record points at the mirror URL and is marked as fixed, and the file
        // still matches the served bytes.
        assertTrue(record("demo.apk").getDownload_url().contains("/mirror/a/files/demo.apk"));
        assertTrue(record("demo.apk").isFixState());
        assertArrayEquals(server.files.files.get("demo.apk"), Files.readAllBytes(new File(record("demo.apk").getFile_path()).toPath()));
    }

    @Test
    public void bigFilePiecesSurviveARestartOfTheScreen() throws Exception {
        // Marked big so the download is split into pieces; the throttle keeps it slow enough to
        // pause after 100000 bytes.
        server.files.throttle = 8192;
        start("big.apk", server.files.url("big.apk"), true);
        ActivityController<DownloadActivity> first = Robolectric.buildActivity(DownloadActivity.class).setup();
        waitUntil(() -> record("big.apk").getDownloadedSize() > 100000);
        row(first.get(), R.id.download_action).performClick();
        waitUntil(() -> record("big.apk").getStatus() == DownloadInfo.STATUS_PAUSED);
        // Expects one piece per 524288 bytes, rounded up: a 1,000,000-byte file gives (1000000 +
        // 524287) / 524288 = 2 pieces.
        assertEquals((server.files.files.get("big.apk").length + 524287) / 524288, record("big.apk").getChildBf(DownloadDao.getInstance().getDb()).size());
        // Destroys the screen so the new one below can only learn the state from the database.
        first.pause().stop().destroy();

        server.files.throttle = 0;
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(again.getString(R.string.download_paused_TXT), ((TextView) row(again, R.id.download_state)).getText().toString());
        row(again, R.id.download_action).performClick();
        waitUntil(() -> record("big.apk").getStatus() == DownloadInfo.STATUS_DONE);
        assertArrayEquals(server.files.files.get("big.apk"), Files.readAllBytes(new File(record("big.apk").getFile_path()).toPath()));
        // When the download completes its pieces are deleted, leaving none for the record.
        assertEquals(0, record("big.apk").getChildBf(DownloadDao.getInstance().getDb()).size());
    }
}
