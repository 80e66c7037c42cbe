package com.evdabex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One catalogue item (an app, a mod, a review or a section row), as the server sends it: the
 * item's JSON object, read and written through its named members.
 */
public class EvdaBex implements Parcelable {
    private final JSONObject data;

    public EvdaBex() {
        this(new JSONObject());
    }

    public EvdaBex(JSONObject data) {
        this.data = data;
    }

    /** The items of a JSON array, in order; none for null. */
    public static ArrayList<EvdaBex> list(JSONArray array) {
        ArrayList<EvdaBex> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new EvdaBex(array.optJSONObject(i)));
        }
        return items;
    }

    protected EvdaBex(Parcel in) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(in.readString());
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        data = parsed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EvdaBex> CREATOR = new Creator<EvdaBex>() {
        @Override
        public EvdaBex createFromParcel(Parcel in) {
            return new EvdaBex(in);
        }

        @Override
        public EvdaBex[] newArray(int size) {
            return new EvdaBex[size];
        }
    };

    /** A text member, null when the server sent none. */
    private String str(String name) {
        return data.isNull(name) ? null : data.optString(name);
    }

    private void put(String name, Object value) {
        try {
            data.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getAppname() {
        return str("appname");
    }

    public void setAppname(String appname) {
        put("appname", appname);
    }

    public String getIcon() {
        return str("icon");
    }

    public void setIcon(String icon) {
        put("icon", icon);
    }

    public String getSubjectType() {
        return str("subjectType");
    }

    public String getSubjectID() {
        return str("subjectID");
    }

    public String getContent() {
        return str("content");
    }

    public String getNickName() {
        return str("nickName");
    }

    public String getUserName() {
        return str("userName");
    }

    public String getDate() {
        return str("date");
    }

    public String getRating() {
        return str("rating");
    }

    public String getGoodCount() {
        return str("goodCount");
    }

    public void setGoodCount(String goodCount) {
        put("goodCount", goodCount);
    }

    public boolean isZanEd() {
        return data.optBoolean("zanEd");
    }

    public void setZanEd(boolean zanEd) {
        put("zanEd", zanEd);
    }
}
