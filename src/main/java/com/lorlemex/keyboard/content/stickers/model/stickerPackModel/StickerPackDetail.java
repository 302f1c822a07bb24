/*
 * Wraps one StickerPack under the JSON key stickerPack and passes it through a Parcel as a nested
 * Parcelable.
 */
package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerPackDetail implements Parcelable {

    public static final Creator<StickerPackDetail> CREATOR = new Creator<StickerPackDetail>() {
        @Override
        public StickerPackDetail createFromParcel(Parcel in) {
            return new StickerPackDetail(in);
        }

        @Override
        public StickerPackDetail[] newArray(int size) {
            return new StickerPackDetail[size];
        }
    };

    protected StickerPackDetail(Parcel in) {
        // The StickerPack class loader lets the parcel resolve the class name that writeParcelable
        // stored, and find its CREATOR.
        stickerPack = in.readParcelable(StickerPack.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the class name before the pack's own fields, and readParcelable
        // needs that name to choose the creator.
        dest.writeParcelable(stickerPack, flags);
    }

    @Expose
    @SerializedName("stickerPack")
    private StickerPack stickerPack;

    public StickerPack getStickerPack() {
        return stickerPack;
    }
}
