/*
 * Defines a fixed set of six ad format constants.
 */
package com.yandex.mobile.ads.common;

public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    APP_OPEN_AD,
    RETAIL_MEDIA
}
