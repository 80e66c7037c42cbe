/*
 * Keeps at most one loaded interstitial in a process-wide singleton. init starts the SDK and
 * requests the first ad, and the load callback stores the result or clears it on failure. When an
 * ad is held, show drops it and at once requests the next one, so isLoaded stays false until that
 * load answers. With no ad held, show does nothing.
 */
package adloader;

import android.app.Activity;
import android.app.Application;

import com.secmtp.sdk.core.api.AdError;
import com.secmtp.sdk.core.api.AdSdk;

/** The interstitial: loaded at start, shown once, then the next one loaded. */
public final class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    /**
     * Null until a load succeeds, and null again after show or a failed load.
     */
    private Object ad;

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        AdSdk.init(application);
        load();
    }

    private void load() {
        AdSdk.load("interstitial", "interstitial_main", new AdSdk.LoadListener() {
            @Override
            public void onLoaded(Object loaded) {
                ad = loaded;
            }

            @Override
            public void onFailed(AdError error) {
                ad = null;
            }
        });
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void show(Activity activity) {
        if (ad != null) {
            ad = null;
            load();
        }
    }
}
