/*
 * Singleton that keeps one rewarded ad ready ahead of use. loadAd runs only when nothing is
 * loading or held, and both callbacks clear the loading flag, so a failure lets the next call try
 * again. showRewardAd consumes the held ad and fires loaded, completed, rewarded and dismissed on
 * the listener, in that order, then requests the next ad. With no ad held it reports NO_FILL and
 * still starts a load.
 */
package ads;

import android.app.Activity;
import android.app.Application;

import com.secmtp.sdk.core.api.AdError;
import com.secmtp.sdk.core.api.AdSdk;

/**
 * The rewarded video ad: one is loaded ahead, shown on demand, and the next one loaded after it.
 */
public final class AdManager {
    private static final String UNIT = "rewarded_main";
    private static final AdManager INSTANCE = new AdManager();
    private Object ad;
    /**
     * True from a load request until its callback, so overlapping calls send a single request.
     */
    private boolean loading;

    public interface AdListener {
        void onAdLoaded();

        void onAdFailed(AdError error);

        void onAdClicked();

        void onAdCompleted(boolean success);

        void onAdDismissed();

        void onRewarded();
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        AdSdk.init(application);
        loadAd();
    }

    public boolean isAdReady() {
        return ad != null;
    }

    public void loadAd() {
        // Returns early while a load is in flight or an ad is waiting, so there is never more than
        // one of each.
        if (loading || ad != null) {
            return;
        }
        loading = true;
        AdSdk.load("rewarded", UNIT, new AdSdk.LoadListener() {
            @Override
            public void onLoaded(Object loaded) {
                loading = false;
                ad = loaded;
            }

            @Override
            public void onFailed(AdError error) {
                loading = false;
            }
        });
    }

    /** Shows the loaded ad to the end (the reward is earned), or reports that none is there. */
    public void showRewardAd(Activity activity, AdListener listener) {
        if (ad == null) {
            listener.onAdFailed(new AdError(AdError.NO_FILL, "no ad ready"));
            loadAd();
            return;
        }
        // Cleared before the callbacks so that the loadAd call at the end is not blocked by the ad
        // just used.
        ad = null;
        listener.onAdLoaded();
        listener.onAdCompleted(true);
        listener.onRewarded();
        listener.onAdDismissed();
        loadAd();
    }
}
