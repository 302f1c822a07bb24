/*
 * Holds a PNG url and the url of a text-free variant, parsed by Gson from url and withoutTextURL.
 * The parcel carries only url, so withoutTextUrl is null after the object is rebuilt from a
 * parcel.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Png implements Parcelable{

    public static final Creator<Png> CREATOR = new Creator<Png>() {
        @Override
        public Png createFromParcel(Parcel in) {
            return new Png(in);
        }

        @Override
        public Png[] newArray(int size) {
            return new Png[size];
        }
    };

    /**
     * Reads the single string that writeToParcel writes; withoutTextUrl is left unset.
     */
    protected Png(Parcel in) {
        url = in.readString();
    }


    public String getWithoutTextUrl() {
        return withoutTextUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout must stay at the one string the constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("withoutTextURL")
    private String withoutTextUrl;


}
