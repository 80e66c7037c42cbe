/*
 * A Parcelable value passed between screens in Intent extras, as SingleCategoryNameAdapter does
 * under "what_caretory". writeToParcel and the Parcel constructor must handle the three strings in
 * the same order (title, url_id, type), or the fields come back swapped. CREATOR is the static
 * field Android uses to rebuild the object.
 */
package com.evdabex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** What a list screen shows: its title, the server's id for the list, and the kind of list. */
public class Category implements Parcelable {
    private String title;
    private String url_id;
    private String type;

    public Category() {
    }

    /**
     * Reads in the order writeToParcel writes; null strings survive the trip, since Parcel's
     * writeString and readString carry null.
     */
    protected Category(Parcel in) {
        title = in.readString();
        url_id = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url_id);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl_id() {
        return url_id;
    }

    public void setUrl_id(String url_id) {
        this.url_id = url_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
