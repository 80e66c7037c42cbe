/*
 * Wraps four favourite requests behind one sender. Each posts "/api/collect/<action>" with the
 * package, device id, current user and token, and reduces the reply to whether its code equals 1.
 * The public methods differ only in the action name.
 */
package com.evdabex.app.hmmvp.usersystem.collect;

import com.evdabex.app.hmmvp.allfunction.ResultCallback;

import org.json.JSONObject;

import app.util.AppUtils;
import http.HttpClient;
import userapi.UserInfoApi;

/**
 * The favourites, kept on the server for the logged-in user, or for this device when no one is
 * logged in. Each answer is "code" 1 for yes / done.
 */
public final class CollectManager {
    private CollectManager() {
    }

    /**
     * A null callback, as syncCollect passes, sends the request and ignores the reply.
     */
    private static void send(String action, final ResultCallback callback, String packageName) {
        HttpClient.api("/api/collect/" + action, new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                if (callback != null) {
                    // Any code other than 1 reports false, so a check cannot tell "not a
                    // favourite" apart from a failed request.
                    callback.onResult(UserInfoApi.code(reply) == 1);
                }
            }
        }, "package", packageName, "device", AppUtils.getDeviceId(), "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken());
    }

    public static void isCollected(String packageName, ResultCallback callback) {
        send("check", callback, packageName);
    }

    public static void addCollect(String packageName, ResultCallback callback) {
        send("add", callback, packageName);
    }

    public static void removeCollect(String packageName, ResultCallback callback) {
        send("remove", callback, packageName);
    }

    /** Marks the favourite's latest update as seen. */
    public static void syncCollect(String packageName) {
        send("sync", null, packageName);
    }
}
