/*
 * Loads one splash ad per call. A callback gets onFinish at most once, from whichever comes first:
 * the five-second timeout started before the load, a load failure, a tap on the ad view, or the
 * three-second show timer. The current field names the callback still in play. finish and close
 * check it, so timers and load answers for a replaced or finished callback do nothing. release
 * clears current and drops every pending timer.
 */
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdabex.app.R;
import com.secmtp.sdk.core.api.AdError;
import com.secmtp.sdk.core.api.AdSdk;

/**
 * The splash ad at launch: shown in the screen's container for a few seconds when one comes, and
 * always ending with onFinish (no fill, a timeout or the ad's end).
 */
public final class SplashAdManager {
    private static final SplashAdManager INSTANCE = new SplashAdManager();
    /**
     * The timeout counts from the request, while SHOW_MS counts from display. Example: an ad that
     * loads at 1 s closes at 4 s, and the 5 s timeout then finds current cleared and does nothing.
     */
    private static final long SHOW_MS = 3000, TIMEOUT_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCallback current;

    public interface AdCallback {
        void onAdLoaded();

        void onAdFailed(AdError error);

        void onAdShown();

        void onAdClicked();

        void onAdSkipped();

        void onAdClosed();

        void onFinish();
    }

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void showSplashAd(final Activity activity, final ViewGroup container, final AdCallback callback) {
        // A new call replaces the earlier callback, so that callback's pending timers and load
        // answer are ignored.
        current = callback;
        handler.postDelayed(() -> finish(callback), TIMEOUT_MS);
        AdSdk.load("splash", "splash_main", new AdSdk.LoadListener() {
            @Override
            public void onLoaded(Object ad) {
                // Ignores an ad that arrives after the timeout, after a release or after a newer
                // call.
                if (current != callback) {
                    return;
                }
                callback.onAdLoaded();
                TextView view = new TextView(activity);
                view.setText(R.string.ad_label);
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(v -> {
                    callback.onAdSkipped();
                    close(callback);
                });
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                callback.onAdShown();
                handler.postDelayed(() -> close(callback), SHOW_MS);
            }

            @Override
            public void onFailed(AdError error) {
                // onAdFailed reaches the callback even when current no longer names it; only
                // finish checks current.
                callback.onAdFailed(error);
                finish(callback);
            }
        });
    }

    private void close(AdCallback callback) {
        // Close goes through finish, so onAdClosed always comes right before onFinish. A tap
        // followed by the show timer yields only one such pair.
        if (current == callback) {
            callback.onAdClosed();
            finish(callback);
        }
    }

    private void finish(AdCallback callback) {
        if (current == callback) {
            // Cleared before onFinish, so a callback that starts a new splash from inside onFinish
            // keeps its new current.
            current = null;
            callback.onFinish();
        }
    }

    /** Drops the ad of a screen that is going away; no callback follows. */
    public void release() {
        current = null;
        // Removing every message of the shared handler cancels the timeout and show timers of all
        // earlier calls, not just the latest.
        handler.removeCallbacksAndMessages(null);
    }
}
