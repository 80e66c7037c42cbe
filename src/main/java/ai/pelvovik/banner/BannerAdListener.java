/*
 * Callbacks a banner ad reports through: load success or failure, show success or failure, and
 * click, each with a string and, on failure, a GError.
 */
package ai.pelvovik.banner;

import ai.pelvovik.GError;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public interface BannerAdListener {

    void onBannerReady(@NonNull String adData);

    void onBannerLoadFailed(@NonNull String adData, @NonNull GError error);

    void onBannerShowed(@NonNull String s);

    void onBannerShowFailed(@NonNull String s, @NonNull GError error);

    void onBannerClick(@NonNull String s);
}
