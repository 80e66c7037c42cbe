/*
 * Holds one account's profile and session token, built from server JSON by fromJson or rebuilt
 * from a Parcel. writeToParcel writes the seven fields in a fixed order and the Parcel constructor
 * reads them back in that same order, so adding a field means changing both together. Setters
 * change the profile fields after loading. The token and photo have no setter and keep what
 * fromJson or the Parcel gave.
 */
package com.evdabex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A logged-in account, as the server sends it.
 */
public class User implements Parcelable {
    private String username;
    private String token;
    private String email;
    private String phone;
    private String nickname;
    private String photo;
    private int favourite;

    /**
     * Leaves every string null and favourite 0; fromJson starts from this before filling the
     * fields.
     */
    public User() {
    }

    public static User fromJson(JSONObject o) {
        User u = new User();
        // Absent strings become empty, not null, and an absent favourite becomes 0.
        u.username = o.optString("username");
        u.token = o.optString("token");
        u.email = o.optString("email");
        u.phone = o.optString("phone");
        u.nickname = o.optString("nickname");
        u.photo = o.optString("photo");
        u.favourite = o.optInt("favourite");
        return u;
    }

    protected User(Parcel in) {
        // The order must match writeToParcel exactly; a mismatch shifts every later field into the
        // wrong place.
        username = in.readString();
        token = in.readString();
        email = in.readString();
        phone = in.readString();
        nickname = in.readString();
        photo = in.readString();
        favourite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a User made with the empty constructor can still be
        // parcelled.
        dest.writeString(username);
        dest.writeString(token);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeInt(favourite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public int getFavourite() {
        return favourite;
    }
}
