/*
 * Hands out one loader per key from a shared map, and each loader uses its key as the ad unit.
 * load starts the SDK and passes the SDK's result, cast to NativeAd, straight to the caller's
 * listener; the loader itself keeps no ad. show binds the ad's title, description and icon into
 * the caller's view and places that view in a container. The loader remembers the container so
 * that destroy can later empty it.
 */
package adloader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdabex.app.R;
import com.secmtp.sdk.core.api.AdError;
import com.secmtp.sdk.core.api.AdSdk;
import com.secmtp.sdk.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

import util.ImageLoader;

/**
 * A native ad slot, one per key: load an ad, show it in the slot's own view, destroy it.
 */
public final class NativeAdLoader {
    /**
     * Only the synchronized get touches this map, and nothing removes entries, so a slot lasts as
     * long as the process.
     */
    private static final Map<String, NativeAdLoader> SLOTS = new HashMap<>();
    private final String key;
    private ViewGroup shownIn;

    public interface NativeAdLoadListener {
        void onAdLoaded(NativeAd ad);

        void onAdFailed();
    }

    private NativeAdLoader(String key) {
        this.key = key;
    }

    /**
     * Creates the slot the first time a key is asked for and returns that same slot on every later
     * call with the key.
     */
    public static synchronized NativeAdLoader get(String key) {
        NativeAdLoader slot = SLOTS.get(key);
        if (slot == null) {
            slot = new NativeAdLoader(key);
            SLOTS.put(key, slot);
        }
        return slot;
    }

    public void load(Context context, final NativeAdLoadListener listener) {
        AdSdk.init(context);
        AdSdk.load("native", key, new AdSdk.LoadListener() {
            @Override
            public void onLoaded(Object ad) {
                // A result that is not a NativeAd throws ClassCastException here, inside the SDK's
                // callback.
                listener.onAdLoaded((NativeAd) ad);
            }

            @Override
            public void onFailed(AdError error) {
                listener.onAdFailed();
            }
        });
    }

    /** Fills the ad's view (its native_title, native_desc and native_icon) and puts it in the container. */
    public void show(Context context, ViewGroup container, NativeAd ad, View adView) {
        // A missing title or description view is skipped, so a layout may leave either out; the
        // icon view is passed on as found, even when absent.
        TextView title = adView.findViewById(R.id.native_title);
        if (title != null) {
            title.setText(ad.getTitle());
        }
        TextView desc = adView.findViewById(R.id.native_desc);
        if (desc != null) {
            desc.setText(ad.getDescription());
        }
        ImageLoader.load(context, ad.getIconUrl(), (ImageView) adView.findViewById(R.id.native_icon));
        // Clearing first means a repeated show leaves only the newest ad view in the container.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        // Only the last container is remembered, so destroy empties that one alone.
        shownIn = container;
    }

    public void destroy() {
        // A second call, or a call before any show, finds no container and does nothing.
        if (shownIn != null) {
            shownIn.removeAllViews();
            shownIn = null;
        }
    }
}
