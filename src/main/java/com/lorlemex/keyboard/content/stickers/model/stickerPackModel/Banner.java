/*
 * Holds a banner's pixel height and width and its JPEG reference, which Gson fills from JSON
 * through the @SerializedName keys. Instances pass between Android components as a Parcelable. The
 * parcel carries only height and width, so a Banner rebuilt from a parcel has a null jpg.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    /**
     * Reads height and then width, in the same order and form that writeToParcel writes them; jpg
     * is not read here.
     */
    protected Banner(Parcel in) {
        if (in.readByte() == 0) {
            height = null;
        } else {
            height = in.readInt();
        }
        if (in.readByte() == 0) {
            width = null;
        } else {
            width = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 0 alone stands for null, and byte 1 is followed by the int. A height of 40 becomes
        // byte 1 then int 40.
        if (height == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(height);
        }
        if (width == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(width);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Expose
    @SerializedName("jpg")
    private Jpg jpg;

    @Expose
    @SerializedName("height")
    private Integer height;

    @Expose
    @SerializedName("width")
    private Integer width;

    public Jpg getJpg() {
        return jpg;
    }
}
