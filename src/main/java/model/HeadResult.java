/*
 * Holds one server-reply JSON object's download fields, all read once in the constructor. Every
 * field except the URL is final, and only the URL has a setter. Missing keys never throw:
 * optString gives an empty string and optLong gives 0. getStamp, getPath, getTypeService and
 * getDownloadUrl are aliases that return the same values as the plain getters.
 */
package model;

import org.json.JSONObject;

/**
 * A download address the server vouches for: its URL and type, the server it is on, how fast it
 * answered, and the head stamp, path and checksum to send along.
 */
public class HeadResult {
    private String url;
    private final String type;
    private final String serverKey;
    private final long connectTime;
    private final String headstamp;
    private final String headpath;
    private final String verify;

    /**
     * Each key is read on its own, so a reply that lacks connect_time still fills every other
     * field and leaves the time at 0.
     */
    public HeadResult(JSONObject o) {
        url = o.optString("url");
        type = o.optString("type");
        serverKey = o.optString("server_key");
        connectTime = o.optLong("connect_time");
        headstamp = o.optString("headstamp");
        headpath = o.optString("headpath");
        verify = o.optString("verify");
    }

    public String getUrl() {
        return url;
    }

    /**
     * The only value that can change after construction; the rest stay as the server sent them.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getServerKey() {
        return serverKey;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public String getHeadstamp() {
        return headstamp;
    }

    public String getHeadpath() {
        return headpath;
    }

    public String getStamp() {
        return getHeadstamp();
    }

    public String getPath() {
        return getHeadpath();
    }

    public String getTypeService() {
        return getType();
    }

    public String getDownloadUrl() {
        return getUrl();
    }

    public String getVerify() {
        return verify;
    }
}
