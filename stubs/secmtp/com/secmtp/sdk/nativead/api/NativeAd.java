/*
 * Stand-in for the ad network SDK's native ad (com.secmtp), which is not rebuilt. Named in the
 * README.
 */
package com.secmtp.sdk.nativead.api;

/**
 * An immutable holder of the three strings given to the constructor.
 */
public class NativeAd {
    private final String title;
    private final String description;
    private final String iconUrl;

    public NativeAd(String title, String description, String iconUrl) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
