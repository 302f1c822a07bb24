/*
 * Holds an icon's pixel width and height and its PNG reference, parsed by Gson. Its Parcelable
 * form carries height and then width, each as a presence byte plus an int. It leaves png out, so
 * an Icon rebuilt from a parcel has a null png.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Icon implements Parcelable {
    /**
     * Reads height before width, even though width is declared first; the read order follows
     * writeToParcel, not the field order.
     */
    protected Icon(Parcel in) {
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

    public static final Creator<Icon> CREATOR = new Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 1 followed by the int marks a value, and byte 0 alone marks null.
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

    @Expose
    @SerializedName("width")
    private Integer width;

    @Expose
    @SerializedName("height")
    private Integer height;


    @Expose
    @SerializedName("png")
    private Png png;

    public Png getPng() {
        return png;
    }
}
