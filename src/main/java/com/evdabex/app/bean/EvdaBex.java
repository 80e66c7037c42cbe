/*
 * Wraps one server JSON object and gives typed getters and setters over its members, all reading
 * or writing that same object in place. The private helpers str, num, lng and bool turn absent or
 * mistyped members into null, 0, 0L or false instead of throwing. put turns JSON errors into
 * unchecked exceptions. Items move between Android components as a Parcel holding the object's
 * JSON text, so whatever setters have written survives the trip. list builds items from a JSON
 * array in array order.
 */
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
    /**
     * Shared by every getter, setter and subclass. The constructor keeps the caller's object
     * rather than copying it, so a setter here also changes that object for anyone else holding
     * it.
     */
    protected final JSONObject data;

    public EvdaBex() {
        // Starts empty, so every getter returns its default (null, 0 or false) until setters fill
        // members.
        this(new JSONObject());
    }

    public EvdaBex(JSONObject data) {
        this.data = data;
    }

    /** The items of a JSON array, in order; none for null. */
    public static ArrayList<EvdaBex> list(JSONArray array) {
        // A fresh list on every call, and a null array fails the loop condition at once and gives
        // an empty list. Each element should be a JSON object: optJSONObject yields null for any
        // other element, and that null becomes the item's data.
        ArrayList<EvdaBex> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new EvdaBex(array.optJSONObject(i)));
        }
        return items;
    }

    protected EvdaBex(Parcel in) {
        JSONObject parsed;
        try {
            // The string must be the one writeToParcel wrote. If it does not parse, the item falls
            // back to an empty object and reads as all defaults instead of failing the unparcel.
            parsed = new JSONObject(in.readString());
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        data = parsed;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes as one JSON string, so members set after loading are kept, and so
        // are members this class has no getter for.
        dest.writeString(data.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up on the class it is unparcelling, which is why subclasses such as
     * CommunityBean declare their own. An item built here is always a plain EvdaBex.
     */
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
    protected String str(String name) {
        // isNull is true both for an absent member and for JSON null, so both give null. Any other
        // value comes back as text, so a number 4.5 reads as "4.5".
        return data.isNull(name) ? null : data.optString(name);
    }

    protected int num(String name) {
        // 0 when the member is absent or can't be read as an int; a numeric string such as "3" is
        // coerced to 3.
        return data.optInt(name);
    }

    private long lng(String name) {
        return data.optLong(name);
    }

    private boolean bool(String name) {
        return data.optBoolean(name);
    }

    private void put(String name, Object value) {
        try {
            // A null value removes the member, so a later str call on it gives null.
            data.put(name, value);
        } catch (JSONException e) {
            // Unchecked, so setters declare nothing. org.json throws here for a null name or a
            // non-finite number, and the setters below pass neither.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Text members like this one read null when absent or JSON null. They are written back into
     * data in place, so the new value is what later getters and any parcel see.
     */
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

    /**
     * The count is held as text, the form its setter takes, so changing it means parsing it and
     * writing back a new string.
     */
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

    public String getPackagename() {
        return str("packagename");
    }

    public void setPackagename(String value) {
        put("packagename", value);
    }

    public String getAppname_id() {
        return str("appname_id");
    }

    public String getAuthor() {
        return str("author");
    }

    public void setAuthor(String value) {
        put("author", value);
    }

    public String getDevelper() {
        return str("develper");
    }

    public String getMod_info() {
        return str("mod_info");
    }

    public String getVersion() {
        return str("version");
    }

    public String getSize() {
        return str("size");
    }

    public String getSizeDW() {
        return str("sizeDW");
    }

    public String getWeekly_hits() {
        return str("weekly_hits");
    }

    public String getWeekly_hitsDW() {
        return str("weekly_hitsDW");
    }

    public String getwork100Count() {
        return str("work100Count");
    }

    public String getRatingCountShow() {
        return str("ratingCountShow");
    }

    public String getVores_num() {
        return str("vores_num");
    }

    public String getDetail_des() {
        return str("detail_des");
    }

    public String getShort_des() {
        return str("short_des");
    }

    public String getdmcaBanner() {
        return str("dmcaBanner");
    }

    public String getOverwriteDes() {
        return str("overwriteDes");
    }

    public void setOverwriteDes(String value) {
        put("overwriteDes", value);
    }

    public String getvirustotalUrl() {
        return str("virustotalUrl");
    }

    public String getVirustotalLevel() {
        return str("virustotalLevel");
    }

    public String getVirustotalTitle() {
        return str("virustotalTitle");
    }

    public String getVirustotalDes() {
        return str("virustotalDes");
    }

    public String getrecommendCatorSubcat() {
        return str("recommendCatorSubcat");
    }

    public String getrecommendCategoryID() {
        return str("recommendCategoryID");
    }

    public String getOrginal_title() {
        return str("orginal_title");
    }

    public String getOrginal_packagename() {
        return str("orginal_packagename");
    }

    public String getOrginal_title_id() {
        return str("orginal_title_id");
    }

    public String getoriginalIcon() {
        return str("originalIcon");
    }

    public String getshareUrl() {
        return str("shareUrl");
    }

    public String gethasOriginalApk() {
        return str("hasOriginalApk");
    }

    public String getUpdatetime() {
        return str("updatetime");
    }

    public String getAllmods() {
        return str("allmods");
    }

    public String getDownload_url() {
        return str("download_url");
    }

    public void setDownload_url(String value) {
        put("download_url", value);
    }

    public String getDownload_path() {
        return str("download_path");
    }

    public void setDownload_path(String value) {
        put("download_path", value);
    }

    public String getOnlyone() {
        return str("onlyone");
    }

    public String getTypetitle() {
        return str("typetitle");
    }

    public void setTypetitle(String value) {
        put("typetitle", value);
    }

    public String getHasFAQ() {
        return str("hasFAQ");
    }

    public void setHasFAQ(String value) {
        put("hasFAQ", value);
    }

    /**
     * Int members read 0 when absent, so a stored 0 can't be told apart from a missing member.
     */
    public int getDownload_status() {
        return num("download_status");
    }

    public void setDownload_status(int value) {
        put("download_status", value);
    }

    public int getCacheTime() {
        return num("cacheTime");
    }

    public void setCacheTime(int value) {
        put("cacheTime", value);
    }

    public int getHasModList() {
        return num("hasModList");
    }

    public void setHasModList(int value) {
        put("hasModList", value);
    }

    public int getType() {
        return num("type");
    }

    public void setType(int value) {
        put("type", value);
    }

    public int getHasnextpage() {
        return num("hasnextpage");
    }

    public int getbtProgress() {
        return num("btProgress");
    }

    public int getHas_hPt() {
        return num("has_hPt");
    }

    public int getFive_num() {
        return num("five_num");
    }

    public int getFour_num() {
        return num("four_num");
    }

    public int getThree_num() {
        return num("three_num");
    }

    public int getTwo_num() {
        return num("two_num");
    }

    public int getOne_num() {
        return num("one_num");
    }

    /**
     * Read as long, so values past the int range aren't cut down; 0 when absent.
     */
    public long getFullSize() {
        return lng("fullSize");
    }

    public long getLongsize() {
        return lng("longsize");
    }

    /**
     * Boolean members read false when absent; the strings "true" and "false" are coerced too.
     */
    public boolean isBigFile() {
        return bool("bigFile");
    }

    public void setBigFile(boolean value) {
        put("bigFile", value);
    }

    public boolean isIamZhiTou() {
        return bool("iamZhiTou");
    }

    public boolean isIs_data() {
        return bool("is_data");
    }

    public boolean isIs_obb() {
        return bool("is_obb");
    }

    public boolean isIs_gomain() {
        return bool("is_gomain");
    }

    public void setIs_gomain(boolean value) {
        put("is_gomain", value);
    }

    public boolean isIsdownloaded() {
        return bool("isdownloaded");
    }

    public boolean isIsrate() {
        return bool("israte");
    }

    public boolean isShowYseNo() {
        return bool("showYseNo");
    }

    public void setShowYseNo(boolean value) {
        put("showYseNo", value);
    }

    /**
     * Same bool read as the is-prefixed getters above, only under a get prefix.
     */
    public boolean getIsBoundle() {
        return bool("isBoundle");
    }

    public boolean getIsLatestversion() {
        return bool("isLatestversion");
    }

    public boolean getIsVerified() {
        return bool("isVerified");
    }

    public boolean getIsWorking() {
        return bool("isWorking");
    }

    public boolean getAnnoyingPopup() {
        return bool("annoyingPopup");
    }
}
