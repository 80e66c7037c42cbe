/*
 * Reads the guest account's name, nickname and favourite count once from server JSON into
 * immutable fields.
 */
package com.evdabex.app.bean;

import org.json.JSONObject;

/**
 * The guest account the server gives a device that is not logged in.
 */
public class Visitor {
    private final String visitorname;
    private final String nickName;
    private final int favCount;

    public Visitor(JSONObject o) {
        // Absent members give empty strings and a count of 0 rather than null or an error.
        visitorname = o.optString("visitorname");
        nickName = o.optString("nickName");
        favCount = o.optInt("favCount");
    }

    public String getVisitorname() {
        return visitorname;
    }

    public String getNickName() {
        return nickName;
    }

    public int getFavCount() {
        return favCount;
    }
}
