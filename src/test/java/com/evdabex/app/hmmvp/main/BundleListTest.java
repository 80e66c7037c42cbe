/*
 * Checks the local bundle list. The before screen forwards to XBapkListActivity. Two bundle files
 * from the server's file store are then written to the download folder, with one package marked
 * installed. The list must show open for the installed bundle and install for the other.
 * Installing hands the bundle to HomeActivity, and the explore card opens the autoone category.
 */
package com.evdabex.app.hmmvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.list.PopularAndNewListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.util.AppConfig;

public class BundleListTest extends ServerTest {
    @Test
    public void listsTheLocalBundlesWithTheirStateInstallsOneAndExplores() throws Exception {
        // An external storage dir is added before XBapkListBeforeActivity starts, and that screen
        // must forward straight to the list.
        ShadowEnvironment.addExternalDir("sdcard");
        XBapkListBeforeActivity before = Robolectric.buildActivity(XBapkListBeforeActivity.class).setup().get();
        assertEquals(XBapkListActivity.class.getName(), nextScreen(before));

        File folder = new File(AppConfig.getDownloadPath());
        folder.mkdirs();
        // Both files are copied by name from the server's file store into the download path.
        Files.write(new File(folder, "demo.xapk").toPath(), server.files.files.get("demo.xapk"));
        Files.write(new File(folder, "demo.apks").toPath(), server.files.files.get("demo.apks"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.demo.apks";
        // Marking com.demo.apks installed makes that bundle's row show open, while demo.xapk stays
        // uninstalled.
        shadowOf(before.getPackageManager()).installPackage(installed);
        XBapkListActivity list = Robolectric.buildActivity(XBapkListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_xbapk);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        layout(list);
        // Row order is not fixed, so the APKS row is found by its name and the other row is 1 -
        // apks. For example, if Demo APKS is at 1, apks is 1 and the install row is 0.
        int apks = "Demo APKS".equals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.xbapk_name)).getText().toString()) ? 0 : 1;
        Button open = rows.findViewHolderForAdapterPosition(apks).itemView.findViewById(R.id.xbapk_action);
        assertEquals(list.getString(R.string.open), open.getText().toString());
        Button install = rows.findViewHolderForAdapterPosition(1 - apks).itemView.findViewById(R.id.xbapk_action);
        assertEquals(list.getString(R.string.install), install.getText().toString());
        install.performClick();
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The bundle reaches HomeActivity as an EvdaBex under xapk_installer inside the bundle
        // extra, with a packagename ending in demo.xapk.
        EvdaBex bundle = home.getBundleExtra("bundle").getParcelable("xapk_installer");
        assertTrue(bundle.getPackagename().endsWith("demo.xapk"));

        click(list, R.id.cv_explore);
        Intent explore = shadowOf(list).getNextStartedActivity();
        assertEquals(PopularAndNewListActivity.class.getName(), explore.getComponent().getClassName());
        assertEquals("autoone", ((Category) explore.getParcelableExtra("what_caretory")).getUrl_id());
    }
}
