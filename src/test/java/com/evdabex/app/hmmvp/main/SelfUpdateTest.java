/*
 * Checks the self-update path end to end. The server advertises a newer version with the size and
 * URL of a stub file, home shows the UpdateDialog, and its button first downloads the file to the
 * app's download path and then starts a package-archive install. Beforehand the package manager is
 * told that the file at the expected path is version 99, so the downloaded file reads as newer
 * once it exists.
 */
package com.evdabex.app.hmmvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.customview.DownloadBT;
import com.evdabex.app.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.util.AppConfig;
import util.FileUtil;

public class SelfUpdateTest extends ServerTest {
    @Test
    public void aNewerVersionShowsTheForcedDialogDownloadsWithProgressAndInstalls() {
        // Storage and notification permissions are granted up front so the download goes ahead
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        int size = server.files.files.get("demo.apk").length;
        server.update.put("have_new_version", 1);
        server.update.put("version_code", 99);
        server.update.put("latest_version", "9.9");
        server.update.put("update_content", "Faster downloads");
        // apk_size carries the real byte count as a string, and the final length check compares
        // against the same number.
        server.update.put("apk_size", "" + size);
        server.update.put("download_url", server.files.url("demo.apk"));
        // The expected file is FileUtil.hashName of the package id plus ".apk" inside the download
        // path, and its length is checked after the download.
        String apk = new File(AppConfig.getDownloadPath(), FileUtil.hashName("com.evdabex.app") + ".apk").getAbsolutePath();
        PackageInfo newer = new PackageInfo();
        newer.packageName = "com.evdabex.app";
        newer.versionCode = 99;
        // Registering archive info for that path lets the app read version 99 from the file
        // without needing a real APK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk, newer);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        DownloadBT button = dialog.findViewById(R.id.bt_update_open);
        assertEquals(home.getString(R.string.download_begin), button.getText().toString());

        button.performClick();
        // The button only switches to download_install once the download is done, and at that
        // point the file must hold exactly the served bytes.
        waitUntil(() -> home.getString(R.string.download_install).equals(button.getText().toString()));
        assertEquals(size, new File(apk).length());
        // A second tap on the same button starts the install intent, which is read from the
        // application shadow.
        button.performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The dialog stays open after the install intent is sent.
        assertTrue(dialog.isShowing());
    }
}
