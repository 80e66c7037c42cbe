/*
 * Fetches the current user's unread-message count from the server, sending the user and token. It
 * stores the count on the application singleton, then tells the caller whether any messages are
 * unread.
 */
package com.evdabex.app.hmmvp.usersystem.message;

import com.evdabex.app.HMApplication;
import com.evdabex.app.hmmvp.allfunction.ResultCallback;

import org.json.JSONObject;

import http.HttpClient;
import userapi.UserInfoApi;

/** The logged-in user's unread messages: kept as HMApplication's messageCount; true when there are some. */
public final class MessageCountLoader {
    private MessageCountLoader() {
    }

    public static void loadMessageCount(final ResultCallback callback) {
        HttpClient.api("/api/message/unread", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A null reply counts as zero unread, so the stored count is cleared and the
                // callback gets false.
                int count = reply == null ? 0 : reply.optInt("count");
                // The count is stored before the callback runs, so code in the callback already
                // sees the new value.
                HMApplication.getInstance().messageCount = count;
                callback.onResult(count > 0);
            }
        }, "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken());
    }
}
