/*
 * Stand-in for the ad network SDK (com.secmtp), which is not rebuilt: every ad request answers
 * "no fill", unless a test turns fill on, when it answers a plain blank ad. Named in the README.
 */
package com.secmtp.sdk.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.secmtp.sdk.nativead.api.NativeAd;

/**
 * init only sets a flag; load answers later on the main looper with NO_FILL while fill is false,
 * else with a titled but otherwise blank NativeAd for "native" or the unit id.
 */
public final class AdSdk {
    /** Whether requests are filled; only a test sets it. */
    public static volatile boolean fill;
    private static boolean initialized;

    public interface LoadListener {
        /** A blank ad of the format asked for: a NativeAd for "native", else the unit id. */
        void onLoaded(Object ad);

        void onFailed(AdError error);
    }

    private AdSdk() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** format: "rewarded", "splash", "interstitial" or "native". */
    public static void load(final String format, final String unitId, final LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onFailed(new AdError(AdError.NO_FILL, "no fill"));
                } else {
                    listener.onLoaded("native".equals(format) ? new NativeAd("Ad", "", "") : unitId);
                }
            }
        });
    }
}
