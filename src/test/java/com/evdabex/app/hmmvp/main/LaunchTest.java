/*
 * Drives the launch screen in Robolectric against the test server until it starts its next screen,
 * then checks what the launch did on the way there. launchUntilNext is shared by both tests: it
 * builds the launch activity, waits for the intent it starts and returns that intent. The first
 * test then checks the preload id, the download directory, the logged events and the home feed
 * built from that intent. The second points the app at an unreachable address and expects the
 * failure toast while home still opens.
 */
package com.evdabex.app.hmmvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;
import preload.DataPreloader;

public class LaunchTest extends ServerTest {
    /**
     * Returns the intent the launch activity starts once its progress text shows a percentage. The
     * intent is taken off the shadow's queue, so each call reads a fresh launch.
     */
    private static Intent launchUntilNext() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(shown(launch, R.id.init_text));
        waitUntil(() -> {
            // Each check advances the main looper by 200 ms so the launch screen's delayed steps
            // run; without it no next activity would ever be started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(launch).peekNextStartedActivity() != null;
        });
        // Read after the wait, so this is the last progress text shown before leaving.
        assertTrue(((TextView) launch.findViewById(R.id.init_percent)).getText().toString().endsWith("%"));
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void launchPreloadsThenOpensHomeWithTheFeaturedFeed() {
        Intent next = launchUntilNext();
        assertTrue(DataPreloader.getPreloadId() > 0);
        // The first external downloads directory is the one AppConfig must report, and it must
        // already exist.
        File downloads = RuntimeEnvironment.getApplication().getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)[0];
        assertEquals(downloads.toString(), AppConfig.getDownloadPath());
        assertTrue(downloads.isDirectory());
        List<String> events = new ArrayList<>();
        // Only messages under the EventLogger tag are kept, so the prefix checks look at event
        // names alone.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) events.add(item.msg);
        assertTrue(events.stream().anyMatch(e -> e.startsWith("new_user_")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("user_start_")));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the launch's own intent, so the featured feed must load from exactly
        // what the launch handed over.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitUntil(() -> {
            RecyclerView hot = home.findViewById(R.id.sixdata_recycleview_hotrecommend);
            return hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void aFailedPreloadSaysSoAndStillOpensHome() {
        // Nothing listens on port 1 of the loopback address, so the preload fails, yet the launch
        // must still move on to home and show the init_faied toast.
        AppConfig.setBaseUrl("http://127.0.0.1:1");
        Intent next = launchUntilNext();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.init_faied), ShadowToast.getTextOfLatestToast());
    }
}
