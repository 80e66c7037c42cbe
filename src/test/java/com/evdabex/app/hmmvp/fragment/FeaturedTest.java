/*
 * Checks the home screen's featured feed. Every section, more button and shortcut tile is clicked,
 * and the started intent's target class and extras are compared. A second test fills the promoted
 * card, bookmark banner and a native ad from server extras. It then runs the promoted card through
 * the store, install and launch paths using saved downloads and a registered launcher activity.
 * clickFor is the shared step: click, idle, then take the next started intent. homeWithFeed
 * supplies a HomeActivity whose feed is already bound.
 */
package com.evdabex.app.hmmvp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.Category;
import com.evdabex.app.bean.DownloadInfo;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.main.XBapkListActivity;
import com.evdabex.app.hmmvp.main.list.AllReviewsActivity;
import com.evdabex.app.hmmvp.main.list.AllTagsActivity;
import com.evdabex.app.hmmvp.main.list.FeatureListActivity;
import com.evdabex.app.hmmvp.main.list.PopularAndNewListActivity;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.secmtp.sdk.core.api.AdSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.util.AppConfig;
import db.DownloadDao;

public class FeaturedTest extends ServerTest {
    /**
     * Returns the intent the click started, or null if none was started. idle() sits between the
     * click and the read so that work the click posts has run before the intent is taken.
     */
    private static Intent clickFor(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Every category-style button must open PopularAndNewListActivity. The Category passed under
     * what_caretory is returned so the caller can check its url id, type or title.
     */
    private static Category category(HomeActivity home, int id) {
        Intent open = clickFor(home, id);
        assertEquals(PopularAndNewListActivity.class.getName(), open.getComponent().getClassName());
        return open.getParcelableExtra("what_caretory");
    }

    /**
     * A non-empty feature_leibie_recycleview marks the feed as loaded. The final layout pass binds
     * row holders, so later position lookups return views instead of null.
     */
    private static HomeActivity homeWithFeed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> {
            RecyclerView cats = home.findViewById(R.id.feature_leibie_recycleview);
            return cats != null && cats.getAdapter() != null && cats.getAdapter().getItemCount() > 0;
        });
        layout(home);
        return home;
    }

    @Test
    public void theFeedsSectionsMoreButtonsAndShortcutTilesOpenTheirScreens() {
        HomeActivity home = homeWithFeed();
        // Each of the nine sections must hold at least one item before the titles of the custom
        // sections one and three are compared.
        for (int id : new int[]{R.id.sixdata_recycleview_hotrecommend, R.id.sixdata_recycleview_in24popupar, R.id.sixdata_recycleview_lastedupdate,
                R.id.sixdata_recycleview_free, R.id.sixdata_recycleview_tags, R.id.sixdata_recycleview_delgoogle,
                R.id.sixdata_recycleview_one, R.id.sixdata_recycleview_two, R.id.sixdata_recycleview_three}) {
            RecyclerView section = home.findViewById(id);
            assertTrue(section.getAdapter().getItemCount() > 0);
        }
        assertEquals("Data games", ((TextView) home.findViewById(R.id.title_one)).getText().toString());
        assertEquals("Hidden gems", ((TextView) home.findViewById(R.id.title_three)).getText().toString());

        RecyclerView hot = home.findViewById(R.id.sixdata_recycleview_hotrecommend);
        // The first hot row may open either of two detail pages, so both class names are accepted.
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        String page = nextScreen(home);
        assertTrue(List.of(OriginalActivity.class.getName(), APPMainActivity.class.getName()).contains(page));

        // The first three more buttons differ only by the int extra whatlistActivity. Its default
        // of 0 makes a missing extra fail the comparison.
        assertEquals(10044, clickFor(home, R.id.ll_moredata_hotrecommend).getIntExtra("whatlistActivity", 0));
        assertEquals(10045, clickFor(home, R.id.ll_moredata_in24popupar).getIntExtra("whatlistActivity", 0));
        Intent latest = clickFor(home, R.id.ll_moredata_lastedupdate);
        assertEquals(FeatureListActivity.class.getName(), latest.getComponent().getClassName());
        assertEquals(10046, latest.getIntExtra("whatlistActivity", 0));
        assertEquals(AllTagsActivity.class.getName(), clickFor(home, R.id.ll_moredata_tags).getComponent().getClassName());
        // ll_moredata_free passes a Category with url id paid, the same value the ll_paid tile
        // passes further down.
        assertEquals("paid", category(home, R.id.ll_moredata_free).getUrl_id());
        assertEquals("is_off_shelf", category(home, R.id.ll_moredata_delgoogle).getUrl_id());
        assertEquals("allcategoryname", category(home, R.id.ll_moredata_leibie).getType());
        Category one = category(home, R.id.ll_moredata_one);
        assertEquals("autoone", one.getUrl_id());
        assertEquals("Data games", one.getTitle());

        assertEquals("offline", category(home, R.id.ll_offline).getUrl_id());
        assertEquals("single-player", category(home, R.id.ll_sigleplayer).getUrl_id());
        assertEquals("paid", category(home, R.id.ll_paid).getUrl_id());
        assertEquals("allcategoryname", category(home, R.id.ll_category).getType());
        assertEquals(AllReviewsActivity.class.getName(), clickFor(home, R.id.ll_allreviews).getComponent().getClassName());
        Intent ai = clickFor(home, R.id.ll_ai);
        assertEquals(SearchResultActivity.class.getName(), ai.getComponent().getClassName());
        assertEquals("AI", ai.getStringExtra("SEARCH_KEY"));
        Intent fixed = clickFor(home, R.id.ll_gbwhatsapp);
        assertEquals(OriginalActivity.class.getName(), fixed.getComponent().getClassName());
        assertTrue(fixed.getBooleanExtra("iamzt", false));
        // An external storage dir is registered before the XAPK installer tile is clicked, so that
        // screen's start is checked with storage present.
        ShadowEnvironment.addExternalDir("sdcard");
        assertEquals(XBapkListActivity.class.getName(), clickFor(home, R.id.ll_XapksInstaller).getComponent().getClassName());
    }

    @Test
    public void thePromotedCardBookmarkNativeAdAndTheTenthLaunchsLogUpload() throws Exception {
        // adType 2 with a package name makes the promoted card open a store link. The same ad is
        // put again later with adType 0 to reach the download path.
        server.catalogue.homeExtras.put("ad", Map.of("adType", "2", "packageName", "com.demo.house", "headline", "House", "description", "d"));
        server.catalogue.homeExtras.put("bookmarkTitle", "Our blog");
        server.catalogue.homeExtras.put("bookmarkUrl", server.url() + "/blog");
        // launch_count is set to 10 before the home screen starts. Together with the 16 seconds of
        // idle time at the end, this is what leads to the log uploads checked there.
        AppConfig.prefs().edit().putInt("launch_count", 10).apply();
        AdSdk.fill = true;
        try {
            HomeActivity home = homeWithFeed();
            // Both cards must be shown before their texts and clicks are checked; the native ad
            // must have added at least one child to ad_container.
            waitUntil(() -> shown(home, R.id.adcentre_cv) && shown(home, R.id.bookmark_banner_cv));
            assertEquals("House", ((TextView) home.findViewById(R.id.zt_title)).getText().toString());
            assertTrue(((ViewGroup) home.findViewById(R.id.ad_container)).getChildCount() > 0);

            Intent store = clickFor(home, R.id.adcentre_cv);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store intent is ACTION_VIEW with data ending in id= followed by the ad's package
            // name.
            assertTrue(store.getDataString().endsWith("id=com.demo.house"));
            assertEquals(server.url() + "/blog", clickFor(home, R.id.bookmark_banner_cv).getDataString());

            // a downloaded promoted app of type 0 installs its newest download, an installed one opens
            server.catalogue.homeExtras.put("ad", Map.of("adType", "0", "packageName", "com.demo.house", "headline", "House", "description", "d"));
            // Storage permissions are granted so the download folder and its apk files can be used
            // when the card looks for a finished download.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Two finished downloads of the same package are saved, each with a one-byte file and
            // STATUS_DONE under onlyone house-1 and house-2. The click must start the install of
            // house-2.apk, not house-1.apk.
            for (String version : new String[]{"1", "2"}) {
                File apk = new File(AppConfig.getDownloadPath(), "house-" + version + ".apk");
                apk.getParentFile().mkdirs();
                Files.write(apk.toPath(), new byte[]{1});
                DownloadInfo done = new DownloadInfo();
                done.setOnlyone("house-" + version);
                done.setPackage_name("com.demo.house");
                done.setStatus(DownloadInfo.STATUS_DONE);
                done.setFile_path(apk.getPath());
                DownloadDao.getInstance().save(done);
            }
            // A new HomeActivity is built after each change, so the card is set up again from the
            // updated ad and download state.
            HomeActivity downloaded = homeWithFeed();
            waitUntil(() -> shown(downloaded, R.id.adcentre_cv));
            downloaded.findViewById(R.id.adcentre_cv).performClick();
            // The install intent is read from the application's shadow rather than the activity's.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("house-2.apk"));
            // Registering an activity with a MAIN and LAUNCHER filter for com.demo.house makes the
            // package launchable. The next card click must then start that component instead of
            // the install.
            ComponentName launcher = new ComponentName("com.demo.house", "com.demo.house.Main");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
            HomeActivity again = homeWithFeed();
            waitUntil(() -> shown(again, R.id.adcentre_cv));
            again.findViewById(R.id.adcentre_cv).performClick();
            assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

            // Advancing the main looper by 16 seconds lets delayed work run. At least four log
            // entries of exactly four distinct kinds are then required.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            waitUntil(() -> server.logs.size() >= 4);
            assertEquals(4, server.logs.stream().map(l -> l.get("kind")).distinct().count());
        } finally {
            // Reset in finally so a failing assertion cannot leave AdSdk.fill true for later
            // tests.
            AdSdk.fill = false;
        }
    }
}
