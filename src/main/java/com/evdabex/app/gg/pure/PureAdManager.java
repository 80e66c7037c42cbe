/*
 * Holds at most one house ad in a static field that load replaces asynchronously; both getters
 * return whatever was stored last.
 */
package com.evdabex.app.gg.pure;

import org.json.JSONObject;

import http.HttpClient;

/** The house ad: loaded from the app's server, kept until the next load. */
public final class PureAdManager {
    private static PureAd ad;

    private PureAdManager() {
    }

    public static void load() {
        HttpClient.api("/api/pure_ad", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A missing reply, or one without an "ad" object, clears the stored ad instead of
                // keeping the previous one.
                ad = reply != null && reply.optJSONObject("ad") != null ? new PureAd(reply.optJSONObject("ad")) : null;
            }
        });
    }

    /** The loaded ad, or null when there is none. */
    public static PureAd getAd() {
        return ad;
    }

    public static PureAd getPureAd() {
        return getAd();
    }
}
