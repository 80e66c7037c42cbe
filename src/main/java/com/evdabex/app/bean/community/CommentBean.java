/*
 * Reads one comment or reply from server JSON into fields. Identity and text are fixed; the like
 * count and liked flag stay mutable so they can change after loading.
 */
package com.evdabex.app.bean.community;

import org.json.JSONObject;

/**
 * A comment on a community subject (data type "1") or a reply to one (data type "2").
 */
public class CommentBean {
    private final String commentReplyId;
    private final String dataType;
    private final String nickName;
    private final String userName;
    private final String toNickName;
    private final String comment;
    private final String image;
    private final String date;
    private String goodCount;
    private boolean zanEd;

    public CommentBean(JSONObject o) {
        // The JSON member "id" becomes commentReplyId. Absent string members read as empty
        // strings, not null.
        commentReplyId = o.optString("id");
        // Held as text, so compare it with "1" or "2" as strings; an absent type reads empty.
        dataType = o.optString("dataType");
        nickName = o.optString("nickName");
        userName = o.optString("userName");
        toNickName = o.optString("toNickName");
        comment = o.optString("comment");
        image = o.optString("image");
        date = o.optString("date");
        // An absent count reads "0" rather than empty, so it can be shown or parsed directly. It
        // stays text, so a change means setting a new string. zanEd reads false when absent.
        goodCount = o.optString("goodCount", "0");
        zanEd = o.optBoolean("zanEd");
    }

    public String getCommentReplyId() {
        return commentReplyId;
    }

    public String getdataType() {
        return dataType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getToNickName() {
        return toNickName;
    }

    public String getComment() {
        return comment;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public boolean isZanEd() {
        return zanEd;
    }

    public void setZanEd(boolean zanEd) {
        this.zanEd = zanEd;
    }
}
