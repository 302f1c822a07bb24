/*
 * Holds the second stroke's width and color string, parsed by Gson and passed through a Parcel.
 * The parcel layout is color as a string, then width as a presence byte and, when set, the int.
 * This is the reverse of the field declaration order.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stroke2 implements Parcelable {
    /**
     * Reads color before width, as writeToParcel writes them; swapping the two would shift every
     * read that follows.
     */
    protected Stroke2(Parcel in) {
        color = in.readString();
        if (in.readByte() == 0) {
            width = null;
        } else {
            width = in.readInt();
        }
    }

    public static final Creator<Stroke2> CREATOR = new Creator<Stroke2>() {
        @Override
        public Stroke2 createFromParcel(Parcel in) {
            return new Stroke2(in);
        }

        @Override
        public Stroke2[] newArray(int size) {
            return new Stroke2[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        // Width 5 becomes byte 1 then int 5, and null becomes byte 0 with no int after it.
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
