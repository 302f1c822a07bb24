/*
 * Holds one text stroke's width and color string, parsed by Gson and passed through a Parcel. The
 * parcel puts color first as a string, then width as a presence byte plus the int when set. This
 * is the reverse of the order in which the fields are declared.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stroke1 implements Parcelable {
    /**
     * Reads color before width to match writeToParcel. Reading width first would misalign every
     * read that follows.
     */
    protected Stroke1(Parcel in) {
        color = in.readString();
        if (in.readByte() == 0) {
            width = null;
        } else {
            width = in.readInt();
        }
    }

    public static final Creator<Stroke1> CREATOR = new Creator<Stroke1>() {
        @Override
        public Stroke1 createFromParcel(Parcel in) {
            return new Stroke1(in);
        }

        @Override
        public Stroke1[] newArray(int size) {
            return new Stroke1[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        // A width of 3 writes byte 1 then int 3, and a null width writes byte 0 alone.
        if (width == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(width);
        }
    }



    public String getColor() {
        return color;
    }

    public Integer getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("color")
    private String color;

}
