/*
 * Copies one message's members out of its JSON object into immutable fields, with the paging flag
 * supplied alongside.
 */
package com.evdabex.app.bean;

import org.json.JSONObject;

/**
 * One notification or post of the user's: who wrote what, on what, and when.
 */
public class MessageBuffer {
    private final String id;
    private final String nickName;
    private final String content;
    private final String target;
    private final String date;
    private final boolean read;
    private final int hasNextPage;

    public MessageBuffer(JSONObject o, int hasNextPage) {
        // optString gives an empty string, never null, for an absent member, and optBoolean gives
        // false, so an incomplete message still builds.
        id = o.optString("id");
        nickName = o.optString("nickName");
        content = o.optString("content");
        target = o.optString("target");
        date = o.optString("date");
        read = o.optBoolean("read");
        // Taken from the caller rather than from o, so every message built for one page can carry
        // the same flag.
        this.hasNextPage = hasNextPage;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getTarget() {
        return target;
    }

    public String getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    /** 1 when the server has a further page. */
    public int getHasNextPage() {
        return hasNextPage;
    }
}
