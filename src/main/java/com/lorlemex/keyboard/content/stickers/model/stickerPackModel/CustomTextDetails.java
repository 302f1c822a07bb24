/*
 * Describes how custom text is laid onto a sticker: its placement box, font, three stroke styles,
 * shadow, an image set, and the original height and width. Gson fills all of these from JSON. The
 * Parcelable form carries only originalHeight and originalWidth. After a parcel round trip every
 * other field is null, including the nested Font, Stroke and Shadow objects, even though those
 * classes are Parcelable themselves.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomTextDetails implements Parcelable {

    /**
     * Reads originalHeight and then originalWidth, each as a presence byte followed by an int when
     * that byte is non-zero; this order must match writeToParcel.
     */
    protected CustomTextDetails(Parcel in) {
        if (in.readByte() == 0) {
            originalHeight = null;
        } else {
            originalHeight = in.readInt();
        }
        if (in.readByte() == 0) {
            originalWidth = null;
        } else {
            originalWidth = in.readInt();
        }
    }

    public static final Creator<CustomTextDetails> CREATOR = new Creator<CustomTextDetails>() {
        @Override
        public CustomTextDetails createFromParcel(Parcel in) {
            return new CustomTextDetails(in);
        }

        @Override
        public CustomTextDetails[] newArray(int size) {
            return new CustomTextDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null writes byte 0 with no int after it. A reader that skipped the flag would take the
        // next field's bytes as this value.
        if (originalHeight == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(originalHeight);
        }
        if (originalWidth == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(originalWidth);
        }
    }


    public Font getFont() {
        return font;
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public Placement2 getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Shadow getShadow() {
        return shadow;
    }

    public Stroke1 getStroke1() {
        return stroke1;
    }

    public Stroke2 getStroke2() {
        return stroke2;
    }

    public Stroke3 getStroke3() {
        return stroke3;
    }

    /**
     * Holds the placement box exactly as parsed. No scaling against originalWidth or
     * originalHeight happens in this class.
     */
    @Expose
    @SerializedName("position")
    private Placement2 position;

    /** The tiny image to draw the custom text on; not parcelled. */
    @Expose
    @SerializedName("fixedWidthTiny")
    private ScaledImageSet tinyImage;

    public ScaledImageSet getTinyImage() {
        return tinyImage;
    }

    @Expose
    @SerializedName("font")
    private Font font;

    @Expose
    @SerializedName("stroke1")
    private Stroke1 stroke1;

    @Expose
    @SerializedName("stroke2")
    private Stroke2 stroke2;

    @Expose
    @SerializedName("stroke3")
    private Stroke3 stroke3;

    @Expose
    @SerializedName("shadow")
    private Shadow shadow;

    /**
     * These two fields come straight from the JSON keys of the same name, and they are the only
     * fields the parcel keeps.
     */
    @Expose
    @SerializedName("originalHeight")
    private Integer originalHeight;

    @Expose
    @SerializedName("originalWidth")
    private Integer originalWidth;

}
