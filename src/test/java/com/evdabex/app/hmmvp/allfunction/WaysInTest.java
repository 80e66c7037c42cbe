/*
 * Covers ways into the app from outside: a web link to a mod, a plain link, a bundle shared by
 * another app through a content URI, and a content URI with no name. Each entry screen is started
 * with a VIEW intent, the test waits for what it starts next, and then starts that intent itself
 * to follow the chain through Home to the mods screen or the split installer. Copied bundles go
 * under filesDir/install, and a copy that fails still reaches Home, carrying a flag on the parcel.
 */
package com.evdabex.app.hmmvp.allfunction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.dialog.UnzipProgressDialog;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

public class WaysInTest extends ServerTest {
    private static Intent waitForNext(Activity a) {
        // The entry screens start their next screen asynchronously, so the test polls for it
        // before taking it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** What the installer screen hands to Home (other screens' starts are skipped). */
    private static Intent toInstaller(Activity a) {
        // A one-slot array because the lambda cannot assign a local variable.
        Intent[] home = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            // Each call takes an intent off the queue; ones without a "bundle" extra are dropped,
            // and the first that has one is kept.
            home[0] = next != null && next.getBundleExtra("bundle") != null ? next : home[0];
            return home[0] != null;
        });
        return home[0];
    }

    @Test
    public void aModUpdateLinkOpensTheAppsModsThroughHome() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/mod?packageName=com.demo.skyracer&title=Sky%20Racer&author=Sky&icon=&whereweb=site"));
        JumpHptActivity jump = Robolectric.buildActivity(JumpHptActivity.class, link).setup().get();
        Intent home = waitForNext(jump);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent mods = waitForNext(h);
        assertEquals(APPMainActivity.class.getName(), mods.getComponent().getClassName());
        // Home passes the link on to the mods screen, with the link's packageName inside the
        // "hotapp" parcel.
        assertEquals("com.demo.skyracer", ((EvdaBex) mods.getBundleExtra("bundle").getParcelable("hotapp")).getPackagename());

        // A link with no path the app handles still goes to Home, and the entry screen finishes.
        JumpProtocolActivity plain = Robolectric.buildActivity(JumpProtocolActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/x"))).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForNext(plain).getComponent().getClassName());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void aBundleOpenedFromAnotherAppIsCopiedUnzippedWithProgressAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(app.getFilesDir(), "install").mkdirs();
        ShadowStatFs.registerStats(new File(app.getFilesDir(), "install").getPath(), 100000, 50000, 50000);
        // Free-space stats are registered for both the install folder and filesDir, so any size
        // check there finds an entry.
        ShadowStatFs.registerStats(app.getFilesDir().getPath(), 100000, 50000, 50000);
        File shared = new File(app.getCacheDir(), "demo.apks");
        Files.write(shared.toPath(), server.files.files.get("demo.apks"));
        // The authority must match the app's FileProvider so the URI resolves back to the cache
        // file.
        Uri uri = FileProvider.getUriForFile(app, "com.evdabex.app.fileprovider", shared);
        // a copy of the same name that broke off earlier is copied again
        Files.write(new File(app.getFilesDir(), "install/demo.apks").toPath(), new byte[]{'P', 'K'});

        JumpInstallerActivity jump = Robolectric.buildActivity(JumpInstallerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        Intent home = toInstaller(jump);
        EvdaBex bundle = home.getBundleExtra("bundle").getParcelable("xapk_installer");
        // The parcel's package name field carries the absolute path of the copy under
        // filesDir/install.
        assertEquals(new File(app.getFilesDir(), "install/demo.apks").getAbsolutePath(), bundle.getPackagename());
        // The copy matches the shared file byte for byte, so the two-byte leftover was
        // overwritten.
        assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(new File(bundle.getPackagename()).toPath()));

        HomeActivity h = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent[] install = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Home may start other screens first; only a start of the split installer is kept, and
            // the others are dropped.
            install[0] = next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MultiApksInstallerActivity.class.getName()) ? next : install[0];
            return install[0] != null;
        });
        // The unzip progress dialog was shown while the bundle was unpacked.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UnzipProgressDialog));
        assertEquals(3, install[0].getStringArrayListExtra(MultiApksInstallerActivity.KEY_APK_PATHS).size());

        // This file is never written, so copying from the URI fails.
        Uri gone = FileProvider.getUriForFile(app, "com.evdabex.app.fileprovider", new File(app.getCacheDir(), "Missing Game.xapk"));
        JumpInstallerActivity failed = Robolectric.buildActivity(JumpInstallerActivity.class, new Intent(Intent.ACTION_VIEW, gone)).setup().get();
        EvdaBex search = toInstaller(failed).getBundleExtra("bundle").getParcelable("xapk_installer");
        // A failed copy still reaches Home, with isShowYseNo set on the parcel.
        assertTrue(search.isShowYseNo());
    }

    @Test
    public void contentWithoutANameAfterThePermissionIsGrantedGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        JumpInstallerActivity jump = Robolectric.buildActivity(JumpInstallerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.evdabex.app.nothing/1"))).setup().get();
        // The screen asks for permission first; the test grants what it asked for and calls the
        // result method itself, as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(jump).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        jump.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // With nothing to copy from this URI, the screen goes to Home and finishes.
        assertEquals(HomeActivity.class.getName(), waitForNext(jump).getComponent().getClassName());
        assertTrue(jump.isFinishing());
    }
}
