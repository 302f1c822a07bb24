/*
 * Wraps a single JPEG url so that Gson can read it from JSON and a Parcel can carry it as one
 * string.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Jpg implements Parcelable{

    public static final Creator<Jpg> CREATOR = new Creator<Jpg>() {
        @Override
        public Jpg createFromParcel(Parcel in) {
            return new Jpg(in);
        }

        @Override
        public Jpg[] newArray(int size) {
            return new Jpg[size];
        }
    };

    /**
     * Reads the one string that writeToParcel writes. A null url goes through writeString and
     * comes back from readString as null.
     */
    protected Jpg(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
