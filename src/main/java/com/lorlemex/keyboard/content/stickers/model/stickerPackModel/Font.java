/*
 * Holds a text font's size, color string and url, parsed by Gson and parcelled field by field. All
 * three fields cross the parcel: size goes as a presence byte plus an int, then color and url go
 * as strings.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Font implements Parcelable {

    /**
     * Reads size, then color, then url, mirroring writeToParcel. Reordering either side would
     * shift every read that follows.
     */
    protected Font(Parcel in) {
        if (in.readByte() == 0) {
            size = null;
        } else {
            size = in.readInt();
        }
        color = in.readString();
        url = in.readString();
    }

    public static final Creator<Font> CREATOR = new Creator<Font>() {
        @Override
        public Font createFromParcel(Parcel in) {
            return new Font(in);
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 0 stands for a null size, and byte 1 is followed by the int, so a size of 24 is
        // written as byte 1 then int 24.
        if (size == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(size);
        }
        dest.writeString(color);
        dest.writeString(url);
    }


    public String getColor() {
        return color;
    }

    public Integer getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Expose
    @SerializedName("size")
    private Integer size;

    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("url")
    private String url;
}
