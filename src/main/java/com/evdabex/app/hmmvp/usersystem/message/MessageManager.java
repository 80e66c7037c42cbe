/*
 * Requests one page of comment or reply notifications from a single endpoint; the two kinds differ
 * only by the type parameter. Each row of the reply becomes a MessageBuffer. Rows whose id is
 * already in the caller's shown list are dropped, and the rest go to a MessageListCallback.
 * Marking as read sends the ids as one comma-joined parameter and ignores the reply.
 */
package com.evdabex.app.hmmvp.usersystem.message;

import com.evdabex.app.bean.MessageBuffer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import http.HttpClient;
import userapi.UserInfoApi;

/**
 * The user's notifications on the server: comments on what they posted (type 1) and replies to
 * them (type 2), a page at a time; and the mark that they were read.
 */
public final class MessageManager {
    private MessageManager() {
    }

    public static void loadCommentMessages(ArrayList<MessageBuffer> shown, int page, MessageListCallback callback) {
        load("/api/message/list", "1", shown, page, callback);
    }

    public static void loadReplyMessages(ArrayList<MessageBuffer> shown, int page, MessageListCallback callback) {
        load("/api/message/list", "2", shown, page, callback);
    }

    /**
     * One page of a list; rows already shown (by id) are left out, so a page that shifted while
     * new messages came does not repeat them.
     */
    public static void load(String path, String type, final ArrayList<MessageBuffer> shown, int page, final MessageListCallback callback) {
        HttpClient.api(path, new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A null reply or a missing list yields an empty list, so the callback still runs.
                ArrayList<MessageBuffer> messages = new ArrayList<>();
                JSONArray list = reply == null ? null : reply.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // Every row is given the reply's page-level hasNextPage value.
                    MessageBuffer m = new MessageBuffer(list.optJSONObject(i), reply.optInt("hasNextPage"));
                    boolean seen = false;
                    // Ids are compared with equals, so getId() of the shown rows must not be null.
                    for (MessageBuffer old : shown) {
                        seen |= old.getId().equals(m.getId());
                    }
                    if (!seen) {
                        messages.add(m);
                    }
                }
                // Called even when every row was a duplicate, in which case the list is empty.
                callback.onMessagesLoaded(messages);
            }
        }, "type", type, "page", "" + page, "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken());
    }

    public static void markAsRead(int type, ArrayList<MessageBuffer> messages) {
        StringBuilder ids = new StringBuilder();
        for (MessageBuffer m : messages) {
            // A comma is placed only between ids: ids 7, 9 and 12 give "7,9,12", and an empty list
            // sends an empty string.
            ids.append(ids.length() > 0 ? "," : "").append(m.getId());
        }
        // The reply is not checked, so the caller never learns whether the mark was stored.
        HttpClient.api("/api/message/read", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
            }
        }, "type", "" + type, "ids", ids.toString(), "user", UserInfoApi.currentUser(), "token", UserInfoApi.currentToken());
    }
}
