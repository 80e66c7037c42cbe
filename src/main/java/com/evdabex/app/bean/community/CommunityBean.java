/*
 * Adds community-subject getters over the same JSON object EvdaBex wraps, reusing its str and num
 * readers, so absent text reads null and absent numbers read 0. Parcelling goes through EvdaBex's
 * JSON string, and this class's own CREATOR makes unparcelled items come back as CommunityBean.
 * getPics turns the pictures array into a plain String array.
 */
package com.evdabex.app.bean.community;

import android.os.Parcel;

import com.evdabex.app.bean.EvdaBex;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A community subject (a post or a review): who wrote it, its text, pictures or video, the app it
 * is about, and its counts. Read from the server's JSON like EvdaBex.
 */
public class CommunityBean extends EvdaBex {
    public CommunityBean(JSONObject data) {
        super(data);
    }

    protected CommunityBean(Parcel in) {
        // All state is the JSON object, so the parent's reading is the whole of it.
        super(in);
    }

    /**
     * Without this, a Parcel reader would find the inherited EvdaBex.CREATOR and give back a plain
     * EvdaBex.
     */
    public static final Creator<CommunityBean> CREATOR = new Creator<CommunityBean>() {
        @Override
        public CommunityBean createFromParcel(Parcel in) {
            return new CommunityBean(in);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            return new CommunityBean[size];
        }
    };

    /** "post" or "review". */
    public String getDatatype() {
        return str("datatype");
    }

    public String getSubject_id() {
        return str("subject_id");
    }

    public String getComment() {
        return str("comment");
    }

    public String getCommentCount() {
        return str("commentCount");
    }

    public String getCountry() {
        return str("country");
    }

    public String getDevice() {
        return str("device");
    }

    public String getUsernameIcon() {
        return str("usernameIcon");
    }

    /** Which of the four default faces to show when there is no icon. */
    public int getIconNumber() {
        // Read with num, so an absent member gives 0.
        return num("iconNumber");
    }

    public String getAppIcon() {
        return str("appIcon");
    }

    public String getAppTitle() {
        return str("appTitle");
    }

    public String getModPackageName() {
        return str("modPackageName");
    }

    public String getOriginalAuthor() {
        return str("originalAuthor");
    }

    public String getOriginalPackageName() {
        return str("originalPackageName");
    }

    public String getVideoLink() {
        return str("videoLink");
    }

    public String getVideoPic() {
        return str("videoPic");
    }

    public String[] getPics() {
        // An absent or non-array "pics" member gives an empty array, never null. Each element is
        // read as text, so ["a.jpg", 5] yields {"a.jpg", "5"}.
        JSONArray pics = data.optJSONArray("pics");
        String[] result = new String[pics == null ? 0 : pics.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pics.optString(i);
        }
        return result;
    }
}
