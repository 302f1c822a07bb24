/*
 * Holds a text shadow's x, y, radius, type and color, parsed by Gson and carried across a Parcel.
 * The parcel layout is three optional ints, each a presence byte followed by the int when set,
 * then type and color as strings. The constructor and writeToParcel must walk this layout in the
 * same order.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Shadow implements Parcelable {

    /**
     * For x 2, null y and radius 4, the reads take byte 1, int 2, byte 0, byte 1 and int 4, then
     * the type and color strings.
     */
    protected Shadow(Parcel in) {
        if (in.readByte() == 0) {
            x = null;
        } else {
            x = in.readInt();
        }
        if (in.readByte() == 0) {
            y = null;
        } else {
            y = in.readInt();
        }
        if (in.readByte() == 0) {
            radius = null;
        } else {
            radius = in.readInt();
        }
        type = in.readString();
        color = in.readString();
    }

    public static final Creator<Shadow> CREATOR = new Creator<Shadow>() {
        @Override
        public Shadow createFromParcel(Parcel in) {
            return new Shadow(in);
        }

        @Override
        public Shadow[] newArray(int size) {
            return new Shadow[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null value writes only its 0 byte, so the length of the layout depends on which fields
        // are set.
        if (x == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(x);
        }
        if (y == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(y);
        }
        if (radius == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(radius);
        }
        // Strings go last and need no presence byte, because writeString records null on its own.
        dest.writeString(type);
        dest.writeString(color);
    }


    public String getColor() {
        return color;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getType() {
        return type;
    }

    public Integer getX() {
        return x;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getY() {
        return y;
    }

    @Expose
    @SerializedName("x")
    private Integer x;

    @Expose
    @SerializedName("y")
    private Integer y;

    @Expose
    @SerializedName("radius")
    private Integer radius;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("color")
    private String color;

}
