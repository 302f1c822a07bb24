/*
 * Holds a WebP url and the url of its text-free variant, read by Gson from url and withoutTextURL.
 * Unlike Png, its parcel form carries both strings, url first, so both survive when the object is
 * rebuilt from a parcel.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Webp implements Parcelable {

    public static final Creator<Webp> CREATOR = new Creator<Webp>() {
        @Override
        public Webp createFromParcel(Parcel in) {
            return new Webp(in);
        }

        @Override
        public Webp[] newArray(int size) {
            return new Webp[size];
        }
    };

    /**
     * Reads the strings that writeToParcel writes. Both methods must keep the same fields in
     * the same order.
     */
    protected Webp(Parcel in) {
        url = in.readString();
        withoutTextUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing withoutTextURL key still writes a marker and
        // reads back as null.
        dest.writeString(url);
        dest.writeString(withoutTextUrl);
    }

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("withoutTextURL")
    private String withoutTextUrl;
}
