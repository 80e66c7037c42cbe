package com.evdabex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One catalogue item (an app, a mod, a review or a section row), as the server sends it.
 */
public class EvdaBex implements Parcelable {

    public EvdaBex() {
    }

    protected EvdaBex(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
}
