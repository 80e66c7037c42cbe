/*
 * Robolectric tests, run against the shared test server, for the splash, rewarded and house ad
 * paths. AdSdk's static fill flag decides whether an ad is served; while it is false, requests
 * fail with 204. The @After resets the flag so one test's fill can't leak into the next. The
 * callbacks record events in calls, and the asserts compare their exact order.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.gg.pure.PureAdDialog;
import com.evdabex.app.gg.pure.PureAdManager;
import com.github.obrabex.update.UpdateActivity;
import com.secmtp.sdk.core.api.AdError;
import com.secmtp.sdk.core.api.AdSdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AdsTest extends ServerTest {
    /**
     * Event log shared by the callbacks below; the asserts depend on its order.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void noFill() {
        AdSdk.fill = false;
    }

    private SplashAdManager.AdCallback splash() {
        return new SplashAdManager.AdCallback() {
            public void onAdLoaded() {
                calls.add("loaded");
            }

            public void onAdFailed(AdError error) {
                calls.add("failed " + error.getCode());
            }

            public void onAdShown() {
                calls.add("shown");
            }

            public void onAdClicked() {
            }

            public void onAdSkipped() {
            }

            public void onAdClosed() {
                calls.add("closed");
            }

            public void onFinish() {
                calls.add("finish");
            }
        };
    }

    @Test
    public void theSplashStepAlwaysFinishes() {
        Activity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        SplashAdManager.getInstance().showSplashAd(activity, container, splash());
        idle();
        // Even without a fill, the splash reports finish after the failure, so a caller waiting
        // for finish can go on.
        assertEquals(List.of("failed 204", "finish"), calls);

        calls.clear();
        AdSdk.fill = true;
        SplashAdManager.getInstance().showSplashAd(activity, container, splash());
        idle();
        assertEquals(List.of("loaded", "shown"), calls);
        // The ad that is shown is added to the container that was passed in.
        assertEquals(1, container.getChildCount());
        // Advancing the main looper by six seconds lets the shown splash close itself and report
        // closed, then finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("loaded", "shown", "closed", "finish"), calls);
    }

    private final AdManager.AdListener rewarded = new AdManager.AdListener() {
        public void onAdLoaded() {
        }

        public void onAdFailed(AdError error) {
            calls.add("failed " + error.getCode());
        }

        public void onAdClicked() {
        }

        public void onAdCompleted(boolean success) {
        }

        public void onAdDismissed() {
            calls.add("dismissed");
        }

        public void onRewarded() {
            calls.add("rewarded");
        }
    };

    @Test
    public void aRewardedAdShowsOrReportsNoFill() {
        Activity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // init runs its load while there is no fill, and idle lets that load settle.
        AdManager.getInstance().init(activity.getApplication());
        idle();
        if (AdManager.getInstance().isAdReady()) {
            // another test's screens left an ad loaded in the app-wide manager
            AdManager.getInstance().showRewardAd(activity, rewarded);
            // Showing the leftover ad uses it up, and clearing removes its events so the next
            // assert starts fresh.
            calls.clear();
        }
        AdManager.getInstance().showRewardAd(activity, rewarded);
        // With no ad ready, the show reports failed 204 at once, without any idling.
        assertEquals(List.of("failed 204"), calls);

        AdSdk.fill = true;
        // With fill on, an explicit loadAd leaves an ad ready after idle.
        AdManager.getInstance().loadAd();
        idle();
        assertTrue(AdManager.getInstance().isAdReady());
        AdManager.getInstance().showRewardAd(activity, rewarded);
        // The filled rewarded ad reports the reward before the dismissal.
        assertEquals(List.of("failed 204", "rewarded", "dismissed"), calls);
    }

    @Test
    public void aHouseAdLoadsAndItsButtonOpensItsPage() {
        PureAdManager.load();
        // another test's start may have loaded an ad from its own server
        waitUntil(() -> PureAdManager.getPureAd() != null && PureAdManager.getPureAd().getUrl().startsWith(server.url()));
        // The dialog shows the loaded ad's title and an install label.
        PureAdDialog dialog = Robolectric.buildActivity(PureAdDialog.class).setup().get();
        assertEquals("Demo House App", ((TextView) dialog.findViewById(R.id.pure_title)).getText().toString());
        assertEquals(dialog.getString(R.string.install), ((TextView) dialog.findViewById(R.id.pure_action)).getText().toString());
        // The action button opens the ad's page on the test server and closes the dialog.
        click(dialog, R.id.pure_action);
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "/apps/com.demo.house", page.getDataString());
        assertTrue(dialog.isFinishing());

        // Once the server's house ad list is empty, a fresh load sets the held ad back to null.
        server.houseAd.clear();
        PureAdManager.load();
        waitUntil(() -> PureAdManager.getPureAd() == null);
    }
}
